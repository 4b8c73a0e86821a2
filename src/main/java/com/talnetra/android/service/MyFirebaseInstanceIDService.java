package com.talnetra.android.service;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 *
 * Reçoit les renouvellements du token firebase
 *
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Démarre le service d'enregistrement lorsque le token est renouvelé
     */
    @Override
    public void onTokenRefresh() {
        // A new token reruns the registration service, so the topic subscriptions are renewed with
        // it.
        Intent intentService = new Intent(this, RegistrationIntentService.class);
        startService(intentService);
    }
}
