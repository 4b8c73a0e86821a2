package com.talnetra.android.storage;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains functions used by DAOs
 */
public abstract class DaoHelper {

    /**
     * Read integer from cursor
     */
    protected static Integer readInt(Cursor obj, String key) {
        // The column must exist in the result. getColumnIndex returns -1 for an unknown name.
        return obj.getInt(obj.getColumnIndex(key));
    }

    /**
     * Read integer from JSON object
     */
    protected static Integer readInt(JSONObject obj, String key) throws JSONException {
        // getInt throws JSONException if the key is absent or its value is not a number.
        return obj.getInt(key);
    }

    /**
     * Read nullable integer from cursor
     */
    protected static Integer readNullableInt(Cursor obj, String key) {
        int index = obj.getColumnIndex(key);
        return obj.isNull(index) ? null : obj.getInt(index);
    }

    /**
     * Read nullable integer from JSON object
     */
    protected static Integer readNullableInt(JSONObject obj, String key) throws JSONException {
        // isNull is true for a missing key as well as for JSON null, so both give null.
        return obj.isNull(key) ? null : obj.getInt(key);
    }

    /**
     * Read nullable double from cursor
     */
    protected static Double readNullableDouble(Cursor obj, String key) {
        int index = obj.getColumnIndex(key);
        return obj.isNull(index) ? null : obj.getDouble(index);
    }

    /**
     * Read nullable double from JSON object
     */
    protected static Double readNullableDouble(JSONObject obj, String key) throws JSONException {
        return obj.isNull(key) ? null : obj.getDouble(key);
    }

    /**
     * Read string from cursor
     */
    protected static String readString(Cursor obj, String key) {
        return obj.getString(obj.getColumnIndex(key));
    }

    /**
     * Read string from JSON object
     */
    protected static String readString(JSONObject obj, String key) throws JSONException {
        return obj.getString(key);
    }

    /**
     * Read nullable string from cursor
     */
    protected static String readNullableString(Cursor obj, String key) {
        int index = obj.getColumnIndex(key);
        return obj.isNull(index) ? null : obj.getString(index);
    }

    /**
     * Read nullable string from JSON object
     */
    protected static String readNullableString(JSONObject obj, String key) throws JSONException {
        return obj.isNull(key) ? null : obj.getString(key);
    }

    /**
     * Read boolean from cursor
     */
    protected static Boolean readBoolean(Cursor obj, String key) {
        // Booleans are stored as integers. Only 1 reads as true, so 0 or 2 both read as false.
        return obj.getInt(obj.getColumnIndex(key)) == 1;
    }

    /**
     * Read boolean from JSON object
     */
    protected static Boolean readBoolean(JSONObject obj, String key) throws JSONException {
        return obj.getBoolean(key);
    }
}
