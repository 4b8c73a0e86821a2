// Stand-in for Google Analytics (SDK v4) Tracker, a Play-services client: takes the hits and settings
// it is given and keeps none of them; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> hit) {
    }

    public void setScreenName(String screenName) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setAnonymizeIp(boolean anonymize) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void setSessionTimeout(long sessionTimeout) {
    }
}
