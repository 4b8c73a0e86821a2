/*
 * Fills a grid of eight image slots from the JSON array carried by a ListItem. bind hides every
 * slot, then shows one slot per array entry and loads its image with Picasso, in order, up to
 * eight.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGridHolder extends BaseViewHolder {

	/**
	 * The order here is the order in which images fill the slots, image1 first.
	 */
	private List<ImageView> imageViews=new ArrayList<ImageView>();
	
	public ImageGridHolder(BaseAdapter adapter, View view) {
		super(adapter, view);
		imageViews.add((ImageView) view.findViewById(R.id.image1));
		imageViews.add((ImageView) view.findViewById(R.id.image2));
		imageViews.add((ImageView) view.findViewById(R.id.image3));
		imageViews.add((ImageView) view.findViewById(R.id.image4));
		imageViews.add((ImageView) view.findViewById(R.id.image5));
		imageViews.add((ImageView) view.findViewById(R.id.image6));
		imageViews.add((ImageView) view.findViewById(R.id.image7));
		imageViews.add((ImageView) view.findViewById(R.id.image8));
	}
	
	@Override
	public void bind(int position) {
		JSONArray images=((ListItem)adapter.getItem(position)).getArray();

		for(ImageView	imageView:imageViews){
			// Hiding all slots first clears what a recycled row showed, so an array of three
			// leaves slots four to eight hidden.
			imageView.setVisibility(View.GONE);
		}
		
		try{
			// Caps the loop at the slot count: with ten images, eight slots fill and the last two
			// are skipped.
			int size=Math.min(images.length(),imageViews.size());
			for(int i=0;i<size;i++){
				imageViews.get(i).setVisibility(View.VISIBLE);
				JSONObject imageData=images.getJSONObject(i);
				Picasso.with(getContext()).load("https://app.example"+imageData.getString("url")).into(imageViews.get(i));			
			}
		}catch(JSONException e){
			//nothing
		}
		
		
		
	}


}
