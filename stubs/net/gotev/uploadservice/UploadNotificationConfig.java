// Stand-in for android-upload-service's UploadNotificationConfig: the texts and flags of the upload
// notification (kept; this stand-in shows no notification).
package net.gotev.uploadservice;

public class UploadNotificationConfig {
    int iconResourceID;
    String title = "File Upload";
    String inProgress = "Uploading";
    String error = "Error while uploading";
    boolean autoClearOnSuccess;
    boolean autoClearOnError;
    boolean ringToneEnabled = true;

    public UploadNotificationConfig setIcon(int resourceID) {
        iconResourceID = resourceID;
        return this;
    }

    public UploadNotificationConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setInProgressMessage(String message) {
        inProgress = message;
        return this;
    }

    public UploadNotificationConfig setErrorMessage(String message) {
        error = message;
        return this;
    }

    public UploadNotificationConfig setAutoClearOnSuccess(boolean clearOnSuccess) {
        autoClearOnSuccess = clearOnSuccess;
        return this;
    }

    public UploadNotificationConfig setAutoClearOnError(boolean clearOnError) {
        autoClearOnError = clearOnError;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        ringToneEnabled = enabled;
        return this;
    }
}
