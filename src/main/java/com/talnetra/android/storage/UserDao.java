package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.LinkItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User DAO
 */
public class UserDao extends DaoHelper {

    /**
     * Load models from JSON
     *
     * @param user User to update
     * @param json JSON data that was received from API
     */
    public static void fromJson(LinkItem user, JSONObject json) throws JSONException {
        // Setters do not follow the key names: avatar goes to setTitle, displayName to setUrl,
        // about to setType and background to setSubtitle. The database methods use the same
        // pairing. avatar and displayName are required; the other two may be null.
        user.setTitle(readString(json, "avatar"));
        user.setUrl(readString(json, "displayName"));
        user.setType(readNullableString(json, "about"));
        user.setSubtitle(readNullableString(json, "background"));
    }

    /**
     * Load models from database
     *
     * @param user     User to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(LinkItem user, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("user", null, "_id=?", new String[]{user.getId() + ""}, null, null, null);

        // When no row is found, the user is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        user.setTitle(readString(c, "avatar"));
        user.setUrl(readString(c, "displayName"));
        user.setType(readNullableString(c, "about"));
        user.setSubtitle(readNullableString(c, "background"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param user     User to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(LinkItem user, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("user", null, "_id=?", new String[]{user.getId() + ""}, null, null, null);

        ContentValues v = new ContentValues();

        v.put("avatar", user.getTitle());
        v.put("displayName", user.getUrl());
        v.put("about", user.getType());
        v.put("background", user.getSubtitle());

        // _id is set only on insert. An existing row is updated in place.
        if (c.getCount() == 0) {
            v.put("_id", user.getId());
            db.insert("user", null, v);
        }
        else {
            c.moveToFirst();

            db.update("user", v, "_id=?", new String[]{user.getId() + ""});
        }

        c.close();
    }
}
