/*
 * Lists venues near the device. loadInitial starts or reconnects a Play services location client,
 * and once it is connected with fine-location permission it requests high-accuracy updates. Each
 * fix stores latitude and longitude and fetches the first page, whose URL needs both values plus
 * the radius from HomeActivity. parseData shows the venues, then stops updates and disconnects, so
 * one fix drives one list. refresh and reload clear the coordinates to force a new fix.
 */
package com.talnetra.android.fragment.list;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.VenueAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.VenueItem;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueListFragment extends RecyclerFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private VenueAdapter adapter;
    private Double latitude;
    private Double longitude;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    @Override
    public void onLocationChanged(Location location) {
        // Every fix triggers a fetch until parseData stops the updates.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        super.fetchPage(false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VenueAdapter(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        if (getActivity() == null) return;

        // With no data, a progress row is shown and the location client is left running.
        if (data == null) {
            adapter.addProgressItem();
            return;
        }

        JSONArray venues = data.getJSONArray("venues");
        int numVenues = venues.length();

        // An empty reply only requests a refresh, but location updates are still stopped below.
        if (numVenues == 0) setRefreshRequested(true);
        else {
            adapter.removeLoading();
            for (int i = 0; i < numVenues; i++) {
                adapter.addItem(new VenueItem(venues.getJSONObject(i)));
            }
        }

        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        apiClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before a fix and reply arrive: the client no longer reports locations here.
        if (apiClient != null) apiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without the permission no updates are requested, so the coordinates stay null and
        // getFirstPageUrl keeps returning null.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    public void reload() {
        refreshLayout.setEnabled(false);
        // Clearing the coordinates makes loadInitial ask for a new fix instead of reusing the old
        // position.
        latitude = null;
        longitude = null;
        adapter.resetItems();
        adapter.addProgressItem();
        adapter.notifyDataSetChanged();
        loadInitial();
    }

    @Override
    public void loadInitial() {
        // The base load runs first; while the coordinates are null, getFirstPageUrl returns null.
        super.loadInitial();

        if (latitude != null && longitude != null) return;

        // An existing client is reconnected, and onConnected then requests updates again.
        if (apiClient != null) {
            apiClient.reconnect();
            return;
        }

        locationRequest = LocationRequest.create();
        // New fixes are asked for every 2000 ms and accepted no faster than every 1000 ms.
        locationRequest.setInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000L);

        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        apiClient.connect();
    }

    @Override
    public void refresh() {
        latitude = null;
        longitude = null;
        loadInitial();
    }

    @Override
    protected String getFirstPageUrl() {
        if (latitude == null || longitude == null) return null;
        Map<String, String> params = new HashMap<>();
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        // The cast requires the host activity to be HomeActivity.
        params.put("rad", ((HomeActivity) getActivity()).getVenuesRadius() + "");
        return ApiUrls.buildUrl("venue/list", params);
    }

}
