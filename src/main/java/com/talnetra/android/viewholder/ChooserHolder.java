/*
 * Renders a three-tab filter row and keeps the tab highlight, the bound IntItem and the match
 * history fragment's choice in step. bind takes the IntItem at the position as the current filter.
 * A tap writes that tab's value 0, 1 or 2 into the item, passes it to the fragment through
 * setChoice and redraws the highlight. The fragment can veto any change through canChangeChoice.
 */
package com.talnetra.android.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.fragment.match.MatchHistoryFragment;
import com.talnetra.android.model.IntItem;

public class ChooserHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView allTab;
    private final TextView oneVsTwoTab;
    private final TextView twoVsOneTab;

    private final MatchHistoryFragment callback;

    private IntItem filter;

    public ChooserHolder(final BaseAdapter adapter, final View view) {
        super(adapter, view);
        // The adapter's fragment must be a MatchHistoryFragment; any other fragment fails this
        // cast when the holder is built.
        this.callback = (MatchHistoryFragment) this.adapter.getFragment();

        allTab = (TextView) view.findViewById(R.id.chooser_all);
        oneVsTwoTab = (TextView) view.findViewById(R.id.chooser_1vs2);
        twoVsOneTab = (TextView) view.findViewById(R.id.chooser_2vs1);

        allTab.setOnClickListener(this);
        oneVsTwoTab.setOnClickListener(this);
        twoVsOneTab.setOnClickListener(this);
    }

    /**
     * Every tab is first reset to the primary text color with no background, so exactly one tab
     * ends up highlighted. Any filter value other than 0 or 1, such as 5, lands on the third tab.
     */
    private void highlightSelected() {
        final int position = filter.getValue();
        // As an ARGB int, -1 has every bit set, which is opaque white.
        final int white = -1;
        final int colorPrimary = ContextCompat.getColor(getContext(), R.color.details_primary);

        allTab.setTextColor(colorPrimary);
        allTab.setBackgroundResource(0);
        oneVsTwoTab.setTextColor(colorPrimary);
        oneVsTwoTab.setBackgroundResource(0);
        twoVsOneTab.setTextColor(colorPrimary);
        twoVsOneTab.setBackgroundResource(0);

        if (position == 0) {
            allTab.setTextColor(white);
            allTab.setBackgroundColor(colorPrimary);
        } else if (position == 1) {
            oneVsTwoTab.setTextColor(white);
            oneVsTwoTab.setBackgroundColor(colorPrimary);
        } else {
            twoVsOneTab.setTextColor(white);
            twoVsOneTab.setBackgroundColor(colorPrimary);
        }
    }

    @Override
    public void bind(final int position) {
        filter = (IntItem) this.adapter.getItem(position);
        highlightSelected();
    }

    @Override
    public void onClick(final View view) {
        // Returning here leaves both the item's value and the highlight untouched.
        if (!callback.canChangeChoice()) return;

        if (view.getId() == R.id.chooser_all) {
            filter.setValue(0);
            callback.setChoice(0);
        } else if (view.getId() == R.id.chooser_1vs2) {
            filter.setValue(1);
            callback.setChoice(1);
        } else if (view.getId() == R.id.chooser_2vs1) {
            filter.setValue(2);
            callback.setChoice(2);
        }
        highlightSelected();
    }
}
