// Stand-in for android-upload-service's UploadServiceBroadcastReceiver: once registered, it is told by
// broadcast when an upload of this app ends: onCompleted with the server's answer to a 2xx reply,
// onError otherwise.
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {
    static String action(Context context) {
        return context.getPackageName() + ".uploadservice.broadcast.status";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !action(context).equals(intent.getAction())) return;
        UploadInfo info = new UploadInfo();
        int code = intent.getIntExtra("httpCode", 0);
        String body = intent.getStringExtra("body");
        if (code / 100 == 2) {
            onCompleted(info, new ServerResponse());
        } else {
            onError(info, new Exception(code > 0 ? "HTTP " + code + ": " + body : body));
        }
    }

    public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
    }

    public void onError(UploadInfo uploadInfo, Exception exception) {
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(action(context)));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
