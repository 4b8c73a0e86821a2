/*
 * Runs a location check-in inside a dialog. It connects a Google Play services client, requests
 * high-accuracy fused location updates and measures each fix against the target built from the
 * "latitude" and "longitude" arguments. A fix within 150 metres stops updates, posts lat and lon
 * to the URL built from the "checkinUrl" argument, passes the response to the CheckinCallback and
 * closes the dialog. If more than two fixes arrive that are still too far, updates stop and a
 * message appears, but the dialog stays open. Every closing path goes through finishCheckin, and
 * onPause and onResume stop and restart updates while the client is connected.
 */
package com.talnetra.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talnetra.android.R;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;
import com.talnetra.android.widget.ActionBarRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinFragment extends DialogFragment implements View.OnClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener
{
   private static final String tag = Logger.getTag(CheckinFragment.class);

   /**
    * Counts every fix received, including the one that triggers the check-in, and is never reset.
    */
   private int updateCount = 0;

   private com.google.android.gms.common.api.GoogleApiClient apiClient;
   private LocationRequest locationRequest;
   /**
    * Built in onCreateDialog and used only as a distance reference.
    */
   private Location targetLocation;

   private CheckinCallback callback;
   private ActionBarRefreshLayout refreshLayout;
   private TextView messageView;

   /**
    * Must be called before a successful response arrives, because onSuccess uses callback without
    * a null check.
    */
   public void setCallback(CheckinCallback callback)
   {
      this.callback = callback;
   }

   public interface CheckinCallback
   {
      /**
       * A JSONException thrown here propagates out of onSuccess, and finishCheckin is then
       * skipped.
       */
      void onResult(JSONObject data) throws JSONException;
   }

   private void startLocationUpdates()
   {
      // Without fine-location permission no request is made, so no fix arrives and the dialog
      // keeps spinning until the user closes it.
      if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      {
         LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
      }
   }

   private void stopLocationUpdates()
   {
      // Removing updates is attempted only when apiClient.isConnected() is true.
      if (apiClient.isConnected())
      {
         LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
      }
   }

   /**
    * Shared exit for success, error, the connection callbacks, cancel and the negative button. The
    * order is: stop updates, then apiClient.disconnect(), then dismiss().
    */
   private void finishCheckin()
   {
      // Updates are removed before disconnect because removeLocationUpdates is only attempted
      // while the client is still connected.
      stopLocationUpdates();
      apiClient.disconnect();
      dismiss();
   }

   @Override
   public void onPause()
   {
      super.onPause();

      if (apiClient.isConnected())
      {
         stopLocationUpdates();
      }
   }

   @Override
   public void onLocationChanged(Location location)
   {
      // The count is incremented before the distance check, so a fix that succeeds is counted too.
      updateCount++;

      Logger.debug(tag, location.getLatitude() + ", " + location.getLongitude() + " - " + location.distanceTo(targetLocation));

      // distanceTo returns metres. A fix 120 m away checks in; a fix exactly 150 m away does not.
      if (location.distanceTo(targetLocation) < 150)
      {
         stopLocationUpdates();

         Map<String, String> map = new HashMap<>();
         map.put("lat", location.getLatitude() + "");
         map.put("lon", location.getLongitude() + "");

         // The post runs asynchronously. Both the success and the error path end in finishCheckin,
         // and only success invokes the callback.
         new HttpClient(getContext(), new HttpClient.ResponseCallback()
         {
            @Override
            public void onSuccess(JSONObject response) throws JSONException
            {
               callback.onResult(response);
               finishCheckin();
            }

            @Override
            public void onError(VolleyError error)
            {
               finishCheckin();
            }
         }).post(ApiUrls.buildUrl(getArguments().getString("checkinUrl")), map);

         // Returning here keeps a successful fix from also reaching the too-far branch below.
         return;
      }

      // The first two far fixes (count 1 and 2) change nothing; the third (count 3) shows the
      // message and stops updates. The dialog then stays open until the user closes it.
      if (updateCount > 2)
      {
         refreshLayout.setVisibility(View.GONE);

         messageView.setText(R.string.match_checkin_fragment_too_far_from_ground);

         stopLocationUpdates();
      }
   }

   @Override
   public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult)
   {
      // A failed connection closes the dialog without calling the callback.
      finishCheckin();
   }

   @Override
   public void onConnectionSuspended(int cause)
   {
      finishCheckin();
   }

   /**
    * Updates start only from here or from onResume().
    */
   @Override
   public void onConnected(Bundle bundle)
   {
      startLocationUpdates();
   }

   @Override
   @SuppressLint("InflateParams")
   public Dialog onCreateDialog(Bundle state)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_match_checkin, null);

      messageView = (TextView) layout.findViewById(R.id.message);

      Button negativeButton = (Button) layout.findViewById(R.id.negative_button);
      refreshLayout = (ActionBarRefreshLayout) layout.findViewById(R.id.checkin_refresh);

      refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3, R.color.refresh_progress_4);
      refreshLayout.setRefreshing(true);

      negativeButton.setOnClickListener(this);

      // Asks for a fix every 2 s but accepts fixes as often as every 1 s.
      locationRequest = LocationRequest.create();
      locationRequest.setInterval(2000L);
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest.setFastestInterval(1000L);

      targetLocation = new Location("");
      targetLocation.setLatitude(getArguments().getDouble("latitude"));
      targetLocation.setLongitude(getArguments().getDouble("longitude"));

      // Both listeners are registered before apiClient.connect(), so their callbacks arrive at this
      // fragment.
      apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();

      // connect() is asynchronous; location updates begin in onConnected.
      apiClient.connect();

      builder.setView(layout);

      AlertDialog dialog = builder.create();
      dialog.show();

      return dialog;
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {
      // Back-press and outside-touch cancels also stop updates and disconnect.
      super.onCancel(dialog);

      finishCheckin();
   }

   @Override
   public void onClick(View view)
   {
      if (view.getId() == R.id.negative_button)
      {
         finishCheckin();
      }
   }

   /**
    * Resumes updates only when apiClient.isConnected() is true. Otherwise they wait for onConnected(Bundle).
    */
   @Override
   public void onResume()
   {
      super.onResume();

      if (apiClient.isConnected())
      {
         startLocationUpdates();
      }
   }
}
