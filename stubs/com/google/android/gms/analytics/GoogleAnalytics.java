// Stand-in for Google Analytics (SDK v4) GoogleAnalytics: makes trackers; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
