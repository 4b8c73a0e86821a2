/*
 * Adds club rows of type ITEMTYPE_CLUB_CLUB, shown with ClubViewHolder, to the BaseAdapter list;
 * BaseAdapter creates every other type.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.ClubViewHolder;

public class ItemAdapter extends BaseAdapter {

    public ItemAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEMTYPE_CLUB_CLUB) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The holder gets this adapter and a view inflated without attaching, because the
            // RecyclerView attaches it later.
            return new ClubViewHolder(this, inflater.inflate(R.layout.viewholder_club, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
