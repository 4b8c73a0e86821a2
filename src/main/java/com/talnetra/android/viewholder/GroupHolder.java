/*
 * Binds a schedule row for an ActionTarget and, on tap, routes to one of three screens by the
 * target's kind. onClick maps "edition" to the c_edition table and EditionActivity, "round" to
 * c_round and RoundActivity, and anything else to c_group and GroupActivity. It then opens the
 * screen only if the local database holds a row with that id.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.EditionActivity;
import com.talnetra.android.activity.GroupActivity;
import com.talnetra.android.activity.RoundActivity;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model.ActionTarget;

/**
 * Group row of a schedule list. Tapping it opens the edition, round or group screen for its target.
 */
public class GroupHolder extends BaseViewHolder implements View.OnClickListener{

	private final TextView nameView;
	private ActionTarget item;

	public GroupHolder(ScheduleAdapter adapter, View view) {
		super(adapter, view);
		nameView=(TextView)view.findViewById(R.id.name);		
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		item=(ActionTarget)adapter.getItem(position);
		nameView.setText(item.getName4());
	}

	@Override
	public void onClick(View v) {
		Intent	intent;
		String table;
		// Any target other than the two literals, including null, falls to the group case.
		if("edition".equals(item.getTarget())){
			table="c_edition";
			intent=new Intent(getContext(),EditionActivity.class);
		}else{
			if("round".equals(item.getTarget())){
				table="c_round";
				intent=new Intent(getContext(),RoundActivity.class);
			}else{
				table="c_group";
				intent=new Intent(getContext(),GroupActivity.class);
			}
		}
		
		intent.putExtra("id", item.getTargetId());
		
		//check if exists locally
		Cursor cursor=DatabaseHelper.getInstance(getContext()).getReadableDatabase().query(
				table,
				null,
				"_id=?",
				new String[]{""+item.getTargetId()},
                null,
                null,
                null);
		// When there is no local row, the tap does nothing; the cursor is closed on both paths
		// before leaving.
		if(cursor.getCount()==0){
			cursor.close();
			return;
		}
		cursor.close();
		
		getContext().startActivity(intent);
		
	}
}
