/*
 * Shows the venues a user checked in at as clustered markers on a map, titled with the display
 * name passed in. All data comes from intent extras: a JSON array of venues with lat and lon, a
 * centre latitude and longitude, and a zoom. The map is filled once it is ready, and the screen
 * view is reported on each resume.
 */
package com.talnetra.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.talnetra.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckinsActivity extends BaseActivity {
	/**
	 * Holds a venue's coordinates as a fixed position for the cluster manager.
	 */
	private static class VenueClusterItem implements com.google.maps.android.clustering.ClusterItem {
		private final LatLng position;

		public VenueClusterItem(double lat, double lng) {
			position = new LatLng(lat, lng);
		}

		@Override
		public LatLng getPosition() {
			return position;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_checkins);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);

		int statusbarHeight = 0;
		View statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
		if (getResources().getIdentifier("status_bar_height", "dimen", "android") > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusbarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
		}
		// The placeholder and the toolbar container are both checked for null, so layouts without
		// them still work.
		if (statusBarPlaceholder != null) {
			FrameLayout.LayoutParams statusBarParams = (FrameLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
			statusBarParams.height = statusbarHeight;
			statusBarPlaceholder.setLayoutParams(statusBarParams);
		}

		setupToolbar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getIntent().getStringExtra("displayName"));

			View toolbarContainer = findViewById(R.id.toolbar_container);
			if (toolbarContainer != null) {
				toolbarContainer.setPadding(0, statusbarHeight, 0, 0);
			}
		}

		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				com.google.maps.android.clustering.ClusterManager<VenueClusterItem> clusterManager = new com.google.maps.android.clustering.ClusterManager<>(UserCheckinsActivity.this, map);
				// The cluster manager is the camera-idle listener, so it reclusters after each
				// camera move. It is also the marker-click listener, so taps on markers reach it.
				map.setOnCameraIdleListener(clusterManager);
				map.setOnMarkerClickListener(clusterManager);

				try {
					JSONArray venues = new JSONArray(getIntent().getStringExtra("venues"));
					// A venue without lat or lon throws, which skips the remaining venues and the
					// camera move; items added before it stay.
					for (int i = 0, l = venues.length(); i < l; i++) {
						JSONObject venueJson = venues.getJSONObject(i);
						clusterManager.addItem(new VenueClusterItem(venueJson.getDouble("lat"), venueJson.getDouble("lon")));
					}

					// Missing extras give centre 0,0 and zoom 0.
					LatLng centerLatLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
					map.setMapType(1);
					map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centerLatLng, getIntent().getFloatExtra("zoom", 0)));
				} catch (JSONException venuesException) {
					venuesException.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen name uses the "id" extra, or 0 when it is absent.
		getTracker().setScreenName("User_" + getIntent().getIntExtra("id", 0));
		getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}
}
