/*
 * Creates and upgrades the SQLite schema for matches, stages, squads, shooters and scores. Each
 * table's SQL is built once, when the class loads, with String.format from a template and a list
 * of names. SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored
 * version is lower than the one given to the constructor.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Expands to "create table T_MATCHES (_id integer, MATCH_ID integer primary key, NAME text,
   * ...)". Every %s needs a matching argument, or String.format throws when the class loads.
   */
  private final static String CREATE_MATCHES_TABLE = String
                                                       .format("create table %s (%s integer, %s integer primary key, %s text, %s text, %s text, %s integer, %s integer, %s integer);",
                                                           "T_MATCHES", "_id",
                                                           "MATCH_ID", "NAME",
                                                           "TYPE", "FIREARMS",
                                                           "DATE", "MOS_ID",
                                                           "MATCH_MODE");

  /**
   * As in matches, squads and shooters, the domain ID is the primary key here and _id is a plain
   * integer column, which Android cursor adapters look up by that exact name.
   */
  private final static String CREATE_STAGES_TABLE  = String
                                                       .format("create table %s (%s integer, %s integer primary key, %s integer, %s integer, %s text, %s integer, %s integer, %s integer);",
                                                           "T_STAGES", "_id",
                                                           "STAGE_ID", "MATCH_ID",
                                                           "NUMBER", "NAME",
                                                           "ROUNDS", "STATE",
                                                           "FIREARMS");

  private final static String CREATE_SQUADS_TABLE  = String
                                                       .format("create table %s (%s integer, %s integer primary key, %s integer, %s integer, %s text, %s integer);",
                                                           "T_SQUADS", "_id",
                                                           "SQUAD_ID", "MATCH_ID",
                                                           "NUMBER", "NAME",
                                                           "STATE");

  private final static String CREATE_SHOOTERS_TABLE = String
                                                        .format("create table %s (%s integer, %s integer primary key, %s integer, %s integer, %s text, %s text, %s text, %s integer, %s text, %s integer, %s text);",
                                                            "T_SHOOTERS", "_id",
                                                            "SHOOTER_ID", "MATCH_ID",
                                                            "SQUAD_ID", "NAME",
                                                            "LAST", "DIV",
                                                            "CAT", "FAC",
                                                            "STATE",
                                                            "FIREARMS");

  /**
   * Unlike the other tables, scores use _id itself as the primary key. SCORE_NOTE, POINTS and
   * FACTOR are the same columns that onUpgrade adds to older databases.
   */
  private final static String CREATE_SCORES_TABLE   = String
                                                        .format("create table %s (%s integer primary key, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s float, %s text, %s integer, %s float);",
                                                            "T_SCORES", "_id",
                                                            "MATCH_ID", "STAGE_ID",
                                                            "SHOOTER_ID", "A",
                                                            "C", "D",
                                                            "M", "NS",
                                                            "PE", "NPM",
                                                            "TIME", "SCORE_NOTE",
                                                            "POINTS", "FACTOR");

  /**
   * name, factory and version go straight to SQLiteOpenHelper; the version decides whether
   * onCreate or onUpgrade runs when the database is first opened.
   */
  public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    // No table declares foreign keys, so the order of these statements does not matter.
    database.execSQL(CREATE_MATCHES_TABLE);
    database.execSQL(CREATE_SCORES_TABLE);
    database.execSQL(CREATE_SHOOTERS_TABLE);
    database.execSQL(CREATE_STAGES_TABLE);
    database.execSQL(CREATE_SQUADS_TABLE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // SCORE_NOTE is added only to databases older than version 3.
    if (oldVersion < 3) {
      database.execSQL(String.format("alter table %s add column %s text", "T_SCORES",
          "SCORE_NOTE"));
    }
    // POINTS and FACTOR are added on every upgrade call, whatever oldVersion is.
    database.execSQL(String.format("alter table %s add column %s integer", "T_SCORES",
        "POINTS"));
    database.execSQL(String.format("alter table %s add column %s float", "T_SCORES",
        "FACTOR"));
  }
}// DatabaseHelper
