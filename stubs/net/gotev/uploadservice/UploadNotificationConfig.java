// Stand-in for android-upload-service's UploadNotificationConfig: the upload notification's texts and
// flags, which this stand-in takes and does not use, as it shows no notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
    public UploadNotificationConfig setIcon(int resourceID) {
        return this;
    }

    public UploadNotificationConfig setTitle(String title) {
        return this;
    }

    public UploadNotificationConfig setInProgressMessage(String message) {
        return this;
    }

    public UploadNotificationConfig setErrorMessage(String message) {
        return this;
    }

    public UploadNotificationConfig setAutoClearOnSuccess(boolean clearOnSuccess) {
        return this;
    }

    public UploadNotificationConfig setAutoClearOnError(boolean clearOnError) {
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        return this;
    }
}
