// Stand-in for Google Analytics (SDK v4) Tracker: keeps every hit it is sent, as a map of the
// Measurement Protocol parameters (with the tracker's own, such as the screen name "&cd"), in the
// readable list 'hits' instead of sending it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** The hits sent so far, oldest first. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>();
        synchronized (params) {
            sent.putAll(params);
        }
        sent.putAll(hit);
        hits.add(Collections.unmodifiableMap(sent));
    }

    private void set(String key, String value) {
        synchronized (params) {
            params.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        set("exceptionReporting", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        set("&adid", String.valueOf(enable));
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    public void enableAutoActivityTracking(boolean enable) {
        set("autoActivityTracking", String.valueOf(enable));
    }

    public void setSampleRate(double sampleRate) {
        set("&sf", String.valueOf(sampleRate));
    }

    public void setSessionTimeout(long sessionTimeout) {
        set("sessionTimeout", String.valueOf(sessionTimeout));
    }
}
