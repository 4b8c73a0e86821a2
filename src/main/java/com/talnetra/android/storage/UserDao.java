package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.User;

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
    public static void fromJson(User user, JSONObject json) throws JSONException {
        // Each key goes to the setter of its name: avatar to setAvatar, displayName to
        // setDisplayName, about to setAbout and background to setBackground. The database methods
        // use the same pairing. avatar and displayName are required; the other two may be null.
        user.setAvatar(readString(json, "avatar"));
        user.setDisplayName(readString(json, "displayName"));
        user.setAbout(readNullableString(json, "about"));
        user.setBackground(readNullableString(json, "background"));
    }

    /**
     * Load models from database
     *
     * @param user     User to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(User user, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("user", null, "_id=?", new String[]{user.getId() + ""}, null, null, null);

        // When no row is found, the user is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        user.setAvatar(readString(c, "avatar"));
        user.setDisplayName(readString(c, "displayName"));
        user.setAbout(readNullableString(c, "about"));
        user.setBackground(readNullableString(c, "background"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param user     User to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(User user, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("user", null, "_id=?", new String[]{user.getId() + ""}, null, null, null);

        ContentValues v = new ContentValues();

        v.put("avatar", user.getAvatar());
        v.put("displayName", user.getDisplayName());
        v.put("about", user.getAbout());
        v.put("background", user.getBackground());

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
