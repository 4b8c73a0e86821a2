package com.talnetra.android.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cancel() acts only on the last request started by get(); POST requests are not kept, and calling
 * cancel() before any get() throws NullPointerException.
 */
public class HttpClient {
  private static final String TAG = Logger.getTag(HttpClient.class);

  /**
   * Callback fired when the http request is completed.
   */
  public interface ResponseCallback {
    void onError(VolleyError error);
    void onSuccess(JSONObject response) throws JSONException;
  }

  /** Tool used for formatting date into UTC. */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.FRENCH);

  /** Caller context. */
  private Context context;

  /** Callback fired when request is completed (success or failure). */
  private ResponseCallback callback;

  /** HTTP GET request. */
  private StringRequest request;

  /**
   * Create the HTTP Client.
   *
   * @param context Caller context.
   * @param callback Callback fired when the HTTP request is completed.
   */
  public HttpClient(Context context, ResponseCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  /**
   * Create SHA1 digest.
   */
  private static String computeDigest(Context context, String nonce, String timestamp) {
    String digest = null;

    try {
      MessageDigest digester = MessageDigest.getInstance("SHA-1");
      // The digest is SHA-1 over nonce, timestamp and password concatenated in that order, using
      // the raw nonce; the header carries the nonce Base64-encoded.
      byte[] hash = digester.digest((nonce + timestamp + AuthHelper.getAndroidPassword(context)).getBytes());
      digest = Base64.encodeToString(hash, Base64.NO_WRAP);
    } catch (NoSuchAlgorithmException ex) {
        ex.printStackTrace();
    }

    return digest;
  }

  /**
   * Build list of client headers for HTTP requests.
   *
   * @param context Caller context.
   *
   * @return List of client headers for HTTP requests.
   */
  public static Map<String, String> buildHeaders(Context context) {
    Map<String, String> params = new HashMap<>();
    // Rebuilt on every call, so each request gets a fresh nonce and timestamp.
    params.put("Authorization", authorizationHeader());
    params.put("X-WSSE", buildWsseHeader(context));
    params.put("tz", TimeZone.getDefault().getID());
    // This is the language's display name, for example "English" or "français", not an ISO code.
    params.put("locale", Locale.getDefault().getDisplayLanguage());

    return params;
  }

  /**
   * Handle request error.
   */
  private void onError(VolleyError error) {
    // The callback runs before the error is reported, so an exception thrown by it skips the
    // report.
    callback.onError(error);
    Tracker tracker = AnalyticsTrackerHolder.getTracker(context);
    tracker.send(
        new HitBuilders.ExceptionBuilder()
          .setDescription(new StandardExceptionParser(context, null)
            .getDescription(Thread.currentThread().getName(), error))
          .setFatal(true)
          .build()
    );
  }

  /**
   * Build timestamp in UTC timezone.
   * @return the timestamp in UTC string.
   */
  private static synchronized String currentTimestamp() {
    // The formatter is a shared static, so network threads take turns here; the zone is set
    // before each format because the pattern's literal 'Z' is only accurate for UTC output.
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

    return DATE_FORMAT.format(new Date());
  }

  /**
   * Build WSSE header.
   *
   * @param context Caller context.
   * @return WSSE header.
   */
  private static String buildWsseHeader(Context context) {
    String nonce = ApiUrls.generateRandomHex(5);
    // The timestamp is taken once because the digest and the Created field must carry the same
    // value.
    String timestamp = currentTimestamp();

    StringBuilder builder = new StringBuilder();
    builder.append("UsernameToken Username=\"");
    builder.append(AuthHelper.getAndroidId(context));
    builder.append("\", PasswordDigest=\"");

    // Without credentials, PasswordDigest and Nonce stay empty while Username and Created are
    // still sent.
    if (AuthHelper.hasCredentials(context)) {
      builder.append(computeDigest(context, nonce, timestamp));
    }

    builder.append("\", Nonce=\"");

    if (AuthHelper.hasCredentials(context)) {
      builder.append(Base64.encodeToString(nonce.getBytes(), Base64.NO_WRAP));
    }

    builder.append("\", Created=\"");
    builder.append(timestamp);
    builder.append("\"");

    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

      // AV is appended after Created's closing quote, as another comma-separated field.
      builder.append(", AV=\"");
      builder.append(info.versionCode);
      builder.append("\"");
    } catch (PackageManager.NameNotFoundException e) {
      builder.append("\", AV=\"0\"");
    }

    return builder.toString();
  }

  /**
   * Response received by server.
   *
   * @param response Body of HTTP response.
   */
  private void onResponse(String response) {
    JSONObject json = null;

    try {
      Logger.debug(TAG, "Response: " + response);

      json = new JSONObject(response);

      // onSuccess runs inside the try, so a JSONException thrown by the callback itself is also
      // reported and followed by onError.
      callback.onSuccess(json);
    } catch (JSONException je) {
      // Can not create JSON Object.
      Tracker tracker = AnalyticsTrackerHolder.getTracker(context);
      tracker.send(
          new HitBuilders.ExceptionBuilder()
            .setDescription(new StandardExceptionParser(context, null)
              .getDescription(Thread.currentThread().getName(), je))
            .setFatal(true)
            .build()
      );
      callback.onError(new VolleyError());
    }
  }

  /**
   * Create the authorization header.
   *
   * @return The authorization header.
   */
  private static String authorizationHeader() {
    return "WSSE profile=\"UsernameToken\"";
  }

  /**
   * Cancel the GET request.
   */
  public void cancel() {
    request.cancel();
  }

  /**
   * Perform GET request on the API.
   */
  public void get(String url) {
    // Method 0: GET.
    request = new StringRequest(0, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        HttpClient.this.onResponse(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onError(error);
      }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        return buildHeaders(context);
      }
    };

    Logger.debug(TAG, "Requesting: " + url);

    request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));

    // Add request to the queue.
    RequestManager.getInstance(context).add(request);
  }

  /**
   * Perform POST request on the API, without form params.
   */
  public void post(String url) {
    post(url, new HashMap<String, String>());
  }

  /**
   * Perform POST request on the API.
   */
  public void post(String url, final Map<String, String> params) {
    // Method 1: POST.
    StringRequest postRequest = new StringRequest(1, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        HttpClient.this.onResponse(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onError(error);
      }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        return buildHeaders(context);
      }

      @Override
      public Map<String, String> getParams() {
        // The caller's map is returned as is, not copied.
        return params;
      }
    };

    Logger.debug(TAG, "Requesting: " + url);

    postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));

    // Add request to the queue.
    RequestManager.getInstance(context).add(postRequest);
  }
}
