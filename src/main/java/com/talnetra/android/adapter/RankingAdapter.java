/*
 * Fan ranking list: rows of view type 10045 use FanRankHolder with the fan layout, and BaseAdapter
 * creates every other type.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.FanRankHolder;

public class RankingAdapter extends BaseAdapter {

    public RankingAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10045) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching, since the RecyclerView attaches holder views during
            // layout.
            return new FanRankHolder(this, inflater.inflate(R.layout.viewholder_fan, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
