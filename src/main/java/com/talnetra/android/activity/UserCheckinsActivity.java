package com.talnetra.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.talnetra.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckinsActivity extends BaseActivity {
	private static class VenueClusterItem implements com.google.maps.android.a.b_2 {
		private final LatLng position;

		public VenueClusterItem(double lat, double lng) {
			position = new LatLng(lat, lng);
		}

		@Override
		public LatLng a() {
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
		if (statusBarPlaceholder != null) {
			FrameLayout.LayoutParams statusBarParams = (FrameLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
			statusBarParams.height = statusbarHeight;
			statusBarPlaceholder.setLayoutParams(statusBarParams);
		}

		setupToolbar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().b(true);
			getSupportActionBar().a(getIntent().getStringExtra("displayName"));

			View toolbarContainer = findViewById(R.id.toolbar_container);
			if (toolbarContainer != null) {
				toolbarContainer.setPadding(0, statusbarHeight, 0, 0);
			}
		}

		mapFragment.a(new e() {
			@Override
			public void a(c_2 map) {
				com.google.maps.android.a.c_2<VenueClusterItem> clusterManager = new com.google.maps.android.a.c_2<>(UserCheckinsActivity.this, map);
				map.a((c_2.a_2) clusterManager);
				map.a((c_2.c_3) clusterManager);

				try {
					JSONArray venues = new JSONArray(getIntent().getStringExtra("venues"));
					for (int i = 0, l = venues.length(); i < l; i++) {
						JSONObject venueJson = venues.getJSONObject(i);
						clusterManager.a(new VenueClusterItem(venueJson.getDouble("lat"), venueJson.getDouble("lon")));
					}

					LatLng centerLatLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
					map.a(1);
					map.a(com.google.android.gms.maps.b_2.a(centerLatLng, getIntent().getFloatExtra("zoom", 0)));
				} catch (JSONException venuesException) {
					venuesException.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		getTracker().a("User_" + getIntent().getIntExtra("id", 0));
		getTracker().a(new com.google.android.gms.analytics.e.d_2().a());
	}
}
