/*
 * Keeps one Volley request queue for the app, created on first use, and forwards each added
 * request to it.
 */
package com.talnetra.android.support;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestManager {
  /** Singleton. */
  private static RequestManager instance;

  private RequestQueue queue;

  private RequestManager(Context context) {
    // The application context lets the queue outlive the component that first asked for it.
    queue = Volley.newRequestQueue(context.getApplicationContext());
  }

  /**
   * Get the instance of request manager.
   */
  public synchronized static RequestManager getInstance(Context context) {
    if (instance == null) {
      instance = new RequestManager(context);
    }

    return instance;
  }

  /**
   * Add request to request queue.
   */
  public <T> void add(com.android.volley.Request<T> request) {
    queue.add(request);
  }
}
