// Stand-in for Google Play services' GoogleApiClient: connecting needs no host program, so connect()
// reports onConnected on the main thread, as the real client does once it is connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<Api> apis = new ArrayList<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    /**
     * These listeners are kept but never called, as connect() here always succeeds; the real
     * client reports onConnectionFailed when it cannot connect. The same holds for
     * onConnectionSuspended, which nothing here calls.
     */
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context the client was built with; the location stand-in reads LocationManager through it. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return connected;
    }
}
