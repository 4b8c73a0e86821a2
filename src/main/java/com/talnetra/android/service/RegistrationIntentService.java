package com.talnetra.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Récupère le token et souscrit aux canaux de notifications
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Canal par défaut pour les notifications
     */
    private static final String[] TOPICS = {"matchsupdates"};

    /**
     * Instancie le service
     */
    public RegistrationIntentService() {
        // This is the name of the worker thread. IntentService handles queued intents one at a
        // time on it.
        super("RegIntentService");
    }

    /**
     * Souscrit aux canaux correspondant aux notifications.
     */
    private void subscribeToTopics() {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();

        for (String topic : TOPICS) {
            pubSub.subscribeToTopic(topic);
        }
    }

    /**
     * Récupère le token, souscrit aux canaux puis signale la fin de l'enregistrement
     * @param intent intent reçu par le service
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            // Only whether a token exists is logged, never its value. Subscription still runs when
            // the token is null.
            Log.i("RegIntentService", "GCM Registration Token: " + (token != null ? "received" : "none"));

            // souscrit aux cannaux
            subscribeToTopics();

        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }

        // Sent even when the try block threw, so listeners waiting for registration always get a
        // signal.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
