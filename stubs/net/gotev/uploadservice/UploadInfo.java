// Stand-in for android-upload-service's UploadInfo: which upload a status is about.
package net.gotev.uploadservice;

public class UploadInfo {
    UploadInfo() {
    }
}
