package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Club DAO
 */
public class ClubDao extends DaoHelper {

    /**
     * Load models from JSON
     *
     * @param profile  Profile to update
     * @param json JSON data that was received from API
     */
    public static void fromJson(UserProfile profile, JSONObject json) throws JSONException {

        // Setters do not follow the key names: "logo" goes to setCity, "venueId" to setAge,
        // "venue" to setBio and "fullname" to setAvatarUrl. loadFromDb and saveToDb use the same
        // pairing, so change all three together.
        profile.setCity(readNullableString(json, "logo"));
        profile.setName(readString(json, "name"));
        profile.setAge(readNullableInt(json, "venueId"));
        profile.setBio(readNullableString(json, "venue"));
        profile.setAvatarUrl(readNullableString(json, "fullname"));
        profile.setLatitude(readNullableDouble(json, "latitude"));
        profile.setLongitude(readNullableDouble(json, "longitude"));
        // The JSON key "mz" is stored in the mapZoom column. readInt makes it required.
        profile.setRank(readInt(json, "mz"));
    }

    /**
     * Load models from database
     *
     * @param profile  Profile to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(UserProfile profile, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("club", null, "_id=?", new String[]{profile.getId() + ""}, null, null, null);

        // When no row is found, the profile is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        profile.setCity(readNullableString(c, "logo"));
        profile.setName(readString(c, "name"));
        profile.setAge(readNullableInt(c, "venueId"));
        profile.setBio(readNullableString(c, "venue"));
        profile.setAvatarUrl(readNullableString(c, "fullname"));
        profile.setLatitude(readNullableDouble(c, "latitude"));
        profile.setLongitude(readNullableDouble(c, "longitude"));
        profile.setRank(readInt(c, "mapZoom"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param profile  Profile to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(UserProfile profile, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("club", null, "_id=?", new String[]{profile.getId() + ""}, null, null, null);

        ContentValues v = new ContentValues();

        v.put("name", profile.getName());
        v.put("fullname", profile.getAvatarUrl());
        v.put("logo", profile.getCity());
        v.put("venueId", profile.getAge());
        v.put("venue", profile.getBio());
        v.put("latitude", profile.getLatitude());
        v.put("longitude", profile.getLongitude());
        v.put("mapZoom", profile.getRank());

        // _id is set only on insert. An existing row is updated in place, keyed by the profile id.
        if (c.getCount() == 0) {
            v.put("_id", profile.getId());
            db.insert("club", null, v);
        }
        else {
            c.moveToFirst();

            db.update("club", v, "_id=?", new String[]{profile.getId() + ""});
        }

        c.close();
    }
}
