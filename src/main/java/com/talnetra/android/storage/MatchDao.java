package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.ClubDetail;

import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match DAO
 */
public class MatchDao extends DaoHelper {

    /**
     * Load models from JSON
     *
     * @param match Match to update
     * @param json  JSON data that was received from API
     */
    public static void fromJson(ClubDetail match, JSONObject json) throws JSONException {
        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);
        // Both club objects are required. getJSONObject throws JSONException if either is missing.
        JSONObject clubHome = json.getJSONObject("clubHome");
        JSONObject clubAway = json.getJSONObject("clubAway");

        // Setters do not follow the key names, and loadFromDb and saveToDb keep the same pairing
        // under other keys, so change all three together. For example, "mz" is the mapZoom column,
        // "isRankable" is rankable and "ro" is official.
        match.setPhotoCount(readNullableInt(json, "status"));
        match.setLatitude(readNullableDouble(json, "latitude"));
        match.setLongitude(readNullableDouble(json, "longitude"));
        match.setLevel(readInt(json, "mz"));
        // datetime must match the yyyy-MM-dd HH:mm:ss pattern above. It is stored in the dateStart
        // column.
        match.setLocation(formatter.parseDateTime(readString(json, "datetime")));
        match.setCity(readString(json, "date"));
        match.setCountry(readString(json, "hour"));
        match.setCoverUrl(readString(json, "competition"));
        match.setStatus(readNullableInt(json, "venueId"));
        match.setImageUrl(readNullableString(json, "venue"));
        // Only an integer 1 passes true to setMember. "ro" is read through getBoolean instead.
        match.setMember(readInt(json, "isRankable") == 1);
        match.setOpen(readBoolean(json, "ro"));
        // For the home club, id, name and logo go to setRank, setName and setLogoUrl. score,
        // scoreE and scoreP go to setMinAge, setMaxAge and setMemberLimit, stored as scoreHome,
        // scoreHomeExtraTime and scoreHomePenalties.
        match.setRank(readInt(clubHome, "id"));
        match.setName(readString(clubHome, "name"));
        match.setLogoUrl(readString(clubHome, "logo"));
        match.setMinAge(readNullableInt(clubHome, "score"));
        match.setMaxAge(readNullableInt(clubHome, "scoreE"));
        match.setMemberLimit(readNullableInt(clubHome, "scoreP"));
        // For the away club, id, name and logo go to setScore, setSlug and setDescription. score,
        // scoreE and scoreP go to setMemberCount, setPostCount and setEventCount.
        match.setScore(readInt(clubAway, "id"));
        match.setSlug(readString(clubAway, "name"));
        match.setDescription(readString(clubAway, "logo"));
        match.setMemberCount(readNullableInt(clubAway, "score"));
        match.setPostCount(readNullableInt(clubAway, "scoreE"));
        match.setEventCount(readNullableInt(clubAway, "scoreP"));
    }

    /**
     * Load models from database
     *
     * @param match    Match to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(ClubDetail match, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("match", null, "_id=?", new String[]{match.getId() + ""}, null, null, null);

        // When no row is found, the match is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);

        match.setPhotoCount(readNullableInt(c, "status"));
        match.setLatitude(readNullableDouble(c, "latitude"));
        match.setLongitude(readNullableDouble(c, "longitude"));
        match.setLevel(readInt(c, "mapZoom"));
        match.setLocation(formatter.parseDateTime(readString(c, "dateStart")));
        match.setCity(readString(c, "date"));
        match.setCountry(readString(c, "hour"));
        match.setCoverUrl(readString(c, "competition"));
        match.setStatus(readNullableInt(c, "venueId"));
        match.setImageUrl(readNullableString(c, "venue"));
        match.setMember(readInt(c, "rankable") == 1);
        match.setOpen(readBoolean(c, "official"));
        match.setRank(readInt(c, "clubHomeId"));
        match.setName(readString(c, "clubHomeName"));
        match.setLogoUrl(readString(c, "clubHomeLogo"));
        match.setMinAge(readNullableInt(c, "scoreHome"));
        match.setMaxAge(readNullableInt(c, "scoreHomeExtraTime"));
        match.setMemberLimit(readNullableInt(c, "scoreHomePenalties"));
        match.setScore(readInt(c, "clubAwayId"));
        match.setSlug(readString(c, "clubAwayName"));
        match.setDescription(readString(c, "clubAwayLogo"));
        match.setMemberCount(readNullableInt(c, "scoreAway"));
        match.setPostCount(readNullableInt(c, "scoreAwayExtraTime"));
        match.setEventCount(readNullableInt(c, "scoreAwayPenalties"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param match    Match to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(ClubDetail match, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("match", null, "_id=?", new String[]{match.getId() + ""}, null, null, null);

        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        ContentValues v = new ContentValues();

        v.put("clubHomeId", match.getRank());
        v.put("clubAwayId", match.getScore());
        v.put("clubHomeName", match.getName());
        v.put("clubAwayName", match.getSlug());
        v.put("clubHomeLogo", match.getLogoUrl());
        v.put("clubAwayLogo", match.getDescription());
        v.put("status", match.getPhotoCount());
        v.put("latitude", match.getLatitude());
        v.put("longitude", match.getLongitude());
        v.put("mapZoom", match.getLevel());
        v.put("scoreHome", match.getMinAge());
        v.put("scoreHomeExtraTime", match.getMaxAge());
        v.put("scoreHomePenalties", match.getMemberLimit());
        v.put("scoreAway", match.getMemberCount());
        v.put("scoreAwayExtraTime", match.getPostCount());
        v.put("scoreAwayPenalties", match.getEventCount());
        v.put("date", match.getCity());
        v.put("hour", match.getCountry());
        v.put("dateStart", formatter.print(match.getLocation()));
        v.put("competition", match.getCoverUrl());
        v.put("venueId", match.getStatus());
        v.put("venue", match.getImageUrl());
        // Booleans are written as 1 or 0 so the reads in loadFromDb interpret them the same way.
        v.put("rankable", match.isMember() ? 1 : 0);
        v.put("official", match.isOpen() ? 1 : 0);

        // _id is set only on insert. An existing row is updated in place.
        if (c.getCount() == 0) {
            v.put("_id", match.getId());
            db.insert("match", null, v);
        }
        else {
            c.moveToFirst();

            db.update("match", v, "_id=?", new String[]{match.getId() + ""});
        }

        c.close();
    }
}
