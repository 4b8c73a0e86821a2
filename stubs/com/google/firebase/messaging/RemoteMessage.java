// Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender ("from", e.g. /topics/matchsupdates)
// and the data map of a push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
