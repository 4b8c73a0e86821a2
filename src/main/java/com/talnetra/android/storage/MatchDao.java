package com.talnetra.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.MatchDetail;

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
    public static void fromJson(MatchDetail match, JSONObject json) throws JSONException {
        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);
        // Both club objects are required. getJSONObject throws JSONException if either is missing.
        JSONObject clubHome = json.getJSONObject("clubHome");
        JSONObject clubAway = json.getJSONObject("clubAway");

        // Setters are named for what each key holds, and loadFromDb and saveToDb keep the same
        // pairing under other keys, so change all three together. For example, "mz" is the mapZoom
        // column, "isRankable" is rankable and "ro" is official.
        match.setStatus(readNullableInt(json, "status"));
        match.setLatitude(readNullableDouble(json, "latitude"));
        match.setLongitude(readNullableDouble(json, "longitude"));
        match.setMapZoom(readInt(json, "mz"));
        // datetime must match the yyyy-MM-dd HH:mm:ss pattern above. It is stored in the dateStart
        // column.
        match.setKickOff(formatter.parseDateTime(readString(json, "datetime")));
        match.setDate(readString(json, "date"));
        match.setHour(readString(json, "hour"));
        match.setCompetition(readString(json, "competition"));
        match.setVenueId(readNullableInt(json, "venueId"));
        match.setVenue(readNullableString(json, "venue"));
        // Only an integer 1 passes true to setRankable. "ro" is read through getBoolean instead.
        match.setRankable(readInt(json, "isRankable") == 1);
        match.setReadOnly(readBoolean(json, "ro"));
        // For the home club, id, name and logo go to setHomeId, setHomeName and setHomeLogo. score,
        // scoreE and scoreP go to setHomeScore, setHomeExtraScore and setHomePenaltyScore, stored
        // as scoreHome, scoreHomeExtraTime and scoreHomePenalties.
        match.setHomeId(readInt(clubHome, "id"));
        match.setHomeName(readString(clubHome, "name"));
        match.setHomeLogo(readString(clubHome, "logo"));
        match.setHomeScore(readNullableInt(clubHome, "score"));
        match.setHomeExtraScore(readNullableInt(clubHome, "scoreE"));
        match.setHomePenaltyScore(readNullableInt(clubHome, "scoreP"));
        // For the away club, id, name and logo go to setAwayId, setAwayName and setAwayLogo. score,
        // scoreE and scoreP go to setAwayScore, setAwayExtraScore and setAwayPenaltyScore.
        match.setAwayId(readInt(clubAway, "id"));
        match.setAwayName(readString(clubAway, "name"));
        match.setAwayLogo(readString(clubAway, "logo"));
        match.setAwayScore(readNullableInt(clubAway, "score"));
        match.setAwayExtraScore(readNullableInt(clubAway, "scoreE"));
        match.setAwayPenaltyScore(readNullableInt(clubAway, "scoreP"));
    }

    /**
     * Load models from database
     *
     * @param match    Match to update
     * @param dbHelper Database helper
     * @return true if found in db
     */
    public static boolean loadFromDb(MatchDetail match, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("match", null, "_id=?", new String[]{match.getId() + ""}, null, null, null);

        // When no row is found, the match is left unchanged.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);

        match.setStatus(readNullableInt(c, "status"));
        match.setLatitude(readNullableDouble(c, "latitude"));
        match.setLongitude(readNullableDouble(c, "longitude"));
        match.setMapZoom(readInt(c, "mapZoom"));
        match.setKickOff(formatter.parseDateTime(readString(c, "dateStart")));
        match.setDate(readString(c, "date"));
        match.setHour(readString(c, "hour"));
        match.setCompetition(readString(c, "competition"));
        match.setVenueId(readNullableInt(c, "venueId"));
        match.setVenue(readNullableString(c, "venue"));
        match.setRankable(readInt(c, "rankable") == 1);
        match.setReadOnly(readBoolean(c, "official"));
        match.setHomeId(readInt(c, "clubHomeId"));
        match.setHomeName(readString(c, "clubHomeName"));
        match.setHomeLogo(readString(c, "clubHomeLogo"));
        match.setHomeScore(readNullableInt(c, "scoreHome"));
        match.setHomeExtraScore(readNullableInt(c, "scoreHomeExtraTime"));
        match.setHomePenaltyScore(readNullableInt(c, "scoreHomePenalties"));
        match.setAwayId(readInt(c, "clubAwayId"));
        match.setAwayName(readString(c, "clubAwayName"));
        match.setAwayLogo(readString(c, "clubAwayLogo"));
        match.setAwayScore(readNullableInt(c, "scoreAway"));
        match.setAwayExtraScore(readNullableInt(c, "scoreAwayExtraTime"));
        match.setAwayPenaltyScore(readNullableInt(c, "scoreAwayPenalties"));

        c.close();

        return true;
    }

    /**
     * Save models to database
     *
     * @param match    Match to save
     * @param dbHelper Database helper
     */
    public static void saveToDb(MatchDetail match, DatabaseHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query("match", null, "_id=?", new String[]{match.getId() + ""}, null, null, null);

        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        ContentValues v = new ContentValues();

        v.put("clubHomeId", match.getHomeId());
        v.put("clubAwayId", match.getAwayId());
        v.put("clubHomeName", match.getHomeName());
        v.put("clubAwayName", match.getAwayName());
        v.put("clubHomeLogo", match.getHomeLogo());
        v.put("clubAwayLogo", match.getAwayLogo());
        v.put("status", match.getStatus());
        v.put("latitude", match.getLatitude());
        v.put("longitude", match.getLongitude());
        v.put("mapZoom", match.getMapZoom());
        v.put("scoreHome", match.getHomeScore());
        v.put("scoreHomeExtraTime", match.getHomeExtraScore());
        v.put("scoreHomePenalties", match.getHomePenaltyScore());
        v.put("scoreAway", match.getAwayScore());
        v.put("scoreAwayExtraTime", match.getAwayExtraScore());
        v.put("scoreAwayPenalties", match.getAwayPenaltyScore());
        v.put("date", match.getDate());
        v.put("hour", match.getHour());
        v.put("dateStart", formatter.print(match.getKickOff()));
        v.put("competition", match.getCompetition());
        v.put("venueId", match.getVenueId());
        v.put("venue", match.getVenue());
        // Booleans are written as 1 or 0 so the reads in loadFromDb interpret them the same way.
        v.put("rankable", match.isRankable() ? 1 : 0);
        v.put("official", match.isReadOnly() ? 1 : 0);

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
