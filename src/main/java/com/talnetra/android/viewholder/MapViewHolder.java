/*
 * Draws a fixed preview map of the venues in the bound adapter item and, on tap, opens
 * UserCheckinsActivity with the same venues and camera. bind asks the map fragment for its
 * GoogleMap. The ready callback reads the venue array from the item, adds each venue as a
 * clustered marker, frames them all and records the resulting camera. onClick reuses that array
 * and camera, so it depends on the callback having run first. The map fragment is looked up in the
 * hosting activity's fragment manager, not inside the item view.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.talnetra.android.R;
import com.talnetra.android.activity.UserCheckinsActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.UserCheckinsAdapter;
import com.talnetra.android.model.CheckinMapItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewHolder extends BaseViewHolder implements View.OnClickListener
{
    /**
     * Resolved through the activity's fragment manager, so holders built in the same activity
     * resolve the same fragment.
     */
    private MapFragment mapFragment;
    private double latitude;
    private double longitude;
    private float zoom;

    /**
     * Each entry is a JSON object with numeric lat and lon; the whole array is also passed on as
     * text when the map is opened.
     */
    private JSONArray venues;

    public MapViewHolder(BaseAdapter adapter, View view)
    {
        super(adapter, view);

        this.mapFragment = (MapFragment) this.getActivity().getFragmentManager().findFragmentById(R.id.mapFragment);

        view.findViewById(R.id.map_placeholder).setOnClickListener(this);
    }

    @Override
    public void bind(final int position)
    {
        // venues, latitude, longitude and zoom are set only inside this callback, and onClick
        // does nothing until it has run.
        this.mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                // The cluster manager receives camera-idle and marker-click events so it can
                // regroup markers whenever the camera settles and handle taps on them.
                com.google.maps.android.clustering.ClusterManager<LatLngItem> clusterManager = new com.google.maps.android.clustering.ClusterManager<>(getContext(), googleMap);
                googleMap.setOnCameraIdleListener(clusterManager);
                googleMap.setOnMarkerClickListener(clusterManager);

                CheckinMapItem items = (CheckinMapItem) adapter.getItem(position);
                venues = items.getArray();

                // included counts the venues actually placed; LatLngBounds.Builder.build throws
                // when no point was added, which is why the bounds are only built when this is
                // above zero.
                int length = venues.length();
                int included = 0;
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                // Add every venue to the clusters and to the bounds to show
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject json = venues.getJSONObject(i);

                        LatLngItem item = new LatLngItem(json.getDouble("lat"), json.getDouble("lon"));
                        boundsBuilder.include(item.getPosition());
                        clusterManager.addItem(item);
                        included++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A venue without a numeric lat or lon ends the loop; venues added before
                        // it stay on the map and in the bounds, and later ones are skipped.
                        break;
                    }
                }

                // With no venue placed there are no bounds, and the camera stays where it is
                LatLngBounds bounds = included > 0 ? boundsBuilder.build() : null;
                googleMap.setMapType(1);
                googleMap.setIndoorEnabled(false);

                // All gestures are off so the preview cannot be moved; the only interaction is the
                // tap on the placeholder handled in onClick.
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);

                // The 120 is padding in pixels kept between the framed venues and the map edge.
                if (bounds != null) googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 120));

                // Camera kept so the full map opens at the same place
                latitude = googleMap.getCameraPosition().target.latitude;
                longitude = googleMap.getCameraPosition().target.longitude;
                zoom = googleMap.getCameraPosition().zoom;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_placeholder && this.venues != null) {
            // The extras hold the venues as JSON text, the user id and name, and the preview's
            // camera target and zoom.
            Intent intent = new Intent(getContext(), UserCheckinsActivity.class);
            intent.putExtra("venues", this.venues.toString());
            // The "id" extra carries the adapter's user id, so this holder requires a
            // UserCheckinsAdapter.
            intent.putExtra("id", ((UserCheckinsAdapter) this.adapter).getUserId());
            intent.putExtra("displayName", ((UserCheckinsAdapter) this.adapter).getUserName());
            intent.putExtra("latitude", this.latitude);
            intent.putExtra("longitude", this.longitude);
            intent.putExtra("zoom", this.zoom);
            getContext().startActivity(intent);
        }
    }

    /**
     * Cluster item holding one venue position, returned by getPosition().
     */
    private static class LatLngItem implements com.google.maps.android.clustering.ClusterItem {
        private final LatLng position;

        LatLngItem(double lat, double lng) {
            position = new LatLng(lat, lng);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }
    }
}
