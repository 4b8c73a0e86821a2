/*
 * Fills a spinner with the rounds and groups of one edition read from the local SQLite database.
 * Three lists run in parallel by index: the strings held by the ArrayAdapter, itemTypes (0
 * separator, 1 round, 2 group) and itemIds, and the add methods keep them in step. The constructor
 * records the index of the preselected round or group, which callers read back through
 * getSelectedPosition and getSelectedItemId.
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

public class RoundGroupSpinnerAdapter extends ArrayAdapter<String> {

    private List<Integer> itemTypes = new ArrayList<>();
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * Defaults to 0, the separator row whose id is 0, and stays there when nothing matches.
     */
    private int selectedPosition = 0;

    public RoundGroupSpinnerAdapter(Context c, int editionId) {
        // A selected type of 0 matches neither branch in the main constructor, so the separator
        // stays selected.
        this(c, editionId, 0, 0);
    }

    //Получить названия этапов и групп без обмена с сервером
    public RoundGroupSpinnerAdapter(Context c, int editionId, int selectedId, int selectedType) {
        super(c, R.layout.explore_spinner_item, R.id.text1);
        setDropDownViewResource(R.layout.explore_spinner_item_dropdown);

        //Разделитель
        addSeparator();

        //Параметры запроса
        SQLiteDatabase db = DatabaseHelper.getInstance(c).getReadableDatabase();
        // The LEFT JOIN keeps rounds that have no groups as a single row without a group id, which
        // the gId > 0 check below skips.
        String query = "SELECT r._id AS rId, " + ApiUrls.localizeKey(c, "r.name") + " AS rName, " +
                "g._id AS gId, " + ApiUrls.localizeKey(c, "g.name") + " AS gName " +
                "FROM c_round r " +
                "LEFT JOIN c_group g ON g.round_id=r._id " +
                "WHERE r.edition_id=:id ORDER BY r.position, g.position";

        //Собираем данные
        int prevId = 0;
        // The edition id is bound as a string argument for the :id placeholder.
        Cursor cursor = db.rawQuery(query, new String[] {"" + editionId});
        if (cursor.moveToFirst()) {
            do {
                int rId = cursor.getInt(cursor.getColumnIndex("rId"));
                int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                // prevId holds the last round added, so a round entry is added only when the round
                // id differs from the one on the row before.
                if (prevId != rId) {
                    // selectedType says what selectedId is: 1 for a round id, 2 for a group id.
                    // getCount() before the add is the index the new entry takes.
                    if (rId == selectedId && 1 == selectedType) {
                        selectedPosition = getCount();
                    }
                    addRound(cursor.getString(cursor.getColumnIndex("rName")), rId);
                    prevId = rId;
                }
                if (gId > 0) {
                    // Example: separator at 0, round A at 1, its groups at 2 and 3, round B at 4;
                    // selecting the second group with type 2 gives selectedPosition 3.
                    if (gId == selectedId && 2 == selectedType) {
                        selectedPosition = getCount();
                    }
                    addGroup(cursor.getString(cursor.getColumnIndex("gName")), gId);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    //Тип элемента списка
    public int getItemType(int position) {
        return itemTypes.get(position);
    }

    //Разделитель
    public void addSeparator() {
        add("-------------");
        itemTypes.add(0);
        itemIds.add(0);
    }

    //Тур
    public void addRound(String name, int id) {
        add(name);
        itemTypes.add(1);
        itemIds.add(id);
    }

    //Получить идентификатор выбранного этапа или группы
    public int getSelectedItemId() {
        return itemIds.get(selectedPosition);
    }

    //Получить идентификатор этапа или группы
    public int getTargetId(int position) {
        return itemIds.get(position);
    }

    //Группа
    public void addGroup(String name, int id) {
        // The four-space prefix indents groups under their round in the list.
        add("    " + name);
        itemTypes.add(2);
        itemIds.add(id);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
