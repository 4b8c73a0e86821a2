/*
 * Shows one area row with its flag image and name, and reports a tap back to the owning adapter.
 * bind must run before a tap: it caches the adapter's item for the position in selectedItem, which
 * onClick then passes to selectArea. The row background marks the area whose id equals the
 * adapter's current area id.
 */
package com.talnetra.android.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnetra.android.R;
import com.talnetra.android.fragment.AreaChooserFragment;

public class AreaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private AreaChooserFragment.AreaAdapter selector;
    private Context context;

    private AreaChooserFragment.AreaItem selectedItem;

    private ImageView flagView;
    private TextView nameView;

    public AreaHolder(final AreaChooserFragment.AreaAdapter selector, final Context context,
                      final View view) {
        super(view);
        this.selector = selector;
        this.context = context;

        flagView = (ImageView) view.findViewById(R.id.flag);
        nameView = (TextView) view.findViewById(R.id.name);

        view.setOnClickListener(this);
    }

    /**
     * Both background branches set a resource, so a recycled row never keeps the highlight of the
     * area it showed before.
     */
    public void bind(final int position) {
        selectedItem = selector.getItem(position);

        // flag
        final String flag = "/img/flags/64/" + selectedItem.flagIsoCode + ".png";
        // The flag path is built from the item's ISO code, so code fr gives /img/flags/64/fr.png,
        // and Picasso loads that image into flagView asynchronously.
        Picasso.with(context).load("https://site.example" + flag).into(flagView);

        // name
        nameView.setText(selectedItem.name);

        // target
        if (selectedItem.id == selector.getCurrentAreaId()) itemView.setBackgroundResource(R.drawable.background_active);
        else itemView.setBackgroundResource(R.drawable.background);
    }

    @Override
    public void onClick(final View view) {
        selector.selectArea(selectedItem);
    }
}
