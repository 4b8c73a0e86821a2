/*
 * Shows one club's stat row with its position, name, matches played and stat value, each formatted
 * through a string resource. bind stores the item it shows, and a tap on the row opens
 * ClubActivity with that club's id, so onClick depends on bind having run for the row first.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ClubStatItem;

public class ClubStatHolder extends BaseViewHolder implements View.OnClickListener{
	
	private final TextView positionView,nameView,playedView,statValueView;
	/**
	 * Replaced on each bind and read by onClick, so a recycled row opens the club it shows now.
	 */
	private ClubStatItem club;
	
	public ClubStatHolder(BaseAdapter adapter,View view){
		super(adapter,view);
		positionView=(TextView)view.findViewById(R.id.position);
		nameView=(TextView)view.findViewById(R.id.name);
		playedView=(TextView)view.findViewById(R.id.playeds);
		statValueView=(TextView)view.findViewById(R.id.statValue);
		
		view.setOnClickListener(this);
	}
	
	@Override
	public void bind(int position){
		club=(ClubStatItem)adapter.getItem(position);
		// Integer.valueOf boxes the int for the string resource's format argument.
		positionView.setText(getContext().getResources().getString(R.string.competition_stats_club_position,Integer.valueOf(club.getPosition())));
		nameView.setText(club.getName());
		playedView.setText(getContext().getResources().getString(R.string.competition_stats_club_played,Integer.valueOf(club.getPlayed())));
		statValueView.setText(getContext().getResources().getString(R.string.competition_stats_club_stat_value,Integer.valueOf(club.getStatValue())));
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(getContext(),ClubActivity.class);
		intent.putExtra("clubId", club.getId());
		getContext().startActivity(intent);
	}

}
