/*
 * Defines the local SQLite schema of six tables and hands out one shared open helper for it.
 * Android calls onCreate when the file is first made and onUpgrade when the stored schema version
 * is lower than the one given here. Both go through createTables, and an upgrade first runs
 * dropTables, so every version change discards all stored rows and rebuilds empty tables.
 */
package com.talnetra.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Set on the first getInstance call and kept for the life of the process; the private
   * constructor leaves getInstance as the only way to get a helper.
   */
  private static DatabaseHelper instance = null;

  private DatabaseHelper(Context context) {
    // Database file name, default cursor factory and schema version; raising this number makes the
    // framework call onUpgrade on the next open.
    super(context, "talnetra.db", null, 2016120305);
  }

  /**
   * Get instance of database helper (singleton).
   */
  public static synchronized DatabaseHelper getInstance(Context context) {
    // Only the first caller's context is used, and contexts passed on later calls are ignored;
    // synchronized so two threads cannot each build a helper.
    if (instance == null) {
      instance = new DatabaseHelper(context);
    }

    return instance;
  }

  /**
   * Order does not matter since no table declares foreign keys. A table added here must also be
   * added to dropTables, or onUpgrade fails because its CREATE TABLE finds the table already
   * there.
   */
  private void createTables(SQLiteDatabase db) {
    createClubTable(db);
    createMatchTable(db);
    createUserTable(db);
    createVenueTable(db);
    createCommentTable(db);
    createCommentAnswerTable(db);
  }

  private void createClubTable(SQLiteDatabase db) {
    // Create table club.
    db.execSQL("CREATE TABLE club ("
        + "_id integer primary key autoincrement, "
        + "name varchar(255) not null, "
        + "fullname varchar(255) default null, "
        + "logo varchar(255) default null, "
        + "venueId integer default null, "
        + "venue varchar(255) default null, "
        + "mapZoom integer not null, "
        + "latitude real default null, "
        + "longitude real default null"
    + ")");
  }

  /**
   * Create table match.
   */
  private void createMatchTable(SQLiteDatabase db) {
    // Rows copy club names and logos next to the club ids, so reading a match needs no join with
    // club; scores and status may be null, while mapZoom, official and rankable must be supplied.
    db.execSQL("CREATE TABLE match ("
        + "_id integer primary key autoincrement, "
        + "clubHomeId integer not null, "
        + "clubAwayId integer not null, "
        + "clubHomeName varchar(255) not null, "
        + "clubAwayName varchar(255) not null, "
        + "clubHomeLogo varchar(255) default null, "
        + "clubAwayLogo varchar(255) default null, "
        + "scoreHome integer default null, "
        + "scoreHomeExtraTime integer default null, "
        + "scoreHomePenalties integer default null, "
        + "scoreAway integer default null, "
        + "scoreAwayPenalties integer default null, "
        + "scoreAwayExtraTime integer default null, "
        + "status integer default null, "
        + "date varchar(50) default null, "
        + "hour varchar(10) default null, "
        + "dateStart varchar(20) default null, "
        + "competition varchar(255) default null, "
        + "venueId integer default null, "
        + "venue varchar(255) default null, "
        + "latitude real default null, "
        + "longitude real default null, "
        + "mapZoom integer not null, "
        + "official integer not null, "
        + "rankable integer not null"
    + ")");
  }

  /**
   * Create table user.
   */
  private void createUserTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE user ("
        + "_id integer primary key autoincrement, "
        + "displayName varchar(255) not null, "
        + "about varchar(255) default null, "
        + "background varchar(255) default null, "
        + "avatar varchar(255) default null"
    + ")");
  }

  /**
   * Create table venue.
   */
  private void createVenueTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE venue ("
        + "_id integer primary key autoincrement, "
        + "address varchar(255) not null, "
        + "country varchar(255) not null, "
        + "countryIsoCode varchar(255) not null, "
        + "mapZoom integer not null, "
        + "latitude real default null, "
        + "longitude real default null"
    + ")");
  }

  /**
   * Create table comment.
   */
  private void createCommentTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE comment ("
        + "_id integer primary key autoincrement, "
        + "nbAnswers integer not null"
    + ")");
  }

  /**
   * Create table comment answer.
   */
  private void createCommentAnswerTable(SQLiteDatabase db) {
    // comment_id refers to a comment row, but no constraint enforces it.
    db.execSQL("CREATE TABLE comment_answer ("
        + "_id integer primary key autoincrement, "
        + "comment_id integer not null, "
        + "createdBy_id integer not null, "
        + "createdBy_name varchar(255) not null, "
        + "position integer not null, "
        + "content varchar(255) not null"
    + ")");
  }

  /**
   * IF EXISTS lets this run even where some tables were never created.
   */
  private void dropTables(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS club");
    db.execSQL("DROP TABLE IF EXISTS match");
    db.execSQL("DROP TABLE IF EXISTS user");
    db.execSQL("DROP TABLE IF EXISTS venue");
    db.execSQL("DROP TABLE IF EXISTS comment");
    db.execSQL("DROP TABLE IF EXISTS comment_answer");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // No migration step: data kept only in this database is lost on each upgrade.
    dropTables(db);
    createTables(db);
  }
}
