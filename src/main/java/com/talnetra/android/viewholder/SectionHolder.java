package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.SearchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.SearchSectionItem;

/**
 * Section header. The "more" button shows only for uncollapsed sections and opens search prefilled
 * with the section query.
 */
public class SectionHolder extends BaseViewHolder implements View.OnClickListener {
	private final TextView titleText;
	private final TextView moreButton;

	private SearchSectionItem section;

	public SectionHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);

		titleText = (TextView) itemView.findViewById(R.id.title);
		moreButton = (TextView) itemView.findViewById(R.id.more);

		moreButton.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		section = (SearchSectionItem) adapter.getItem(position);
		titleText.setText(section.getTitleResId());
		moreButton.setVisibility(section.isCollapsed() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), SearchActivity.class);
		intent.putExtra("searchInitial", section.getQuery());
		// Search mode is 1 when the section's mode is exactly 1, and 2 otherwise.
		intent.putExtra("searchMode", section.getSearchMode() != 1 ? 2 : 1);
		getContext().startActivity(intent);
	}
}
