/*
 * Binds a row holding a spinner of stat choices to the fragment that shows competition stats. On
 * each bind it reads the choice labels from a string array resource, puts them in a fresh
 * ChoiceAdapter, and wires an item-selected listener that forwards the chosen index to the
 * fragment's selectStat. The spinner is then moved to the fragment's current selected position, so
 * the fragment owns the selection and the row only mirrors it.
 */
package com.talnetra.android.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.fragment.CompetitionStatsFragment;

import java.util.ArrayList;

public class ChoiceSpinnerHolder extends BaseViewHolder{
	
	private final Spinner choicesSpinner;
			
	/**
	 * Backs the spinner with its own list instead of the ArrayAdapter's internal one. Because
	 * getCount and getItem are overridden to read that list, the items added through addItem are
	 * the ones the spinner counts and shows.
	 */
	private class ChoiceAdapter extends ArrayAdapter{
		private	ArrayList<String> items;
			
		public ChoiceAdapter(Context context) {
			super(context, R.layout.competition_stats_choices_spinner_item);
			items=new ArrayList<String>();
			setDropDownViewResource(R.layout.competition_stats_choices_spinner_item_dropdown);
		}
		
		public String itemAt(int position) {
	        return items.get(position);
	    }
		
		public void addItem(String item) {
	        items.add(item);
	    }
		
		@Override
		public int getCount() {
	        return items.size();
	    }
		
	    @Override
	    public Object getItem(int position) {
	        return itemAt(position);
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        // The id is the index itself, so the id passed to onItemSelected equals its position.
	        return position;
	    }
	}
	            
	public ChoiceSpinnerHolder(BaseAdapter adapter,View view){
		super(adapter,view);		
		choicesSpinner=(Spinner) view.findViewById(R.id.choices);
	}
	
	@Override
	public void bind(int position){
		// The adapter's fragment must implement CompetitionStatsFragment.
		final CompetitionStatsFragment statsFragment=(CompetitionStatsFragment)adapter.getFragment();
		String[] choices=getContext().getResources().getStringArray(R.array.competition_stats_fragment_choices);
		
		ChoiceAdapter choiceAdapter=new ChoiceAdapter(getContext());
		for(String choice:choices)choiceAdapter.addItem(choice);
		
		AdapterView.OnItemSelectedListener	onItemSelectedListener=new AdapterView.OnItemSelectedListener(){
			@Override
			public void	onItemSelected(AdapterView<?> parent,View view,int position, long id) {
				statsFragment.selectStat(position);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		      //	nothing
		    }
		  };

		// The listener is set before the adapter and the selection, so any selection event from
		// setSelection reaches selectStat.
		choicesSpinner.setOnItemSelectedListener(onItemSelectedListener);
		choicesSpinner.setAdapter(choiceAdapter);
		choicesSpinner.setSelection(statsFragment.getSelectedPosition());
	}
	
}
