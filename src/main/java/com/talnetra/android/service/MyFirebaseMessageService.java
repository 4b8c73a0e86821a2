package com.talnetra.android.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talnetra.android.support.Logger;

/**
 * 
 * Reçois les messages push envoyé par firebase
 *
 */
public class MyFirebaseMessageService extends FirebaseMessagingService {

    private static final String TAG = Logger.buildTag(MyFirebaseMessageService.class.getName());

    /**
     * Traite les messages entrants
     * @param message message envoyé par firebase
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        String topic = message.getFrom(); // Le topic qui a envoyé le message => matchsupdates

        // Only topic messages are handled. Anything else is dropped without a log.
        if (topic.startsWith("/topics/")) {

            // mise à jour des matchs live
            if (topic.startsWith("/topics/matchsupdates")) {
                Logger.debug(TAG, "GCM matchs updates");

                // Receivers listen for the "matchsUpdates" action. The "m" extra is null when the
                // payload has no "m". A local broadcast reaches only this app's process.
                Intent intent = new Intent("matchsUpdates");
                intent.putExtra("m", message.getData().get("m"));

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

        }
    }
}
