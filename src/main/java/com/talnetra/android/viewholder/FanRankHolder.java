/*
 * Binds one entry of a fan ranking from the JSON object wrapped by a ClubRankItem: position,
 * points, name, a rounded avatar loaded with Picasso and an optional website line. bind records
 * the user id, and a tap opens UserActivity for that user. Any JSONException inside bind is
 * swallowed, so binding stops at the first missing or mistyped key and the later views keep what
 * they held before.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.adapter.RankingAdapter;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.model.ClubRankItem;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class FanRankHolder extends BaseViewHolder implements View.OnClickListener{

	private final TextView positionView,pointsView,nameView,websiteView;
	private final ImageView avatarView;
	/**
	 * Kept from the last bind so onClick can pass it as the userId extra.
	 */
	private int userId;
	
	public FanRankHolder(RankingAdapter adapter, View view) {
		super(adapter, view);
		positionView=(TextView)view.findViewById(R.id.position);
		avatarView=(ImageView)view.findViewById(R.id.avatar);
		pointsView=(TextView)view.findViewById(R.id.points);
		nameView=(TextView)view.findViewById(R.id.name);
		websiteView=(TextView)view.findViewById(R.id.website);
		
		view.setOnClickListener(this);
	}
	
	@Override
	public void bind(int position) {
		JSONObject item=((ClubRankItem)adapter.getItem(position)).getObject();
		try {
			userId=item.getInt("id");
			
			positionView.setText(getContext().getResources().getString(R.string.club_rank_position,Integer.valueOf(item.getInt("p"))));
			// The points arrive as a string and are parsed to an Integer for the format argument.
			pointsView.setText(getContext().getResources().getString(R.string.club_rank_points,Integer.valueOf(item.getString("pts"))));
			nameView.setText(item.getString("name"));
			Picasso.with(getContext()).load("https://app.example"+item.get("avatar")).transform(new RoundedCornersTransformation(15,0)).into(avatarView);
			
			// A null or absent website hides the line with GONE so it takes no space; the else
			// branch matters because a recycled row may have made it visible.
			if(!item.isNull("website")){
				websiteView.setText(item.getString("website"));
				websiteView.setVisibility(View.VISIBLE);
			}else{
				websiteView.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			//nothing
		}
	}

	@Override
	public void onClick(View v) {
		Intent	intent=new Intent(getContext(),UserActivity.class);
		intent.putExtra("userId", userId);
		getContext().startActivity(intent);
	}

}
