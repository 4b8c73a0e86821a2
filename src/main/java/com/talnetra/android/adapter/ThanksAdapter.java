/*
 * List for the thanks screen that maps the info and website rows to PlaceholderHolder and
 * LinkHolder and hands all other view types to BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.LinkHolder;
import com.talnetra.android.viewholder.PlaceholderHolder;

public class ThanksAdapter extends BaseAdapter {

    public ThanksAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only these two ids are checked here; the header and common rows come from the base
        // class.
        if (viewType == ITEMTYPE_THANKS_INFOS) {
            return new PlaceholderHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_thanks_infos, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_THANKS_WEBSITE) {
            return new LinkHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_thanks_website, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
