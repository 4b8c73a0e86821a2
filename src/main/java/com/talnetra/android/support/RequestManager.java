package com.talnetra.android.support;

import android.content.Context;

import com.a.a.a.m;
import com.a.a.n;

public class RequestManager {
  /** Singleton. */
  private static RequestManager instance;

  private n queue;

  private RequestManager(Context context) {
    // The application context keeps this long-lived singleton from holding on to a caller's
    // Activity.
    queue = m.a(context.getApplicationContext());
  }

  /**
   * Get the instance of request manager.
   */
  public synchronized static RequestManager getInstance(Context context) {
    // One queue is shared by every request in the process.
    if (instance == null) {
      instance = new RequestManager(context);
    }

    return instance;
  }

  /**
   * Add request to request queue.
   */
  public <T> void add(com.a.a.m<T> request) {
    queue.a(request);
  }
}
