// Stand-in for the Facebook SDK's LoginManager: logInWithReadPermissions opens the sign-in screen
// (FacebookActivity stand-in) for a result, as the SDK does; that result, handed by the activity to its
// CallbackManager, reaches the FacebookCallback registered for that manager with the new token, which is
// kept until logOut.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        currentToken = null;
    }

    /** Called by the CallbackManager stand-in with each result its activity gets. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) return false;
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        String token = data != null ? data.getStringExtra("access_token") : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            currentToken = new AccessToken(token);
            if (callback != null) callback.onSuccess(new LoginResult(currentToken));
        } else if (callback != null) {
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("sign-in failed"));
        }
        return true;
    }
}
