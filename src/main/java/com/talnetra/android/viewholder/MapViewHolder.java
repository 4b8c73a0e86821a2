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
import com.talnetra.android.model.ArrayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row showing all venues of the item on a clustered map. Tapping the placeholder opens the
 * check-ins screen with the same venues and camera.
 */
public class MapViewHolder extends BaseViewHolder implements View.OnClickListener
{
    private MapFragment mapFragment;
    private double latitude;
    private double longitude;
    private float zoom;

    private JSONArray venues;

    public MapViewHolder(BaseAdapter adapter, View view)
    {
        super(adapter, view);

        // Looked up in the activity's fragment manager, not in this row's view, so the activity
        // layout must hold a fragment with id mapFragment.
        this.mapFragment = (MapFragment) this.getActivity().getFragmentManager().findFragmentById(R.id.mapFragment);

        view.findViewById(R.id.map_placeholder).setOnClickListener(this);
    }

    @Override
    public void bind(final int id)
    {
        // venues, latitude, longitude and zoom are set only inside this callback, and onClick
        // depends on it having run.
        this.mapFragment.a(new com.google.android.gms.maps.e() {
            @Override
            public void a(com.google.android.gms.maps.c_2 googleMap) {
                com.google.maps.android.a.c_2<LatLngItem> clusterManager = new com.google.maps.android.a.c_2<>(getContext(), googleMap);
                googleMap.a((com.google.android.gms.maps.c_2.a_2) clusterManager);
                googleMap.a((com.google.android.gms.maps.c_2.c_3) clusterManager);

                ArrayItem items = (ArrayItem) adapter.getItem(id);
                venues = items.getData();

                int length = venues.length();
                LatLngBounds.a_2 aBuilder = new LatLngBounds.a_2();

                // Add every venue to the clusters and to the bounds to show
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject json = venues.getJSONObject(i);

                        LatLngItem item = new LatLngItem(json.getDouble("lat"), json.getDouble("lon"));
                        aBuilder.a(item.a());
                        clusterManager.a(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                LatLngBounds bounds = aBuilder.a();
                googleMap.a(1);
                googleMap.a(false);

                googleMap.b().a(false);
                googleMap.b().d(false);
                googleMap.b().c(false);
                googleMap.b().b(false);

                googleMap.a(com.google.android.gms.maps.b_2.a(bounds, 120));

                // Camera kept so the full map opens at the same place
                latitude = googleMap.a().a.a;
                longitude = googleMap.a().a.b;
                zoom = googleMap.a().b;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_placeholder) {
            Intent intent = new Intent(getContext(), UserCheckinsActivity.class);
            intent.putExtra("venues", this.venues.toString());
            // The "id" extra carries the adapter's check-in count, so this holder requires a
            // UserCheckinsAdapter.
            intent.putExtra("id", ((UserCheckinsAdapter) this.adapter).getCheckinCount());
            intent.putExtra("displayName", ((UserCheckinsAdapter) this.adapter).getUserName());
            intent.putExtra("latitude", this.latitude);
            intent.putExtra("longitude", this.longitude);
            intent.putExtra("zoom", this.zoom);
            getContext().startActivity(intent);
        }
    }

    /**
     * Cluster item holding one venue position, returned by a().
     */
    private static class LatLngItem implements com.google.maps.android.a.b_2 {
        private final LatLng position;

        LatLngItem(double lat, double lng) {
            position = new LatLng(lat, lng);
        }

        @Override
        public LatLng a() {
            return position;
        }
    }
}
