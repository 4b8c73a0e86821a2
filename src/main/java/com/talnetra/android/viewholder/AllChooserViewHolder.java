/*
 * Binds the "all" row of the competition chooser: it shows the string resource the chooser adapter
 * holds at that position, marks the row active when it is the selected index, and on tap reports a
 * null type with id -1.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.club.fragments.CompetitionChooserDialog;

public class AllChooserViewHolder extends BaseViewHolder implements View.OnClickListener {

	private final TextView allView;
	private CompetitionChooserDialog.CompetitionChooserAdapter selector;

	public AllChooserViewHolder(CompetitionChooserDialog.CompetitionChooserAdapter selector, View itemView) {
		// The base adapter is null here, so the base context helpers cannot be used.
		super(null, itemView);

		this.selector = selector;
		
		this.allView = (TextView)itemView.findViewById(R.id.all);
		
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		Integer res = (Integer)this.selector.getItem(position);

		this.allView.setText(res);

		if (this.selector.getSelectedIndex() == position) {
			this.itemView.setBackgroundResource(R.drawable.background_active);
		}
		else {
			this.itemView.setBackgroundResource(R.drawable.background);
		}
	}

	@Override
	public void onClick(View v) {
		this.selector.notifySelected(null, -1);
	}
}
