/*
 * Keeps one Google Analytics tracker per process, configured on the first request and returned as
 * is on every later call.
 */
package com.talnetra.android.support;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talnetra.android.R;
import com.talnetra.android.service.AuthHelper;

public class AnalyticsTrackerHolder {
  private static final AnalyticsTrackerHolder INSTANCE = new AnalyticsTrackerHolder();

  private Tracker tracker;

  private AnalyticsTrackerHolder() {

  }

  public static Tracker getTracker(Context context) {
    return INSTANCE.createTracker(context);
  }

  private Tracker createTracker(Context context) {
    if (tracker != null) {
      return tracker;
    }

    GoogleAnalytics d = GoogleAnalytics.getInstance(context);
    d.setDryRun(false);

    // Dry run stops hits from being sent; it is switched on only when AuthHelper reports
    // environment 6.
    if (AuthHelper.getEnvironment(context) == 6) {
      d.setDryRun(true);
    }

    this.tracker = d.newTracker(R.xml.global_tracker);
    this.tracker.enableExceptionReporting(false);
    this.tracker.enableAdvertisingIdCollection(true);
    this.tracker.setAnonymizeIp(true);
    this.tracker.enableAutoActivityTracking(false);
    // A sample rate of 100 keeps every hit; the session timeout is 1800 seconds, i.e. 30 minutes.
    this.tracker.setSampleRate(100.0d);
    this.tracker.setSessionTimeout(1800L);

    return this.tracker;
  }
}
