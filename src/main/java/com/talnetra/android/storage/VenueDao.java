/*
 * Maps venue data between server JSON, the GeoPlace model and the venue table. fromJson only fills
 * a GeoPlace in memory; save writes it under its own id, and load later fills a GeoPlace whose id
 * is already set from that row. The JSON key for map zoom is mz, while the column is mapZoom.
 */
package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.GeoPlace;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueDao extends DaoHelper {
  /**
   * Complete {@link GeoPlace} object from JSON. Do not save it.
   * @throws JSONException if invalid JSON.
   */
  public static void fromJson(GeoPlace place, JSONObject json) throws JSONException {
    place.setAddress(readString(json, "address"));
    place.setCountry(readString(json, "country"));
    place.setCountryIsoCode(readString(json, "countryIsoCode"));
    place.setLatitude(readNullableDouble(json, "latitude"));
    place.setLongitude(readNullableDouble(json, "longitude"));
    place.setMapZoom(readInt(json, "mz"));
  }

  /**
   * Retrieve {@link GeoPlace} using its ID.
   * @return <code>true</code> if venue found in database, otherwise <code>false</code>.
   */
  public static boolean load(GeoPlace place, DatabaseHelper databaseHelper) {
    SQLiteDatabase db = databaseHelper.getReadableDatabase();
    // The id is bound as a string parameter; at most one row matches because _id is the primary
    // key.
    Cursor c = db.query("venue", null, "_id=?", new String[] { "" + place.getId() }, null, null, null);
    // On a miss the place is left untouched and the caller gets false.
    if (c.getCount() == 0) {
      c.close();
      return false;
    }

    c.moveToFirst();
    place.setAddress(readString(c, "address"));
    place.setCountry(readString(c, "country"));
    place.setCountryIsoCode(readString(c, "countryIsoCode"));
    place.setLatitude(readNullableDouble(c, "latitude"));
    place.setLongitude(readNullableDouble(c, "longitude"));
    place.setMapZoom(readInt(c, "mapZoom"));

    c.close();

    return true;
  }

  /**
   * Save or update venue.
   */
  public static void save(GeoPlace venue, DatabaseHelper databaseHelper) {
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    // This lookup only decides between insert and update; its row values are not read.
    Cursor c = db.query("venue", null, "_id=?", new String[] { "" + venue.getId() }, null, null, null);

    ContentValues values = new ContentValues();
    values.put("address", venue.getAddress());
    values.put("country", venue.getCountry());
    values.put("countryIsoCode", venue.getCountryIsoCode());
    values.put("latitude", venue.getLatitude());
    values.put("longitude", venue.getLongitude());
    values.put("mapZoom", venue.getMapZoom());

    if (c.getCount() == 0) {
      // The server's id is written explicitly instead of letting autoincrement pick one, so later
      // loads by that id find the row.
      values.put("_id", venue.getId());
      db.insert("venue", null, values);
    } else {
      c.moveToFirst();
      db.update("venue", values, "_id=?", new String[] { "" + venue.getId() });
    }

    c.close();
  }
}
