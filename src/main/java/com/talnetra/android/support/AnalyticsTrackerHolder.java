package com.talnetra.android.support;

import android.content.Context;

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.h;
import com.talnetra.android.R;
import com.talnetra.android.service.AuthHelper;

public class AnalyticsTrackerHolder {
  private static final AnalyticsTrackerHolder INSTANCE = new AnalyticsTrackerHolder();

  private h tracker;

  private AnalyticsTrackerHolder() {

  }

  public static h getTracker(Context context) {
    return INSTANCE.createTracker(context);
  }

  private h createTracker(Context context) {
    // Created once and reused by every caller.
    if (tracker != null) {
      return tracker;
    }

    d_2 d = d_2.a(context);
    // The flag is reset to false on each creation and set to true only when the environment equals
    // 6.
    d.a(false);

    if (AuthHelper.getEnvironment(context) == 6) {
      d.a(true);
    }

    this.tracker = d.a(R.xml.global_tracker);
    this.tracker.c(false);
    this.tracker.a(true);
    this.tracker.d(true);
    this.tracker.b(false);
    this.tracker.a(100.0d);
    this.tracker.a(1800L);

    return this.tracker;
  }
}
