/*
 * Fills a spinner with the names of one competition's editions from the local database, ordered by
 * their position column. It keeps a parallel list of edition ids, so a chosen spinner position can
 * be turned back into an id, and it records the position of selectedId while loading.
 */
package com.talnetra.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import com.talnetra.android.R;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.service.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class EditionSpinnerAdapter extends ArrayAdapter<String> {

    private List<Integer> editionIds = new ArrayList<>();
    private int selectedPosition;

    public EditionSpinnerAdapter(Context context, int competitionId, int selectedId) {
        super(context, R.layout.explore_spinner_item, R.id.text1);
        setDropDownViewResource(R.layout.explore_spinner_item_dropdown);

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The name column comes from ApiUrls.localizeKey, and the :id placeholder is bound to
        // competitionId as text.
        Cursor cursor = db.rawQuery("SELECT e._id, " + ApiUrls.localizeKey(context, "e.name") +
                " AS name FROM c_edition e WHERE e.competition_id=:id " +
                "ORDER BY e.position", new String[]{competitionId + ""});
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                // getCount is read before add, so it equals the index the name is about to take.
                // If selectedId is absent, the position stays 0.
                if (id == selectedId) selectedPosition = getCount();
                String name = cursor.getString(cursor.getColumnIndex("name"));
                add(name);
                editionIds.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getEditionId(int position) {
        // Positions line up with the spinner items because each name and its id are appended
        // together.
        return editionIds.get(position);
    }
}
