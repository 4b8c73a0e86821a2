// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain service; each Intent it is
// started with is one push message (its "from" extra the sender, its other string extras the data) handed
// to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.getString("from") != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!"from".equals(key) && value instanceof String) data.put(key, (String) value);
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
