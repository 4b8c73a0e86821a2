// Stand-in for android-upload-service's ServerResponse: the server's answer to an upload that ended well.
package net.gotev.uploadservice;

public class ServerResponse {
    ServerResponse() {
    }
}
