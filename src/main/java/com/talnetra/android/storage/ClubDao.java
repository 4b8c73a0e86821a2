package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.ClubInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Club DAO
 */
public class ClubDao extends DaoHelper {

    /**
     * Load models from JSON
     *
     * @param club  Club to update
     * @param json JSON data that was received from API
     */
    public static void fromJson(ClubInfo club, JSONObject json) throws JSONException {

        // Each key goes to the setter of its name: "logo" to setLogo, "venueId" to setVenueId,
        // "venue" to setVenue and "fullname" to setFullName. loadFromDb and saveToDb use the same
        // pairing, so change all three together.
        club.setLogo(readNullableString(json, "logo"));
        club.setName(readString(json, "name"));
        club.setVenueId(readNullableInt(json, "venueId"));
        club.setVenue(readNullableString(json, "venue"));
        club.setFullName(readNullableString(json, "fullname"));
        club.setLatitude(readNullableDouble(json, "latitude"));
        club.setLongitude(readNullableDouble(json, "longitude"));
        // The JSON key "mz" is stored in the mapZoom column. readInt makes it required.
        club.setMapZoom(readInt(json, "mz"));
    }

    /**
     * Load models from database
     *
     * @param club  Club to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(ClubInfo club, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("club", null, "_id=?", new String[]{club.getId() + ""}, null, null, null);

        // When no row is found, the club is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        club.setLogo(readNullableString(c, "logo"));
        club.setName(readString(c, "name"));
        club.setVenueId(readNullableInt(c, "venueId"));
        club.setVenue(readNullableString(c, "venue"));
        club.setFullName(readNullableString(c, "fullname"));
        club.setLatitude(readNullableDouble(c, "latitude"));
        club.setLongitude(readNullableDouble(c, "longitude"));
        club.setMapZoom(readInt(c, "mapZoom"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param club  Club to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(ClubInfo club, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("club", null, "_id=?", new String[]{club.getId() + ""}, null, null, null);

        ContentValues v = new ContentValues();

        v.put("name", club.getName());
        v.put("fullname", club.getFullName());
        v.put("logo", club.getLogo());
        v.put("venueId", club.getVenueId());
        v.put("venue", club.getVenue());
        v.put("latitude", club.getLatitude());
        v.put("longitude", club.getLongitude());
        v.put("mapZoom", club.getMapZoom());

        // _id is set only on insert. An existing row is updated in place, keyed by the club id.
        if (c.getCount() == 0) {
            v.put("_id", club.getId());
            db.insert("club", null, v);
        }
        else {
            c.moveToFirst();

            db.update("club", v, "_id=?", new String[]{club.getId() + ""});
        }

        c.close();
    }
}
