/*
 * Keeps one SQLite database of matches, stages, squads, shooters and scores behind static methods
 * that all share the static database handle. The constructor creates that handle's helper and
 * openDatabase opens it, so both must run before any query. Add, update and delete methods check
 * for duplicates by match and number, or by name, and return a localized message taken from the
 * static resources. Result methods read stage scores through joined queries, turn hits and time
 * into points and hit factors, rank them and build HTML tables for a WebView or for files in the
 * export directory. Import and export carry a whole match as encrypted JSON and remap its ids to
 * new ones.
 */
package com.telralor.ipsc.score;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database holder and routines for matches, stages, squads, shooters and scores.
 * A negative stored time marks a points based score.
 */
public class ScoreDatabase {
    /**
     * Number of active stages for each firearm index of the current match, filled by
     * countStagesByFirearm; entries for firearms the match doesn't use stay 0.
     */
    public static int[] stageCountsByFirearm;
    /**
     * Number of active shooters in active squads for each firearm index, filled by
     * countShootersByFirearm; entries for firearms the current match doesn't use stay 0.
     */
    public static int[] shooterCountsByFirearm;
    public static String matchLabelA;
    public static String matchLabelB;
    public static String matchLabelC;
    public static String matchLabelD;
    public static String matchLabelE;
    public static String matchLabelF;
    public static String matchLabelG;
    public static long shootersChangedTime = 0;
    public static long stagesChangedTime = 0;
    public static long squadsChangedTime = 0;
    public static long scoresChangedTime = 0;
    /**
     * Shared match that the export and HTML methods read for name, date, type and firearms;
     * importMatch overwrites its fields and its id with the imported match, and addMatch writes
     * the id into it.
     */
    public static Match currentMatch = new Match();
    /**
     * Its length is the number of firearm indices that every per-firearm loop walks, and each
     * shooter's division and factor strings are read one character per index up to that length.
     */
    public static String[] firearmNames;
    /**
     * Indexed by match type and then by category index; category 0 is never looked up, since it
     * prints no name.
     */
    public static String[][] categoryNames;
    /**
     * Indexed by match type, then firearm index, then the division digit read from a shooter's
     * division string at that firearm's place.
     */
    public static String[][][] divisionNames;
    public static String[] matchTypeNames;
    /**
     * Must be set before any method that returns a message or builds HTML, because they all take
     * their strings from it.
     */
    public static Resources resources; // for get string
    public static int screenShortSide;
    public static int tabBarSize;
    /**
     * These three values are computed once, while the class is being initialized, by
     * CryptoUtil.decryptPbe.
     */
    public static final String firstDecodedText = CryptoUtil.decryptPbe("",
            "7A8DA66E6607B3895FD0B4EB747056CE49F09F283DDF218FC376706CE42385480157C4A99EA9202C7FA91A2AF73E3A381B72D6D4D2D52C9FE9F9EC093D9B39A1AB8BF0768E5ABA4555AC88BEE38F3FFD551CF2B485A1125A3F58E3B1F2F3BD44");
    public static final String secondDecodedText = CryptoUtil.decryptPbe("",
            "7A8DA66E6607B3895FD0B4EB747056CE49F09F283DDF218FC376706CE42385480157C4A99EA9202C7FA91A2AF73E3A381B72D6D4D2D52C9FE9F9EC093D9B39A14FD912B0EEA744708F76991E84DB91B6");
    public static final String thirdDecodedText = CryptoUtil.decryptPbe("",
            "7A8DA66E6607B3895FD0B4EB747056CE0C0480AE44010426A970789249BF750136AF8EAE8EF9E20FAE6EDCEEF9017BC1C732D3D131D1A1580E1DE03E9E32DCCE");
    // data
    private static SQLiteDatabase database;
    /**
     * Created by the constructor; openDatabase asks it for a handle and stores it in the shared
     * database field that every method uses.
     */
    private static DatabaseHelper dbHelper;

    public static int retryCount = 0;

    /**
     * Only creates the helper for the "ipsc.db" file at schema version 4 and stores it in the
     * static field, so a later instance replaces the helper; no database is opened until
     * openDatabase runs.
     */
    public ScoreDatabase(Context context) {
        dbHelper = new DatabaseHelper(context, "ipsc.db",
                null, 4);
    }

    /**
     * Maps match type 0 and 1 to their drawables; any other type falls through the switch and
     * returns 0.
     */
    public static int getMatchTypeIcon(int matchType) {
        int icon = 0;
        switch (matchType) {
            case 0: // IPSC
                icon = R.drawable.ipsc;
                break;
            case 1: // USPSA
                icon = R.drawable.uspsa;
                break;
        }
        return icon;
    }

    /**
     * Returns active stages (STATE 1) whose FIREARMS equals this exact index, ordered by stage
     * number; the overall results and the stage results export both walk this cursor.
     */
    public static Cursor queryStagesByFirearm(int matchId, int firearms) {
        String query = String.format("select * from %s where %s=%d and %s=%d and %s=%d order by %s",
                "T_STAGES", "MATCH_ID", matchId, "STATE", 1, "FIREARMS", firearms, "NUMBER");
        return database.rawQuery(query, null);
    }

    /* active stages of the given firearms, flagged when the shooter has a score on them */
    public static Cursor queryStagesForShooter(int matchId, int shooterId, String firearms) {
        // The bound firearms string is tested with LIKE '%' || FIREARMS || '%', so a stage stays
        // when its firearm digit appears anywhere in that string: with "02", stages of firearm 0
        // and firearm 2 both pass. The left join adds SCORES = 1 for stages this shooter already
        // has a score on and leaves it null otherwise, so every stage stays in the list.
        String query = String.format(
                "select * from %s left outer join %s using (%s) order by %s",
                String.format(
                        "(select * from T_STAGES where (MATCH_ID=%d) and (STATE=1) and (? like '%s' || FIREARMS || '%s'))",
                        matchId, "%", "%"),
                String.format(
                        "(select %s, 1 as %s from T_SCORES where (%s=%d) and (%s=%d))",
                        "STAGE_ID", "SCORES", "MATCH_ID", matchId, "SHOOTER_ID", shooterId),
                "STAGE_ID", "NUMBER");
        return database.rawQuery(query, new String[]{String.valueOf(firearms)});
    }

    /* active stages of the given firearms with the number of scores of active shooters */
    public static Cursor queryStagesWithScoreCounts(int matchId, String firearms) {
        // Uses the same stage filter as queryStagesForShooter. The counted side joins active
        // squads, active shooters of those squads and this match's scores, so SCORES counts only
        // the scores of shooters who are active in an active squad. Stages with no such score keep
        // a null SCORES from the left join.
        String query = String.format(
                "select * from %s left outer join %s using (%s) order by %s",
                String.format(
                        "(select * from T_STAGES where (MATCH_ID=%d) and (STATE=1) and (? like '%s' || FIREARMS || '%s'))",
                        matchId, "%", "%"),
                String.format(
                        "(select %s, count(%s) as %s from %s group by %s)",
                        "STAGE_ID", "SHOOTER_ID", "SCORES",
                        String.format(
                                "((select %s from T_SQUADS where (%s=%d) and (%s=1)) join (select %s, %s from T_SHOOTERS where (%s=%d) and (%s=1)) using (%s) join (select %s, %s from T_SCORES where (%s=%d)) using (%s))",
                                "SQUAD_ID", "MATCH_ID", matchId, "STATE",
                                "SHOOTER_ID", "SQUAD_ID", "MATCH_ID", matchId, "STATE", "SQUAD_ID",
                                "SHOOTER_ID", "STAGE_ID", "MATCH_ID", matchId, "SHOOTER_ID"),
                        "STAGE_ID"), "STAGE_ID", "NUMBER");
        return database.rawQuery(query, new String[]{String.valueOf(firearms)});
    }

    /**
     * With allSquadsQuery, lists active squads whose NAME is the squad label, a space and the
     * number, plus a union row with SQUAD_ID and NUMBER -1 and the all-squads label; ordering by
     * NUMBER puts that row first. Otherwise lists every squad of the match whatever its state,
     * with a SHOOTERS count that is null for squads without shooters; exportMatch reads this
     * second form.
     */
    public static Cursor querySquads(int matchId, boolean allSquadsQuery) {
        String query;
        if (allSquadsQuery) {
            query = String.format(
                    "select _id, SQUAD_ID, STATE, NUMBER, '%s ' || NUMBER as NAME from T_SQUADS where MATCH_ID=%d and STATE=1 union select 0 _id, -1 SQUAD_ID, 0 STATE, -1 NUMBER, '%s' NAME order by NUMBER",
                    resources.getString(R.string.squad), matchId,
                    resources.getString(R.string.all_squads));
        } else {
            String shooters = "(select SQUAD_ID, SHOOTER_ID from T_SHOOTERS where MATCH_ID="
                    + matchId + ")";
            String squadCounts = "(select SQUAD_ID, count(*) SHOOTERS from " + shooters + " group by SQUAD_ID)";
            String squads = "(select * from T_SQUADS where MATCH_ID=" + matchId + ")";
            query = "select * from " + squads + " left join " + squadCounts
                    + " using (SQUAD_ID) order by NUMBER";
        }
        return database.rawQuery(query, null);
    }

    /* score of a shooter on a stage, scoreA is -1 when none is saved */
    public static ScoreRow getScore(int matchId, int stageId, int shooterId) {
        Cursor cursor = database.query("T_SCORES", new String[]{"_id",
                "TIME", "A", "C", "D", "M", "PE",
                "NS", "NPM", "SCORE_NOTE", "POINTS", "FACTOR"},
                String.format("(MATCH_ID=%d) and (STAGE_ID=%d) and (SHOOTER_ID=%d)", matchId, stageId, shooterId),
                null, null, null, null);
        ScoreRow score = new ScoreRow();
        score.matchId = matchId;
        score.shooterId = shooterId;
        // categoryId carries the stage id here, as it does in saveScore and in the import.
        score.categoryId = stageId;
        // The match, stage and shooter ids are filled in either way, so the caller can pass the
        // returned row straight back to saveScore.
        if (cursor.moveToFirst()) {
            score.rawTime = cursor.getFloat(cursor.getColumnIndex("TIME"));
            score.scoreA = cursor.getInt(cursor.getColumnIndex("A"));
            score.scoreC = cursor.getInt(cursor.getColumnIndex("C"));
            score.scoreD = cursor.getInt(cursor.getColumnIndex("D"));
            score.scoreMiss = cursor.getInt(cursor.getColumnIndex("M"));
            score.scorePe = cursor.getInt(cursor.getColumnIndex("PE"));
            score.scoreNs = cursor.getInt(cursor.getColumnIndex("NS"));
            score.scoreNpm = cursor.getInt(cursor.getColumnIndex("NPM"));
            score.note = cursor.getString(cursor.getColumnIndex("SCORE_NOTE"));
            score.points = cursor.getInt(cursor.getColumnIndex("POINTS"));
            String factor = cursor.getString(cursor.getColumnIndex("FACTOR"));
            // A null FACTOR becomes -1, which the result builders read as no stored factor; they
            // then compute points and factor from the hits and the time.
            score.hitFactor = factor == null ? -1 : Float.parseFloat(factor);
        } else {
            score.scoreA = -1;
        }
        cursor.close();
        return score;
    }

    /* used with WebView to create html code of overall results */
    public static String buildOverallResultsPage(int matchId,
                                                 int firearms, int division, int squadId) {
        // The helper returns table rows only, so they are wrapped in one table; when nothing is
        // scored, the no-scores text is wrapped in the same way.
        String html = buildOverallResultsHtml(matchId, firearms, division, squadId);
        return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head>"
                + "<body><table>" + html + "</table></body></html>";
    }

    /* edit number and name of squad */
    public static String updateSquad(int matchId, int squadId, int number, String name) {
        String message = "";
        ContentValues values = new ContentValues();
        // There are three cases. If the number belongs to this squad, only the name changes. If it
        // belongs to another squad, nothing is written. If it is free, number and name both
        // change. getOrCreateSquadId only looks the squad up here, since squadExists has just
        // found the number.
        if (squadExists(matchId, number)) {
            if (getOrCreateSquadId(matchId, number) == squadId) {
                values.put("NAME", name);
                database.update("T_SQUADS", values, String.format("%s=%d and %s=%d", "MATCH_ID", matchId, "SQUAD_ID", squadId), null);
                message = resources.getString(R.string.squad_saved);
            } else {
                message = resources.getString(R.string.squad_already_exists);
            }
        } else {
            values.put("NUMBER", number);
            values.put("NAME", name);
            database.update("T_SQUADS", values, String.format("%s=%d and %s=%d", "MATCH_ID", matchId, "SQUAD_ID", squadId), null);
            message = resources.getString(R.string.squad_saved);
        }
        return message;
    }

    public static String addSquad(int matchId, int number, String name, int state) {
        String message = "";
        // Squad numbers are unique within a match: a duplicate is refused with a message and no
        // row is written. importMatch and getOrCreateSquadId rely on this by looking the id up
        // afterwards.
        if (squadExists(matchId, number)) {
                message = resources.getString(R.string.squad_already_exists);
        } else {
            ContentValues values = new ContentValues();
            values.put("MATCH_ID", matchId);
            values.put("NUMBER", number);
            values.put("NAME", name);
            values.put("STATE", state);
            if (database.insert("T_SQUADS", null, values) != -1) {
                message = resources.getString(R.string.squad_added);
            } else {
                message = resources.getString(R.string.error_occurred_squad_not_added);
            }
        }
        return message;
    }

    /* date or name of match changed, update data */
    public static String updateMatch(Match aMatch) {
        // Only name and date are written; type and firearms keep their stored values, and the
        // success message comes back even when no row has this id.
        ContentValues values = new ContentValues();
        values.put("NAME", aMatch.name);
        values.put("DATE", aMatch.date);
        database.update("T_MATCHES", values, String.format("%s=%d", "MATCH_ID", aMatch.matchId), null);
        return resources.getString(R.string.match_updated);
    }

    /* update the score if one exists, insert it otherwise */
    public static String saveScore(ScoreRow score) {
        // An empty column list is enough, because the cursor only has to tell whether a row for
        // this match, stage and shooter already exists.
        Cursor cursor = database.query("T_SCORES", new String[0],
                String.format("(MATCH_ID=%d) and (STAGE_ID=%d) and (SHOOTER_ID=%d)", score.matchId, score.categoryId, score.shooterId),
                null, null, null, null);
        ContentValues values = new ContentValues();
        values.put("TIME", score.rawTime);
        values.put("A", score.scoreA);
        values.put("C", score.scoreC);
        values.put("D", score.scoreD);
        values.put("M", score.scoreMiss);
        values.put("NS", score.scoreNs);
        values.put("PE", score.scorePe);
        values.put("NPM", score.scoreNpm);
        values.put("SCORE_NOTE", score.note);
        values.put("POINTS", score.points);
        // -1 is stored as a null FACTOR, so readers rebuild the hit factor from the hits; any
        // other value keeps the given points and factor as stored.
        values.put("FACTOR", score.hitFactor == -1 ? null
                : score.hitFactor);
        String message;
        if (cursor.moveToFirst()) {
            database.update("T_SCORES", values, String.format("(MATCH_ID=%d) and (STAGE_ID=%d) and (SHOOTER_ID=%d)", score.matchId, score.categoryId, score.shooterId), null);
            cursor.close();
            message = resources.getString(R.string.score_saved);
        } else {
            // The key columns are added only on insert; an update leaves them as they are.
            values.put("MATCH_ID", score.matchId);
            values.put("STAGE_ID", score.categoryId);
            values.put("SHOOTER_ID", score.shooterId);
            if (database.insert("T_SCORES", null, values) != -1) {
                cursor.close();
                message = resources.getString(R.string.score_saved);
            } else {
                cursor.close();
                message = resources.getString(R.string.error_occurred_score_not_saved);
            }
        }
        return message;
    }

    /* used with WebView to create html code of scorecard */
    public static String buildShooterPage(ShooterData shooter) {
        // Notes are shown because allShooters is false; the two trailing breaks leave room below
        // the card.
        String html = buildScoreVerificationHeader();
        html += buildShooterHtml(shooter, false);
        return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head>"
                + "<body><table>" + html + "</table><br /><br /></body></html>";
    }

    /*
     * Updates a shooter. When a progress helper is given, scores of firearms whose division
     * changed to 0 are removed while the progress dialog shows for at least one second.
     */
    public static String updateShooter(ShooterData originalShooter,
                                       ShooterData newShooter, ProgressTracker progressHelper) {
        String message;
        // shooterExists compares first and last name with the other shooters of the same match, so
        // renaming onto an existing shooter is refused before any score is deleted.
        if (shooterExists(newShooter)) {
            message = ScoreDatabase.resources.getString(R.string.shooter_already_exists);
        } else {
            if (progressHelper != null) {
                long t = System.currentTimeMillis();
                progressHelper.show();
                for (int i = 0; i < ScoreDatabase.firearmNames.length; i++) {
                    // Division strings hold one digit per firearm index, and a digit that turns
                    // into '0' takes the shooter out of that firearm's results, so the scores on
                    // its stages are removed. With "1200" becoming "1000", only index 1 qualifies.
                    // hasScoreForShooter avoids running a delete when there is nothing to remove.
                    if ((newShooter.division.charAt(i) == '0') && (newShooter.division.charAt(i) != originalShooter.division.charAt(i))) {
                        if (ScoreDatabase.hasScoreForShooter(
                                originalShooter.matchId,
                                originalShooter.shooterId, i)) {
                            ScoreDatabase.deleteScoreForShooter(
                                    originalShooter.matchId,
                                    originalShooter.shooterId, i);
                        }
                    }
                }
                // Busy-waits in 50 ms steps until one second has passed since the dialog was
                // shown, so the dialog never just flickers; an interrupt cuts short only the
                // current step.
                while (1000 + t > System.currentTimeMillis()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                }
                progressHelper.dismiss();
            }
            // The row is found by the original match and shooter ids, so only the listed columns
            // of newShooter are written and its ids are not.
            ContentValues values = new ContentValues();
            values.put("SQUAD_ID", newShooter.squadNo);
            values.put("NAME", newShooter.name);
            values.put("LAST", newShooter.last);
            values.put("FIREARMS", newShooter.firearms);
            values.put("DIV", newShooter.division);
            values.put("CAT", newShooter.categoryIndex);
            values.put("FAC", newShooter.minorFlags);
            database.update(
                    "T_SHOOTERS",
                    values,
                    String.format("(MATCH_ID=%d) and (SHOOTER_ID=%d)",
                            originalShooter.matchId, originalShooter.shooterId), null);
            message = ScoreDatabase.resources.getString(R.string.shooter_saved);
        }
        return message;
    }

    /**
     * Builds table rows only: a name bar, then for each firearm the shooter uses a division and
     * factor line, a column header, one row per active stage of that firearm, and a notes or
     * footer block. With allShooters true the notes are left out; exportShootersPage uses that
     * form for every shooter.
     */
    public static String buildShooterHtml(ShooterData shooter, boolean allShooters) {
        StringBuilder sbBody = new StringBuilder();
        sbBody.append("<tr><td colspan=\"12\">"
                + "<table style=\"background-color:silver;\" width=\"100%\">"
                + "<td nowrap>&nbsp;<big><b>");
        sbBody.append(shooter.last).append(" ").append(shooter.name);
        // Category 0 prints nothing; any other index takes its name from categoryNames for the
        // current match type.
        sbBody.append(shooter.categoryIndex == 0 ? "" : " -- <small>"
                + ScoreDatabase.categoryNames[ScoreDatabase.currentMatch.type][shooter.categoryIndex]);
        sbBody.append("</small></big></b></td></table></td></tr>");
        for (int i = 0; i < ScoreDatabase.firearmNames.length; i++) {
            // firearms is a digit string, so contains("" + i) tests whether index i is in it; a
            // single-character test like this holds only while indices stay below ten.
            if (!shooter.firearms.contains("" + i)) {
                continue; // not in firearms, page skipped
            }
            sbBody.append("<tr><td colspan=\"13\" nowrap>&nbsp;&nbsp;")
                    .append(ScoreDatabase.firearmNames[i]).append("<br />&nbsp;&nbsp;<big><b>");
            // The division digit at place i picks the name; a character that isn't a digit makes
            // parseInt throw NumberFormatException.
            sbBody.append(
                    ScoreDatabase.divisionNames[ScoreDatabase.currentMatch.type][i][Integer
                            .parseInt("" + shooter.division.charAt(i))])
                    .append("</big> - ");
            // Factor digit 0 means major and any other digit means minor, matching the scoring
            // branch below.
            sbBody.append(Integer.parseInt(""
                    + shooter.minorFlags.charAt(i)) == 0 ? ScoreDatabase.resources
                    .getString(R.string.major) : ScoreDatabase.resources
                    .getString(R.string.minor)).append("</b></td></tr>");
            // table header
            sbBody.append("<tr>");
            sbBody.append("<td width=\"40px\" nowrap></td>");
            sbBody.append("<td><b>Stg&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>").append(ScoreDatabase.resources
                            .getString(R.string.factor)).append("&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>").append(ScoreDatabase.resources
                            .getString(R.string.pts)).append("&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>A&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>C&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>D&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>MI&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>NS&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>PE&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>NPM&nbsp;&nbsp;</b></td>");
            sbBody.append("<td><b>").append(ScoreDatabase.resources
                            .getString(R.string.time)).append("&nbsp;&nbsp;</b></td>");
            sbBody.append("</tr>");
            // table header bottom margin
            sbBody.append("<tr><td></td>"
                    + "<td colspan=\"11\"><table frame=\"below\" width=\"100%\"></table></td></tr>");
            // find scores for shooter and a fire arm
            ScoreRow score = new ScoreRow();
            // The stages come from a left join, so a stage without a score still gives a row, with
            // null score columns.
            Cursor c = queryStageScoresForShooter(shooter.matchId, shooter.shooterId, i);
            StringBuilder sbNotes = new StringBuilder();
            if (c.moveToFirst()) {
                do {
                    String rawTime = c.getString(c.getColumnIndex("TIME"));
                    // A null TIME marks an unscored stage, which is printed as a row of dashes.
                    if (rawTime == null) {
                        sbBody.append("<tr><td></td><td>").append(c.getString(c.getColumnIndex("NUMBER")))
                                .append("&nbsp;&nbsp;</td>")
                                .append("<td>------&nbsp;&nbsp;</td>")
                                .append("<td>---&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>-&nbsp;&nbsp;</td>")
                                .append("<td>--.--&nbsp;&nbsp;</td></tr>");
                    } else {
                        // The one ScoreRow is reused for every stage row; each scored row
                        // overwrites all the fields that are printed.
                        score.scoreA = c.getInt(c.getColumnIndex("A"));
                        score.scoreC = c.getInt(c.getColumnIndex("C"));
                        score.scoreD = c.getInt(c.getColumnIndex("D"));
                        score.scoreMiss = c.getInt(c.getColumnIndex("M"));
                        score.scoreNs = c.getInt(c.getColumnIndex("NS"));
                        score.scorePe = c.getInt(c.getColumnIndex("PE"));
                        score.scoreNpm = c.getInt(c.getColumnIndex("NPM"));
                        score.rawTime = c.getFloat(c.getColumnIndex("TIME"));
                        score.note = c.getString(c.getColumnIndex("SCORE_NOTE"));
                        score.points = c.getInt(c.getColumnIndex("POINTS"));
                        String factor = c.getString(c
                                .getColumnIndex("FACTOR"));
                        score.hitFactor = factor == null ? -1
                                : Float.parseFloat(factor);
                        // Notes are collected per stage and printed after the stage rows, and only
                        // on a single shooter's card.
                        if (score.note != null && !allShooters) {
                            sbNotes.append("<b>").append(ScoreDatabase.resources
                                            .getString(R.string.stage)).append(" ");
                            sbNotes.append(c.getString(c.getColumnIndex("NUMBER")))
                                    .append(" - </b>").append(score.note).append("<br />");
                        }
                        // A negative time marks a points based score whose magnitude is the hit
                        // factor; points are 5 per A and the time is points divided by factor. A
                        // stored -4.0 with 20 A gives factor 4.0000, 100 points and time 25.00.
                        if (score.rawTime < 0) { // points based
                            score.rawTime = Math.abs(score.rawTime);
                            score.hitFactor = score.rawTime;
                            score.points = score.scoreA * 5;
                            score.rawTime = score.points / score.hitFactor;
                        } else if (score.hitFactor == -1) {
                            // With no stored factor, points come from the hits. Major scores A 5,
                            // C 4, D 2 and minor scores A 5, C 3, D 1; each miss, no-shoot and
                            // procedural costs 10, and NPM costs nothing. Major with 10 A, 4 C, 2
                            // D and one miss in 20.00 s gives 60 points and factor 3.0000; minor
                            // gives 54 points and 2.7000.
                            if (Integer.parseInt("" + shooter.minorFlags.charAt(i)) == 0) {
                                score.points = score.scoreA * 5
                                        + (score.scoreC * 4)
                                        + (score.scoreD * 2)
                                        - ((score.scoreMiss + score.scoreNs + score.scorePe) * 10);
                            } else { // scored as minor
                                score.points = score.scoreA * 5
                                        + (score.scoreC * 3) + score.scoreD
                                        - ((score.scoreMiss + score.scoreNs + score.scorePe) * 10);
                            }
                            // Points are floored at 0, and zero points or zero time give factor 0
                            // instead of a division.
                            score.points = score.points < 0 ? 0 : score.points;
                            if (score.points <= 0 || score.rawTime <= 0)
                                score.hitFactor = 0;
                            else {
                                score.hitFactor = score.points / score.rawTime;
                            }
                        } else { // stored points and factor
                            // Stored points and factor are printed as stored, and A is printed as
                            // 0 for these rows.
                            score.scoreA = 0;
                        }
                        sbBody.append("<tr><td></td><td>")
                                .append(c.getString(c.getColumnIndex("NUMBER")))
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(String.format("%.4f",
                                        score.hitFactor))
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.points)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreA)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreC)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreD)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreMiss)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreNs)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scorePe)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(score.scoreNpm)
                                .append("&nbsp;&nbsp;</td><td>")
                                .append(String.format("%.2f", score.rawTime))
                                .append("&nbsp;&nbsp;</td></tr>");
                    }
                } while (c.moveToNext());
            }
            c.close();
            // The notes block takes the place of the plain footer line, so each firearm section
            // ends with exactly one closing rule.
            if (!allShooters && sbNotes.length() > 0) {
                sbBody.append("<tr><td colspan=\"12\"><b><big>")
                        .append(ScoreDatabase.resources.getString(R.string.notes))
                        .append(":</big></b><br />")
                        .append(sbNotes)
                        .append("</td></tr>")
                        .append("<tr><td colspan=\"12\"><table frame=\"below\" width=\"100%\"></table></td></tr>");
            } else {
                // footer margin
                sbBody.append("<tr><td></td>"
                        + "<td colspan=\"11\"><table frame=\"below\" width=\"100%\"></table></td></tr>"); // footer
            }
            // whitespace between firearms area
            sbBody.append("<tr><td><br /></td></tr>");
        }
        // whitespace between shooters
        sbBody.append("<tr><td><br /></td></tr>");
        return sbBody.toString();
    }

    public static String addStage(StageData data) {
        String message = "";
        // loadStageId both detects a duplicate number and writes the existing id into
        // data.stageId, so after a refusal stageId names the existing stage, and after an insert
        // it holds the new row id or -1. importMatch reads stageId in either case.
        if (loadStageId(data)) {
            message = resources.getString(R.string.stage_already_exists);
        } else {
            ContentValues values = new ContentValues();
            values.put("MATCH_ID", data.matchId);
            values.put("NAME", data.name);
            values.put("NUMBER", data.number);
            values.put("FIREARMS", data.firearmsIndex);
            values.put("ROUNDS", data.rounds);
            values.put("STATE", data.state);
            data.stageId = (int) database.insert("T_STAGES", null, values);
            if (data.stageId != -1) {
                message = resources.getString(R.string.stage_added);
            } else {
                message = resources.getString(R.string.error_occurred_stage_not_added);
            }
        }
        return message;
    }

    /* used with WebView to create html code of stage results */
    public static String buildStageResultsPage(StageData data, int divisionIndex,
                                               int squadId) {
        String html = buildStageResultsHtml(data, divisionIndex, squadId);
        return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head>"
                + "<body><table>" + html + "</table></body></html>";
    }

    /* saves stage changes; a changed round count moves the A hits of all scores of the stage */
    public static String updateStage(StageData originalData, StageData data, ProgressTracker progressHelper) {
        // Looks for a stage that already has the new number; if one exists and it isn't this
        // stage, the change is refused before anything is touched.
        Cursor cursor = database.query("T_STAGES", new String[]{"STAGE_ID"}, String.format("(%s=%d) and (%s=%d)", "MATCH_ID", originalData.matchId, "NUMBER", data.number), null, null, null, null);
        if (cursor.moveToFirst()) {
            if (originalData.stageId != cursor.getInt(cursor.getColumnIndex("STAGE_ID"))) {
                cursor.close();
                return resources.getString(R.string.stage_already_exists);
            }
        }
        cursor.close();
        // The scores belong to shooters of the old firearm, so changing the firearm deletes them
        // all. This runs first, so the round adjustment below then finds no scores to shift.
        if (originalData.firearmsIndex != data.firearmsIndex) {
            deleteStageScores(originalData.matchId, originalData.stageId);
        }

        // Each score's A count moves by the round difference. Going from 12 to 10 rounds gives -2,
        // so every A drops by 2, and the change is refused when the smallest A on the stage is
        // below 2, which keeps every A at 0 or above.
        int difference = data.rounds - originalData.rounds;
        if (difference != 0) {
            boolean tooFewAHits = false;
            if (difference < 0) {
                tooFewAHits = (minStageA(originalData.matchId, originalData.stageId) < Math.abs(difference));
            }
            // With no scores the loop and the progress dialog are skipped. progressHelper is used
            // only when rounds change on a stage that has scores, so it must be non-null in that
            // case.
            cursor = queryStageScoreRows(originalData.matchId, originalData.stageId);
            if (cursor.moveToFirst()) {
                if (tooFewAHits) {
                    cursor.close();
                    return resources.getString(R.string.cant_change_stage_rounds_check_the_scores);
                } else { // rounds change and scores are safe to change
                    long t = System.currentTimeMillis();
                    progressHelper.show();
                    do {
                        int a = cursor.getInt(cursor.getColumnIndex("A"));
                        int stageId = cursor.getInt(cursor.getColumnIndex("STAGE_ID"));
                        int shooterId = cursor.getInt(cursor.getColumnIndex("SHOOTER_ID"));
                        ContentValues values = new ContentValues();
                        values.put("A", a + difference);
                        database.update("T_SCORES", values, String.format("(%s=%d) and (%s=%d) and (%s=%d)", "MATCH_ID", originalData.matchId, "STAGE_ID", stageId, "SHOOTER_ID", shooterId), null);
                    } while (cursor.moveToNext());

                    while (1000 + t > System.currentTimeMillis()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ex) {
                        }
                    }
                    progressHelper.dismiss();
                }
            }
            cursor.close();
        }
        // The stage row is written last, after every check that can still refuse the change.
        ContentValues values = new ContentValues();
        values.put("NUMBER", data.number);
        values.put("ROUNDS", data.rounds);
        values.put("NAME", data.name);
        values.put("FIREARMS", data.firearmsIndex);
        database.update("T_STAGES",
                values,
                String.format("(%s=%d) and (%s=%d)", "MATCH_ID", originalData.matchId, "STAGE_ID", originalData.stageId), null);
        return resources.getString(R.string.stage_saved);
    }

    /**
     * Reads the whole file, decrypts it with CryptoUtil.decryptPbe and parses one JSON object. Its
     * sections are keyed "e" match, "f" stages, "g" squads, "h" shooters and "i" scores, and they
     * are read in that order because later sections refer to ids from earlier ones. Each section
     * keeps parallel lists of file ids and new database ids, and each lasts at least one second so
     * its progress message can be read. A missing section ends only that section.
     */
    public static String importMatch(File importFile, ProgressTracker progressHelper) {
        StringBuilder sbMatch = new StringBuilder();
        JSONObject match = null;
        try {
            FileInputStream fi = new FileInputStream(importFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fi));
            while (true) {
                // readLine drops line breaks, so the text that is decrypted is the file's lines
                // joined with nothing between them.
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sbMatch.append(line);
            }
            br.close();
            match = new JSONObject(
                    CryptoUtil.decryptPbe("", sbMatch
                            .toString()));
        } catch (FileNotFoundException ex) {
            return resources.getString(R.string.error_occurred_match_not_added);
        } catch (IOException ex) {
            return resources.getString(R.string.error_occurred_match_not_added);
        } catch (JSONException ex) {
            return resources.getString(R.string.error_occurred_match_not_added);
        }
        // Cancellation is checked only between steps: after reading, and after each row of each
        // section.
        if (progressHelper.cancelled) {
            return resources.getString(R.string.import_aborted);
        }
        try {
            // A missing "e" object or field throws JSONException and returns the bad-file message;
            // nothing has been written to the database at that point.
            JSONObject jsonMatch = match.getJSONObject("e");
            currentMatch.name = jsonMatch.getString("6");
            currentMatch.date = jsonMatch.getLong("1");
            currentMatch.firearms = jsonMatch.getString("2");
            currentMatch.type = jsonMatch.getInt("3");
            // addMatch sets currentMatch.matchId. When the same match already exists it sets the
            // existing id and only returns a different message, so the import then adds stages,
            // squads, shooters and scores to that match.
            addMatch(currentMatch);
            if (currentMatch.matchId == -1) {
                return resources.getString(R.string.error_occurred_match_not_added);
            }
            waitUntil(0);
        } catch (JSONException e) {
            return resources.getString(R.string.bad_file);
        }
        // Place k in oldStageIds and newStageIds pairs the file's stage id with the id in this
        // database; scores are remapped through indexOf on the old list.
        ArrayList<Integer> oldStageIds = new ArrayList<Integer>();
        ArrayList<Integer> newStageIds = new ArrayList<Integer>();
        try {
            long t = System.currentTimeMillis();
            // A missing "f" array ends the stage section only; the JSONException is swallowed and
            // the import moves on to squads.
            JSONArray array = match.getJSONArray("f");
            progressHelper.setMessage(R.string.importing_stages_);
            // One StageData is reused for every stage; addStage overwrites stageId each time, with
            // either the new id or the id of an existing stage with the same number.
            StageData stage = new StageData();
            stage.matchId = currentMatch.matchId;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonStage = array.getJSONObject(i);
                stage.number = jsonStage.getInt("4");
                stage.rounds = jsonStage.getInt("5");
                stage.firearmsIndex = jsonStage.getInt("2");
                stage.name = jsonStage.getString("6");
                stage.state = jsonStage.getInt("7");
                addStage(stage);
                oldStageIds.add(jsonStage.getInt("0"));
                newStageIds.add(stage.stageId);
                // Only a failed insert stops the import; a duplicate stage number is mapped onto
                // the existing stage.
                if (stage.stageId == -1) {
                    return resources.getString(R.string.error_occurred_stage_not_added);
                }
                if (progressHelper.cancelled) {
                    return resources.getString(R.string.import_aborted);
                }
            }
            waitUntil(t);
        } catch (JSONException ignored) {
        }
        ArrayList<Integer> oldSquadIds = new ArrayList<Integer>();
        ArrayList<Integer> newSquadIds = new ArrayList<Integer>();
        try {
            long t = System.currentTimeMillis();
            JSONArray array = match.getJSONArray("g");
            progressHelper.setMessage(R.string.importing_squads_);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonSquad = array.getJSONObject(i);
                int number = jsonSquad.getInt("4");
                String name = jsonSquad.getString("6");
                int state = jsonSquad.getInt("7");
                // addSquad refuses a duplicate number, and getOrCreateSquadId then returns the
                // existing squad's id, so squads in the file merge into existing ones by number.
                addSquad(currentMatch.matchId, number, name, state);
                int squadId = getOrCreateSquadId(currentMatch.matchId, number);
                oldSquadIds.add(jsonSquad.getInt("0"));
                newSquadIds.add(squadId);
                if (progressHelper.cancelled) {
                    return resources.getString(R.string.import_aborted);
                }
            }
            waitUntil(t);
        } catch (JSONException ignored) {
        }
        ArrayList<Integer> oldShooterIds = new ArrayList<Integer>();
        ArrayList<Integer> newShooterIds = new ArrayList<Integer>();
        try {
            long t = System.currentTimeMillis();
            JSONArray array = match.getJSONArray("h");
            progressHelper.setMessage(R.string.importing_shooters_);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonShooter = array.getJSONObject(i);
                ShooterData shooter = new ShooterData();
                shooter.matchId = currentMatch.matchId;
                // The file's squad id under "8" is translated through the paired squad lists into
                // the id in this database.
                shooter.squadNo = newSquadIds.get(oldSquadIds.indexOf(jsonShooter.getInt("8")));
                shooter.name = jsonShooter.getString("6");
                shooter.last = jsonShooter.getString("9");
                shooter.division = jsonShooter.getString("a");
                shooter.minorFlags = jsonShooter.getString("b");
                shooter.categoryIndex = jsonShooter.getInt("c");
                shooter.firearms = jsonShooter.getString("2");
                shooter.state = jsonShooter.getInt("7");
                addShooter(shooter);
                // A shooterId of -1 after addShooter means the insert failed, which ends the
                // import.
                if (shooter.shooterId == -1) {
                    return resources.getString(R.string.error_occurred_shooter_not_added);
                }
                if (progressHelper.cancelled) {
                    return resources.getString(R.string.import_aborted);
                }
                // Ids are recorded only after both checks, so the lists hold only shooters that
                // were stored.
                oldShooterIds.add(jsonShooter.getInt("0"));
                newShooterIds.add(shooter.shooterId);
            }
            waitUntil(t);
        } catch (JSONException ignored) {
        }
        try {
            long t = System.currentTimeMillis();
            JSONArray array = match.getJSONArray("i");
            progressHelper.setMessage(R.string.importing_scores_);
            String message;
            String saveFailed = resources.getString(R.string.error_occurred_score_not_saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonScore = array.getJSONObject(i);
                ScoreRow score = new ScoreRow();
                score.matchId = currentMatch.matchId;
                // Backups once left out the shooters of inactive squads but kept their scores: skipped.
                int shooterIndex = oldShooterIds.indexOf(jsonScore.getInt("d"));
                if (shooterIndex == -1) {
                    continue;
                }
                score.shooterId = newShooterIds.get(shooterIndex);
                // Stage ids from the file are translated the same way as shooter ids, through the
                // paired stage lists.
                score.categoryId = newStageIds.get(oldStageIds
                        .indexOf(jsonScore.getInt("j")));
                score.scoreA = jsonScore.getInt("k");
                score.scoreC = jsonScore.getInt("l");
                score.scoreD = jsonScore.getInt("m");
                score.scoreMiss = jsonScore.getInt("n");
                score.scoreNs = jsonScore.getInt("o");
                score.scorePe = jsonScore.getInt("p");
                score.scoreNpm = jsonScore.getInt("q");
                score.rawTime = (float) jsonScore.getDouble("r");
                // Export writes a null note, and org.json's put removes a key whose value is null,
                // so a missing "s" is expected and leaves note unset.
                try {
                    score.note = jsonScore.getString("s");
                } catch (Exception ignored) {
                }
                // The factor "u" and the points "t" must both be readable; if either read fails,
                // hitFactor becomes -1 and points and factor are later rebuilt from the hits. A
                // factor that was read before a failing points read is reset to -1 as well.
                try {
                    score.hitFactor = Float.parseFloat(jsonScore
                            .getString("u"));
                    score.points = jsonScore.getInt("t");
                } catch (Exception ex) {
                    score.hitFactor = -1;
                }
                // The save is judged by comparing its returned message with the failure string.
                message = saveScore(score);
                if (message.equals(saveFailed)) {
                    return resources.getString(R.string.error_occurred_score_not_saved);
                }
                if (progressHelper.cancelled) {
                    return resources.getString(R.string.import_aborted);
                }
            }
            waitUntil(t);
        } catch (JSONException ignored) {
        }
        return resources.getString(R.string.successfully_imported);
    }

    /**
     * Writes currentMatch, its stages in every state, its shooters sorted by last and first name,
     * all its squads and all its scores into one JSON object using the keys importMatch reads. The
     * object is encrypted with CryptoUtil.encryptPbe and saved as filename plus ".mos". A section
     * with no rows is left out, which importMatch accepts. The ids written are this database's
     * ids, and import maps them to new ones.
     */
    public static String exportMatch(String filename, ProgressTracker progressHelper) {
        JSONObject match = new JSONObject();
        try {
            JSONObject jsonMatch = new JSONObject();
            jsonMatch.put("6", currentMatch.name);
            jsonMatch.put("1", currentMatch.date);
            jsonMatch.put("2", currentMatch.firearms);
            jsonMatch.put("3", currentMatch.type);
            match.put("e", jsonMatch);
        } catch (JSONException ex) {
        }
        Cursor c = queryStages(currentMatch.matchId);
        if (c.moveToFirst()) {
            try {
                JSONArray array = new JSONArray();
                do {
                    JSONObject jsonStage = new JSONObject();
                    jsonStage.put("0", c.getInt(c.getColumnIndex("STAGE_ID")));
                    jsonStage.put("4", c.getInt(c.getColumnIndex("NUMBER")));
                    jsonStage.put("5", c.getInt(c.getColumnIndex("ROUNDS")));
                    jsonStage.put("2", c.getInt(c.getColumnIndex("FIREARMS")));
                    jsonStage.put("6", c.getString(c.getColumnIndex("NAME")));
                    jsonStage.put("7", c.getInt(c.getColumnIndex("STATE")));
                    array.put(jsonStage);
                    if (progressHelper.cancelled) {
                        c.close();
                        return resources.getString(R.string.export_aborted);
                    }
                } while (c.moveToNext());
                match.put("f", array);
            } catch (JSONException ignored) {
            }
        }
        c.close();
        c = database.query("T_SHOOTERS", null, "MATCH_ID=?",
                new String[]{String.valueOf(currentMatch.matchId)}, null, null, "LAST, NAME");
        if (c.moveToFirst()) {
            try {
                JSONArray array = new JSONArray();
                do {
                    JSONObject jsonShooter = new JSONObject();
                    jsonShooter.put("0", c.getInt(c.getColumnIndex("SHOOTER_ID")));
                    jsonShooter.put("8", c.getInt(c.getColumnIndex("SQUAD_ID")));
                    jsonShooter.put("6", c.getString(c.getColumnIndex("NAME")));
                    jsonShooter.put("9", c.getString(c.getColumnIndex("LAST")));
                    jsonShooter.put("a", c.getString(c.getColumnIndex("DIV")));
                    jsonShooter.put("b", c.getString(c.getColumnIndex("FAC")));
                    jsonShooter.put("c", c.getInt(c.getColumnIndex("CAT")));
                    jsonShooter.put("2", c.getString(c.getColumnIndex("FIREARMS")));
                    jsonShooter.put("7", c.getInt(c.getColumnIndex("STATE")));
                    array.put(jsonShooter);
                    if (progressHelper.cancelled) {
                        c.close();
                        return resources.getString(R.string.export_aborted);
                    }
                } while (c.moveToNext());
                match.put("h", array);
            } catch (JSONException ignored) {
            }
        }
        c.close();
        // querySquads without the all-squads row returns every squad of the match with its state,
        // so inactive squads are exported too.
        c = querySquads(currentMatch.matchId, false);
        if (c.moveToFirst()) {
            try {
                JSONArray array = new JSONArray();
                do {
                    JSONObject jsonSquad = new JSONObject();
                    jsonSquad.put("0", c.getInt(c.getColumnIndex("SQUAD_ID")));
                    jsonSquad.put("4", c.getInt(c.getColumnIndex("NUMBER")));
                    jsonSquad.put("6", c.getString(c.getColumnIndex("NAME")));
                    jsonSquad.put("7", c.getInt(c.getColumnIndex("STATE")));
                    array.put(jsonSquad);
                    if (progressHelper.cancelled) {
                        c.close();
                        return resources.getString(R.string.export_aborted);
                    }
                } while (c.moveToNext());
                match.put("g", array);
            } catch (JSONException ignored) {
            }
        }
        c.close();
        c = queryScores(currentMatch.matchId);
        if (c.moveToFirst()) {
            try {
                JSONArray array = new JSONArray();
                do {
                    JSONObject jsonScore = new JSONObject();
                    jsonScore
                            .put("d", c.getInt(c.getColumnIndex("SHOOTER_ID")));
                    jsonScore.put("j", c.getInt(c.getColumnIndex("STAGE_ID")));
                    jsonScore.put("k", c.getInt(c.getColumnIndex("A")));
                    jsonScore.put("l", c.getInt(c.getColumnIndex("C")));
                    jsonScore.put("m", c.getInt(c.getColumnIndex("D")));
                    jsonScore.put("n", c.getInt(c.getColumnIndex("M")));
                    jsonScore.put("o", c.getInt(c.getColumnIndex("NS")));
                    jsonScore.put("p", c.getInt(c.getColumnIndex("PE")));
                    jsonScore.put("q", c.getInt(c.getColumnIndex("NPM")));
                    // A negative time is written as it is, so points based scores keep their sign
                    // and stay points based after import.
                    jsonScore.put("r",
                            c.getFloat(c.getColumnIndex("TIME")));
                    jsonScore.put("s",
                            c.getString(c.getColumnIndex("SCORE_NOTE")));
                    jsonScore.put("t", c.getInt(c.getColumnIndex("POINTS")));
                    // FACTOR is read as text; a null factor drops the key, which makes importMatch
                    // fall back to scoring from the hits.
                    jsonScore.put("u",
                            c.getString(c.getColumnIndex("FACTOR")));
                    array.put(jsonScore);
                    if (progressHelper.cancelled) {
                        c.close();
                        return resources.getString(R.string.export_aborted);
                    }
                } while (c.moveToNext());
                match.put("i", array);
            } catch (JSONException ignored) {
            }
        }
        c.close();
        return saveFileToSdcard(filename + ".mos", CryptoUtil
                .encryptPbe("", match.toString()));
    }

    private static String saveFileToSdcard(String filename, String content) {
        // Writes the content into the export directory and returns a message. A
        // FileNotFoundException when opening the file is reported as an invalid file name, and any
        // other IO error as not saved. The writer uses the platform default charset.
        String dir = getExportDirectory();
        String message = "";
        if (dir != null) {
            try {
                FileOutputStream fos = new FileOutputStream(dir
                        + "/" + filename);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                try {
                    osw.write(content);
                    osw.flush();
                } finally {
                    osw.close();
                }
                message = filename
                        + " "
                        + resources.getString(R.string.saved_to_sdcard);
            } catch (FileNotFoundException ex) {
                message = resources.getString(R.string.file_name_not_valid);
            } catch (IOException ex) {
                message = resources.getString(R.string.error_occurred_file_not_saved);
            }
        } else {
            message = resources.getString(R.string.error_cant_create_directory);
        }
        return message;
    }

    public static void openDatabase() {
        try {
            // Falls back to a read-only handle when the writable one can't be opened. The
            // constructor must already have created dbHelper.
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            database = dbHelper.getReadableDatabase();
        }
    }

    private static void waitUntil(long time) {
        // Sleeps out whatever is left of one second after time: started at t and called at t + 300
        // ms, it sleeps 700 ms; if the second has already passed, it returns at once.
        long difference = time + 1000 - System.currentTimeMillis();
        if (difference > 0) {
            try {
                Thread.sleep(difference);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the division digits used by active shooters of active squads for one firearm, headed
     * by a combined row whose DIV is -1.
     */
    public static Cursor queryDivisions(int matchId, int firearmIndex) {
        // In LIKE, '_' matches any single character, so putting '0' at the firearm's place gives
        // for example "_0__" for index 1. "not like" then drops shooters whose digit there is 0,
        // and substr is 1-based, hence firearmIndex + 1.
        StringBuilder sbDivs = new StringBuilder("____");
        sbDivs.replace(firearmIndex, firearmIndex + 1, "0");
        String shooters = String
                .format("(select %s, %s from %s where %s=%d and %s=%d and %s not like '%s')",
                        "SQUAD_ID", "DIV", "T_SHOOTERS", "MATCH_ID",
                        matchId, "STATE", 1, "DIV", sbDivs);
        String squads = String.format(
                "(select %s, %s from %s where %s=%d and %s=%d)", "_id",
                "SQUAD_ID", "T_SQUADS", "MATCH_ID", matchId, "STATE", 1);
        // Each row is a distinct pair of squad _id and digit; the union puts the -1 row first,
        // because SQLite sorts numbers before text.
        String query = String
                .format("select 1 %s, -1 %s union select distinct %s, substr(%s, %d, 1) as %s from %s join %s using (%s) order by %s",
                        "_id", "DIV", "_id", "DIV", firearmIndex + 1, "DIV",
                        shooters, squads, "SQUAD_ID", "DIV");
        Cursor cursor = database.rawQuery(query, null);
        // One row means no matching shooter, so null is returned and callers skip the firearm. Two
        // rows mean a single pair, where a combined table would repeat that same division, so the
        // query runs again without the -1 row.
        if (cursor.getCount() <= 2) {
            if (cursor.getCount() == 1) { // no division
                cursor.close();
                cursor = null;
            } else {
                cursor.close();
                query = String
                        .format("select distinct %s, substr(%s, %d, 1) as %s from %s join %s using (%s) order by %s",
                                "_id", "DIV", firearmIndex + 1, "DIV", shooters,
                                squads, "SQUAD_ID", "DIV");
                cursor = database.rawQuery(query, null);
            }
        }
        return cursor;
    }

    /* squadId -1 selects all squads */
    public static Cursor queryShootersByFilter(int matchId, int squadId,
                                               int firearmsIndex, int stageId) {
        // The SCORES flag is 1 when the shooter already has a score on stageId and null otherwise.
        // FIREARMS '%i%' keeps shooters whose firearm string contains digit i, and any squadId
        // other than -1 is matched exactly by LIKE.
        String scores = String
                .format("(select %s, 1 as %s from T_SCORES where (%s=%d) and (%s=%d))",
                        "SHOOTER_ID", "SCORES", "MATCH_ID", matchId,
                        "STAGE_ID", stageId);
        String shooters = String
                .format("(select * from T_SHOOTERS where (MATCH_ID=%d) and (STATE=1) and (SQUAD_ID like '%s') and (FIREARMS like '%s'))",
                        matchId, squadId == -1 ? "%" : squadId + "",
                        "%" + firearmsIndex + "%");
        String query = String
                .format("select * from %s join %s using (SQUAD_ID) left outer join %s using (SHOOTER_ID) order by LAST, NAME",
                        String.format(
                                "(select %s from %s where (%s=%d) and (%s=1) and (%s like '%s'))",
                                "SQUAD_ID", "T_SQUADS", "MATCH_ID", matchId, "STATE",
                                "SQUAD_ID", squadId == -1 ? "%" : squadId + ""), shooters,
                        scores);
        return database.rawQuery(query, null);
    }

    /* Rejects a match whose name, type, firearms and day are all duplicated. */
    public static String addMatch(Match theMatch) {
        // Candidates share name, firearms and type. The day test compares day of year and year in
        // the device's default time zone, so two dates on the same day count as one match. On a
        // duplicate, matchId is set to the found match, and importMatch then writes into it.
        String query = String.format("select %s, %s from %s where %s=? and %s=? and %s=%d", "MATCH_ID", "DATE", "T_MATCHES", "NAME", "FIREARMS", "TYPE", theMatch.type);
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(theMatch.name), String.valueOf(theMatch.firearms)});
        while (cursor.moveToNext()) {
            Calendar oldCal = Calendar.getInstance();
            Calendar newCal = Calendar.getInstance();
            oldCal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("DATE")));
            newCal.setTimeInMillis(theMatch.date);
            if (newCal.get(Calendar.DAY_OF_YEAR) == oldCal.get(Calendar.DAY_OF_YEAR) && newCal.get(Calendar.YEAR) == oldCal.get(Calendar.YEAR)) {
                theMatch.matchId = cursor.getInt(cursor.getColumnIndex("MATCH_ID"));
                cursor.close();
                return resources.getString(R.string.match_already_exists);
            }
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("NAME", theMatch.name);
        values.put("TYPE", theMatch.type);
        values.put("FIREARMS", theMatch.firearms);
        values.put("DATE", theMatch.date);
        values.put("MATCH_MODE", "0");
        theMatch.matchId = (int) database.insert("T_MATCHES", null, values);
        if (theMatch.matchId != -1) {
            return resources.getString(R.string.match_added);
        } else {
            return resources.getString(R.string.error_occurred_match_not_added);
        }
    }

    public static String addShooter(ShooterData data) {
        String message = "";
        // The duplicate check is shooterExists: a shooter in the same match with the same first
        // and last name, compared with LIKE. On insert, shooterId receives the new row id, or -1
        // when the insert fails.
        if (shooterExists(data)) {
                message = resources.getString(R.string.shooter_already_exists);
        } else {
            ContentValues values = new ContentValues();
            values.put("MATCH_ID", data.matchId);
            values.put("SQUAD_ID", data.squadNo);
            values.put("NAME", data.name);
            values.put("LAST", data.last);
            values.put("FIREARMS", data.firearms);
            values.put("DIV", data.division);
            values.put("CAT", data.categoryIndex);
            values.put("FAC", data.minorFlags);
            values.put("STATE", data.state);
            data.shooterId = (int) database.insert("T_SHOOTERS", null, values);
            if (data.shooterId != -1) {
                message = resources.getString(R.string.shooter_added);
            } else {
                message = resources.getString(R.string.error_occurred_shooter_not_added);
            }
        }
        return message;
    }

    /* overall results of all firearms and divisions, saved to a file */
    public static String exportScoresPage(String filename, ProgressTracker progressHelper) {
        // Builds a full HTML page with one overall results table per division row of each firearm
        // in currentMatch.firearms, including the combined row whenever queryDivisions returns it.
        // The page is saved under filename as given, with no extension added.
        StringBuilder sbHtml = new StringBuilder();
        sbHtml.append("<!DOCTYPE html>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />")
                .append("<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head><body>")
                .append("<table style=\"margin:0 auto;\">");
        int beforeLength = sbHtml.length();
        for (int i = 0; i < currentMatch.firearms.length(); i++) {
            // firearms holds one digit per firearm used, so "02" yields firearm indices 0 and 2.
            int firearmIndex = Integer.parseInt("" + currentMatch.firearms.charAt(i));
            Cursor c = queryDivisions(currentMatch.matchId, firearmIndex);
            if (c != null && c.moveToFirst()) { // not loaded when null
                do {
                    String table = buildOverallResultsHtml(
                            currentMatch.matchId,
                            firearmIndex,
                            c.getInt(c.getColumnIndex("DIV")), -1);
                    // Tables are compared with the no-scores text, so divisions without scores add
                    // nothing to the page.
                    if (!table.equals(resources.getString(R.string.no_scores))) {
                        sbHtml.append(table);
                    }
                    if (progressHelper.cancelled) {
                        c.close();
                        return ScoreDatabase.resources.getString(R.string.export_aborted);
                    }
                } while (c.moveToNext());
                c.close();
            }
        }
        // An unchanged length means no table was added, so the page shows the no-scores text
        // instead.
        if (beforeLength == sbHtml.length()) {
            sbHtml.append(resources.getString(R.string.no_scores));
        }
        sbHtml.append("</table><br /><br /><br />").append("</body></html>");
        return saveFileToSdcard(filename, sbHtml.toString());
    }

    /**
     * Reads every score of the stage for the chosen division and squad, turns each into points and
     * a hit factor, then scales them against the best factor. percent is factor over best times
     * 100, and finalScore is factor over best times the stage maximum of rounds × 5: with 12
     * rounds, a best of 5.0 and an own factor of 4.0 give 80.00% and 48.0000. Rows with factor 0
     * get 0 for both, so a stage where nobody scored never divides by zero.
     */
    private static ArrayList<ScoreRow> computeStageScores(StageData data, int divisionIndex, int squadId) {
        Cursor cursor = queryStageScores(data, divisionIndex, squadId);
        ArrayList<ScoreRow> stageScores = new ArrayList<ScoreRow>();
        float highestHitFactor = 0;
        if (cursor.moveToFirst()) {
            do {
                ScoreRow newScore = new ScoreRow();
                newScore.shooterId = cursor.getInt(cursor.getColumnIndex("SHOOTER_ID"));
                newScore.name = cursor.getString(cursor.getColumnIndex("NAME"));
                newScore.lastName = cursor.getString(cursor.getColumnIndex("LAST"));
                newScore.categoryIndex = cursor.getInt(cursor.getColumnIndex("CAT"));
                newScore.scoreA = cursor.getInt(cursor.getColumnIndex("A"));
                newScore.scoreC = cursor.getInt(cursor.getColumnIndex("C"));
                newScore.scoreD = cursor.getInt(cursor.getColumnIndex("D"));
                newScore.scoreMiss = cursor.getInt(cursor.getColumnIndex("M"));
                newScore.scoreNs = cursor.getInt(cursor.getColumnIndex("NS"));
                newScore.scorePe = cursor.getInt(cursor.getColumnIndex("PE"));
                newScore.rawTime = cursor.getFloat(cursor.getColumnIndex("TIME"));
                newScore.points = cursor.getInt(cursor.getColumnIndex("POINTS"));
                String factoring = cursor.getString(cursor.getColumnIndex("FACTOR"));
                newScore.hitFactor = factoring == null ? -1 : Float.parseFloat(factoring);
                // Same points based rule as on the scorecard: the magnitude of the stored time is
                // the factor, points are 5 per A, and the time shown is points divided by factor.
                if (newScore.rawTime < 0) { // points based
                    newScore.rawTime = Math.abs(newScore.rawTime);
                    newScore.hitFactor = newScore.rawTime;
                    newScore.points = newScore.scoreA * 5;
                    newScore.rawTime = newScore.points / newScore.hitFactor;
                } else if (newScore.hitFactor == -1) {
                    // The factor digit at this stage's firearm place in FAC decides major or
                    // minor, as on the scorecard.
                    if (cursor.getString(cursor.getColumnIndex("FAC")).charAt(data.firearmsIndex) == '0') { // Major
                        newScore.points = (5 * newScore.scoreA) + (4 * newScore.scoreC)
                                + (2 * newScore.scoreD) - (10 * (newScore.scoreMiss + newScore.scoreNs + newScore.scorePe));
                    } else { // Minor
                        newScore.points = (5 * newScore.scoreA) + (3 * newScore.scoreC)
                                + (newScore.scoreD) - (10 * (newScore.scoreMiss + newScore.scoreNs + newScore.scorePe));
                    }
                    newScore.points = newScore.points < 0 ? 0 : newScore.points;
                    if (newScore.points <= 0 || newScore.rawTime <= 0) {
                        newScore.hitFactor = 0;
                    } else {
                        newScore.hitFactor = newScore.points / newScore.rawTime;
                    }
                } else { // stored points and factor
                    // Unlike the scorecard, stored points are divided by the stored time here, so
                    // the stored factor is replaced by points over time.
                    if (newScore.points <= 0 || newScore.rawTime <= 0) {
                        newScore.hitFactor = 0;
                    } else {
                        newScore.hitFactor = newScore.points / newScore.rawTime;
                    }
                }
                // The best factor is tracked while reading, so the scaling loop below needs no
                // second pass over the cursor.
                if (highestHitFactor < newScore.hitFactor) {
                    highestHitFactor = newScore.hitFactor;
                }
                stageScores.add(newScore);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int i = 0; i < stageScores.size(); i++) {
            ScoreRow stageScore = stageScores.get(i);
            if (stageScore.hitFactor > 0) {
                stageScore.percent = (stageScore.hitFactor / highestHitFactor) * 100;
                stageScore.finalScore = (stageScore.hitFactor / highestHitFactor) * (data.rounds * 5);
            } else {
                stageScore.finalScore = 0;
                stageScore.percent = 0;
            }
        }
        return stageScores;
    }

    public static void closeDatabase() {
        // Closes the shared handle; openDatabase must run again before any further query.
        database.close();
    }

    /* number of active shooters in active squads for each firearm of the current match */
    public static void countShootersByFirearm(int matchId) {
        // The array is rebuilt on every call, so firearms the current match doesn't use read 0.
        shooterCountsByFirearm = new int[firearmNames.length];
        for (int i = 0; i < firearmNames.length; i++) {
            if (!currentMatch.firearms.contains("" + i)) {
                continue; // was not shooting this
            }
            // %S upper-cases its argument, which leaves "FIREARMS" unchanged. Active shooters
            // whose firearm string contains digit i are joined to active squads, and the row count
            // is the number stored.
            String query = String
                    .format("select * from (select %s from %s where (%s=%d) and (%S like '%s') and (%s=%d)) ",
                            "SQUAD_ID", "T_SHOOTERS", "MATCH_ID", matchId,
                            "FIREARMS", "%" + i + "%", "STATE", 1);
            query += "join "
                    + String.format(
                    "(select %s from %s where (%s=%d) and (%s=%d)) using (%s)",
                    "SQUAD_ID", "T_SQUADS", "MATCH_ID", matchId,
                    "STATE", 1, "SQUAD_ID");
            Cursor c = database.rawQuery(query, null);
            shooterCountsByFirearm[i] = c.getCount();
            c.close();
        }
    }

    public static void updateShooterSquad(int matchId, int shooterId, int newSquad) {
        ContentValues values = new ContentValues();
        // newSquad is stored in SQUAD_ID as it is, so callers pass a squad id, not a squad number.
        values.put("SQUAD_ID", newSquad);
        database.update("T_SHOOTERS", values,
                String.format("(MATCH_ID=%d) and (SHOOTER_ID=%d)",
                        matchId,
                        shooterId), null);
    }

    private static boolean loadStageId(StageData data) {
        // Returns true when a stage with this number exists in the match, and then sets
        // data.stageId to it; otherwise data is left unchanged.
        boolean rc = true;
        String query = String.format(
                "select %s from %s where (%s=%d) and (%s=%d)", "STAGE_ID",
                "T_STAGES", "MATCH_ID", data.matchId, "NUMBER", data.number);
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            data.stageId = c.getInt(c.getColumnIndex("STAGE_ID"));
        } else {
            rc = false;
        }
        c.close();
        return rc;
    }

    /* get the directory with path, null when it can't be created */
    public static String getExportDirectory() {
        // Returns the path when the directory already exists or mkdir creates it; mkdir creates
        // only the last level, so the storage root must already exist.
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + "MOS IPSC Score";
        File dir = new File(dirPath);
        return !dir.exists() && !dir.mkdir() ? null
                : dir.getAbsolutePath();
    }

    private static String buildStageResultsHtml(StageData data, int divisionIndex, int squadId) {
        ArrayList<ScoreRow> stageScores = computeStageScores(data, divisionIndex, squadId);
        // The no-scores text is returned alone, and the export callers compare against it to skip
        // the table.
        if (stageScores.size() == 0) {
            return resources.getString(R.string.no_scores);
        }
        // Row numbers follow whatever order FinalScoreComparator gives.
        Collections.sort(stageScores, new FinalScoreComparator());
        StringBuilder sbBody = new StringBuilder();
        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append("<tr><td colspan=\"6\" nowrap><br /><big>");
        sbHeader.append(firearmNames[data.firearmsIndex]).append("<br /><big><b>");
        sbHeader.append(divisionIndex == -1 ? resources.getString(R.string.combined) : divisionNames[currentMatch.type][data.firearmsIndex][divisionIndex]).append("</big> -- ");
        sbHeader.append(ScoreDatabase.resources.getString(R.string.overall_stage_results)).append( "<br />");
        sbHeader.append(currentMatch.name).append("</b></big><br /><small>");

        // DateFormat.format applies the localized pattern from resources to the match date given
        // in milliseconds.
        sbHeader.append(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), currentMatch.date));
        sbHeader.append("</small></td><td valign=\"top\"><br />");
        // Embeds a 40 by 40 image as an inline data URI, so the page needs no separate image file.
        sbHeader.append("<img width=\"40\" height=\"40\" src=\"data:image/png;base64,");
        sbHeader.append("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsSAAALEgHS3X78AAAAB3RJTUUH3AkFEBYsoYCe8wAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAPyElEQVRYw42YeXhV5Z3HP+85d783d8l2swdIAgmQaFjGsrjUTlUEsWP1scvUZaiI00dnsVMdx45V22c6OjxqlaqtK4g6toIFLAoiU/bFxqBAlIRgErLnZr03995zz3nf+eMmMVDAvn++Z3k/5/vbj+ACq6okj4bWLgDsulYDFAohEgolUGfcKoQQChBSKWtOed7+Q593JH1uF9F4AqUUQggAysvLQ8DFU6dOXelwOK4ArEQisa2rq2ttMpk83NTUNAqoUCjEwMAAgr9uzZpelLWjpiwctiwJQqBrgnFIpcCSFi6HnROn+/i4seuHCl486x322traG5csWfLgsmXLZs6YMYPMzEwAIpEIR48eZdOmTZ/s2bPn4UOHDm0CzGAw+FcBTvU47RvvvXnBRT/5zmLVMxATKSlpaougaQKpJPmZPgI+NyGfi20fNXPvr9/viAzFb0+a5rY92zez+JvXsXjx4p/df//9Dy5ZskTXNE2d4xwBsGHDBvOpp556YNeuXU8Apv4VcDmzSnN/c9X8sktvunyWNKUUQiC2HW5iJG5g0zViiRR1n3dSVpBJ/8goOSGPctg0v5Ey57b1Du9/ad0bXUVFRStXr179+JIlSzTSugshhFBKCZG2vVBKAaiqqird7/df2dzcfKyjo6PhQoCuoM/1yA+X1n6vKCdD1EwLi5Rlibgh1dFT3WLpgulk+twU5/g53TdC0OdC03TldToYiiUpL8zOPdXVX9E/HN+2atWqbatWrbKpNIUY90chBGNgpHmVEEKomTNnap999tmsnp6eV84HKIBv37l87s+rp+Y5kimLWVPDImGk6B2IiWg8RUk4SDyRwlIwFEuSMEyKsjOEqZQYGomTl+WlINM75UBDx9UbNr5T4Ha71eRgmhRd46BizPRCCKGCwWDuu+++u0c7D+C8K2unPLXyuvmu5s5+OXd6voglDCUQ9A6Pku33oKRCaAJN08jL9HKqawC73YZhmGpqfkg0fNHLVV8rE9+98fqaUCgkpZRiXKVzKjIGOa5uZWUlBQUFd54LsKSsILT2p7ddEe4ZiEqnQxdFOX5GYoYA6O6PEc70YUoJgFSS3KCX2KjBYDQOIAI+F26Xne37Gqioqpls1gmACy2lFIFAQHk8nqvPBvTpmnj2gb+/tHJORb76+ESnmF6YRTRhoGsQT6ZIGClCfheWlAgEUipcDjuZAQ+nugZx2nVSKUtNCQfEqc4BIdPmHFfvgmBjKk64gFLKfjbg4/d9d9FV1y2YoRrbIkQThsjN9InRhKHcDhvdgzECXhd2mw5KgEh/rSUlpWE/Taf78brtJE1LFOUGcTjsdLY2j6vy16iXDmshVCwWE/F4fN9kwJV3LJ1zy903XKJ39Uc51TkoAh6nCnicJFNS+Dx2WroGKcrxY1kWTColpinJz8qgKxJFSYlNEwS8LqrLimn69CCGkTojYs+l5Lhy4zI3NjbS3d395DjgoqvmlT30Tzd+zdPRF8Xh0DnZ0c/04mxhKYXLoZNIKXoGooRDXtLFRADpCExZkoDXRcjv4pPmXoI+FyOjCWpnFBD2wa9//cwZ/nUuJc/yAbF58+bmoaGhvZquiZzKkqxH77p+XoHQhAIlRmJJEU0mVWFOBknDJDPDQ2NbH26nHb/HNSl3TRwLQjB7Wpi6E53YbToJwyQc9DKtMJfju95m74FDE2Dn88UxeLFjxw62bNnyy9bW1h4tL+h7acW1c75eU5anojEDv9dFfVM3xdkB4XHYsaTEbtNoaOmlvDALhEIpxdlnGIbJ9KIsookUPYMxXA4bhmlRPS2P/AyN+j++RHtHFxfyQyEEXV1d5saNG588dOjQOkBpNru4Zn5lgUqlTAUKTQgGR+JkBzxYSiEAy5IYloXHZZ9wvfFzxk1tSYXDruFy6MQNE13XSBomeSEPlgU1YY1P6g5OeuacCorW1tb2NWvWvAYkADSpiI0mDIEQmhrTx6ZrmFJNpHsNgSZAyvOnCcGX1zWR7nSEBikFui4wUkkG+/u/Mv91d3dLwGTibIWJ+rJ1QgihUOduc/5iU31l0hWT7lXSQn7FI5ZlmYAxAaggaZ3z8DMxhBB/wZOuWuo8VGfua4BSJvICyVopRTKZtIDkxHMCNKG+WoZkysJps8HEzeKMKFYoHHZ9zGetdN47IwBAKIkaK5EXADTH/W/8w0ZNqRivL+IsMEspdAQ5wQwaOyPoQgfEWCSno1kpcNhtDIwkiIyMkunzkLLSpXAyoJIm1vkB1SRAYxKgsjiP7EKBTdPoHIxyzfxpnO4ZpnMgik3/0rRKKXRNIITG2veOsHxRJW6njaRhMjlYBaCkRJ4HcKzLUfF4/EwTI4T4iwZIpSNRjX26tBRJw+TS6lIOHGvFZtMmxxRet4Pth5soLwpRPTVM18AoNl1HqrEGYDzopHkOP1aTFRSJRMICUpNNHEdKdE2hCdCFAhSjyVQaRIHNphFLppheFCTDbaexrZeAx47dpuF22Wlo7WVkNMnyhZX0DY6Q6wO/S5KTIXCQxDItbJoAaWFJ65xlTwghNE2QMhLJcRMvvvN9bEip2votHF5JIm7RMTTK/JlF/GHPcWaW5uB22EikLOwafNKaxObK4e19LXTH3BRlKSwjxeGGDm64rIrBWILGHo1Ht7rJyhC4HHY6BzRury3C6wAzYSAta3Kbz+BwnOPNvdjtuvJ77OLA0X4dcAGjBw9sQ8/Iqbhr9vIHwt5pixn0zSKRM1+9f0yJ2cFePj7RTnVZHpaZ5I/NOUTLvkve7CuoXLgUf8UVrHn7Uzyxz5lXVUym341NGPx4Szbl1XM52W1ysk/H4Q3S2O/hsin9DKog0y9egMvpRAjBxh3HeWFDHbqm0RUZFnUNXWrhwktKgmVX59Xvsn0gu59P2VJ6hn7tN+Ywd0a2HA/kS+dX8Npzg/jt2zlwrIXyKVNJli7hwVsXTJin4YsIVaV5rLxsHn0jFikjzjMfFdI+4uCer1dQVuzHMAwumlnKPQ9v4rkDIZYtMJFjKWj1un3kBNys+Y9lnGzrp6N3hLlV+crjdmBaasXx71+2/uD69Tt1vyM542SP7ZKrrvyacDt1lFLC43awdc8Jbp0j2V3fyJsnSnn0vu+T4XEAcKorxsMP/4o7L25lOJYiZab48FSQk9ZMphRm43MLZkzL41vfrOFnT21lYW0RwyoTKeDyRXPo6k/w0bEO7vn+Anr7Yzz71mGCGS7WbalXWQG3qK3MF/vq23KOj1Ru0CLdvQ+1nGzY2dQSmVDHpmtUVpbzcbtg3uxZlMycT36Wd+K6024nL9uLS5cIITjU4sA5fSmNLUPccfMcDh/tZn51AWUlQbr7Etx0bQ2jCUl+2TyaWvrY/KfPWX7FDAAcDp0Mr5OZZbk8ctfl6qH/frFj50etKMjxeZ1CM7h5uKB84Q6bnq4GQoBNF8y5qEI1Dzn580A+P7rlb4knUnRFomlAh0A4A0ipiEQtYsGLqampoLUjQmlhiMhglIqpYTRNZ151EZ9+1k5BbpCy0jAH61soyQvS1jkEQMDn4rbrL2bbvib1qzf2Ezm1d8ez75yqHRiK3za7PJzQwKk5XH5HyO/m6fUH+GB/sxJCqGklOWLYW82gr5oZpVmsf7ee1a/u+bK2Co28kBe/x0Ug4AMlyA46iY6mzkjGNpuGaUk0m4amCYajSa5ZWM7aLUcmfuyEs3zcedN8FteW66Gqb9fueXfX0Icv3n78wPqVSqOySPj8Lr/DbqO7p1c+//oHEiCU4eRbN1zDv/zwWoQm2Ld7LyHS7VIow073qM5r24/wzp4GevqH0bR0Ync5bemBamzFRo2xIStdTqVMW+rBOy7j4Wd3EkukOyu7TROLakvkusd+UH3P3VfsKlv6RDWAFsz0aU6nPexx2ckM+tr/uH3/oebTA0IIoeZW5VMU9qsNHzYy338ShzC+7ExsXiqKM5mWH8LnTgfPaDxFVXkexQVBnnv9AFt3fcbRzzu557bLVWfvCC6HDV2DyOAo5SVZXLO4gsde3s3uuhasdDOpZQXc8kff+ZuiS2tLf1xy1eMOzTBNlJK6roGwe9VopPPf1m6uGy89ChD1DafVnHCUaHp2x5LgFEmqp+ZSWZKFx+WgrDSTwnCQV35/mMfuv5YP9p7gF2s+ZNNvb1EvvHVIBDNcamZFvmrvGVE7Dp1Sb71/jMLcDP71loUcberlhQ11IjI0CiCml2ZTXRG+0eVyTNHSg5KIG6YkMhA1Cpc9sK+uoXNr/9CoJoRQvcOmird/InwufaIs6RoMp5zEEyaaJjn6aQMtpyNsfO5WHvvt//HxsXZeffxm3nt5BUeOt4uXfveRevo/l/PZyS56+ocoDgdYVFvCm+8dxaZp/OPN81lcW8qaNw5iWulSWJIf8JgpmatZSmhCiHAow0WGx+GYndjiPnaid83uuhYAcfRknyi2tyMlZ/wZ6B40sWkSj0PnurIOXnz5HXweN28/8wPueWQLdz+6mbt++g4rHtjAey/frpKm4lfP/45bb5iv9h9pY3ppFgsvKuaJdfuJxQ1ml+eqrKCblvYBMT5rZ3idplbi16eU5Acu0XWNiilZpd1y2h19A6Pbt+5uPAmIXfuO8PUypbZ/EaJkRvVEq/zMfVfyxPE5xA2LvICTBd6P+Mkv31YzysO88IvlqijXTWm+h/pN/6yCfp946c29p4//efsrcyuzh+x2XTQ097Dw4hKWLC7noTUf8uDTH9LTPyrLSrLV4EicN9//dO+RIy31XH3Xq0eaWvtUd2REJYyU+oeHNipw25ffvf6NhlMR9Y1b/mfktfuuse56cJ3V1peUbd1R1do9IiPDhnrmfw+r1x9Zoep/e6c68epK+eCqFerJl3dLddZ67vV9Zm7Nyp/MnlG49MSJz4ebWiPqZ8/uVEkjpaKjSTUcTaiWzkErnkjJxtaIfPi5na1V1z89B8BmmuqlFzd+vEgTIuF12VwDQ/ERiKda2gdW3/fkNl/XQOqtH2/aueJ7N+Vd/u5blpSmkR6shA1rpIfaKR50XaCkEj/6hlJr67Zw76OnKQwHACGlVNobmw483/PJbx6zFxZ+2zQtWVWcSVbAzYYdDdh0DaUUdrsu+vr6zd9vPfzqngbjqdiB+46mG13bSg2zzZOenVI2mGrA2iTcrIHNA+ujQGnNtOw/lRXll1rSQkkwLYXHqeG0CeSY4R12nYGROLua7Y8WVf/dH6QRtQP66S+O14+0bos5HI5ldXV1r8yaNTMrkTTpHRjFbtcwTal0XReHD+6LXb/s6sVAPUDxN1djw/yNBKJf9ri7ybn8v+j9079P3m9pbB+4vvH0YA1Kpb7iF1pck9aOYx8ci559zTCMRCqVMkHgctopzgucMQe6HUIBI+Obbdvv5f8BGSKqfINzySAAAAAASUVORK5CYII=");
        sbHeader.append("\" />");
        sbHeader.append("</td></tr>");

        sbHeader.append("<tr><td colspan=\"7\"><table style=\"background-color:silver;\" width=\"100%\"><td nowrap><big><big><b>");
        sbHeader.append(resources.getString(R.string.stage)).append(" ").append(data.number).append("</big></big>");
        if (data.name.length() > 0) {
            sbHeader.append(" -- ").append(data.name);
        }
        sbHeader.append("</b></td></table></td></tr>");
        sbHeader.append("<tr><td valign=\"bottom\"><b>#&nbsp;&nbsp;</b></td><td valign=\"bottom\"><b>");
        sbHeader.append(resources.getString(R.string.name)).append("</b></td><td valign=\"bottom\"><b>&nbsp;&nbsp;%&nbsp;&nbsp;</b></td><td width=\"1px\"><b>");
        sbHeader.append(resources.getString(R.string.stage_points)).append("&nbsp;&nbsp;</b></td><td width=\"1px\"><b>");
        sbHeader.append(resources.getString(R.string.hit_factor)).append("&nbsp;&nbsp;</b></td><td valign=\"bottom\"><b>");
        sbHeader.append(resources.getString(R.string.time)).append("&nbsp;&nbsp;</b></td><td valign=\"bottom\"><b>");
        sbHeader.append(resources.getString(R.string.pts)).append("</b></td></tr>");
        sbHeader.append("<tr><td colspan=\"7\"><table frame=\"below\" width=\"100%\"></table></td></tr>");
        for (int i = 0; i < stageScores.size(); i++) {
            // The header block is repeated before rows 1, 51, 101 and so on, so each run of 50
            // rows carries its own heading.
            if (i % 50 == 0) {
                sbBody.append(sbHeader);
            }
            ScoreRow stageScore = stageScores.get(i);
            sbBody.append("<tr><td>").append(i + 1).append("&nbsp;&nbsp;</td><td nowrap>")
                    .append(stageScore.lastName).append(" ").append(stageScore.name)
                    .append("</td><td>&nbsp;&nbsp;").append(String.format("%.2f", stageScore.percent))
                    .append("&nbsp;&nbsp;</td><td>").append(String.format("%.4f", stageScore.finalScore))
                    .append("&nbsp;&nbsp;</td><td>").append(String.format("%.4f", stageScore.hitFactor))
                    .append("&nbsp;&nbsp;</td><td>").append(String.format("%.2f", stageScore.rawTime))
                    .append("&nbsp;&nbsp;</td><td>").append(stageScore.points).append("</td></tr>");
        }
        sbBody.append("<tr><td><br /><br /><br /></td></tr>");
        return sbBody.toString();
    }

    /**
     * For every active stage of each firearm in currentMatch and every division row of that
     * firearm, appends the stage results table, then saves the page under filename. queryDivisions
     * runs again for each stage and returns the same rows each time.
     */
    public static String exportStageResultsPage(String filename, ProgressTracker progressHelper) {
        StringBuilder sbHtml = new StringBuilder();
        sbHtml.append("<!DOCTYPE html>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />")
                .append("<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head><body>")
                .append("<table style=\"margin:0 auto;\">");
        int beforeLength = sbHtml.length();
        for (int i = 0; i < currentMatch.firearms.length(); i++) {
            int firearmIndex = Integer.parseInt("" + currentMatch.firearms.charAt(i));
            Cursor cursorFirearms = queryStagesByFirearm(currentMatch.matchId, firearmIndex);
            if (cursorFirearms.moveToFirst()) {
                do {
                    Cursor cursorDivisions = queryDivisions(currentMatch.matchId, firearmIndex);
                    if (cursorDivisions != null && cursorDivisions.moveToFirst()) { // not loaded when null
                        do {
                            StageData data = new StageData();
                            data.matchId = currentMatch.matchId;
                            data.stageId = cursorFirearms.getInt(cursorFirearms.getColumnIndex("STAGE_ID"));
                            data.rounds = cursorFirearms.getInt(cursorFirearms.getColumnIndex("ROUNDS"));
                            data.name = cursorFirearms.getString(cursorFirearms.getColumnIndex("NAME"));
                            data.firearmsIndex = firearmIndex;
                            data.number = cursorFirearms.getInt(cursorFirearms.getColumnIndex("NUMBER"));
                            String tabledata = buildStageResultsHtml(
                                    data,
                                    cursorDivisions.getInt(cursorDivisions.getColumnIndex("DIV")), -1);
                            // Divisions with no score on this stage add nothing to the page.
                            if (!tabledata.equals(resources.getString(R.string.no_scores))) {
                                sbHtml.append(tabledata);
                            }
                            if (progressHelper.cancelled) {
                                cursorDivisions.close();
                                cursorFirearms.close();
                                return resources.getString(R.string.export_aborted);
                            }
                        } while (cursorDivisions.moveToNext());
                        cursorDivisions.close();
                    }
                } while (cursorFirearms.moveToNext());
            }
            cursorFirearms.close();
        }
        if (beforeLength == sbHtml.length()) {
            sbHtml.append(resources.getString(R.string.no_scores));
        }
        sbHtml.append("</table><br /><br /><br />").append("</body></html>");
        return saveFileToSdcard(filename, sbHtml.toString());
    }

    /**
     * Sums each shooter's finalScore over every active stage of the firearm. Rows are merged
     * through overallScores.indexOf, so merging depends on ScoreRow.equals; the first row found
     * for a shooter is kept, and only its finalScore grows. percent is total over the best total
     * times 100: totals of 108 and 90 give 100.00 and 83.33.
     */
    private static ArrayList<ScoreRow> computeOverallScores(int matchId, int firearmsIndex, int divisionIndex, int squadId) {
        ArrayList<ScoreRow> overallScores = new ArrayList<ScoreRow>();
        float highestTotal = 0;
        Cursor cursor = queryStagesByFirearm(matchId, firearmsIndex);
        if (cursor.moveToFirst()) {
            do {
                StageData stageData = new StageData();
                stageData.matchId = matchId;
                stageData.stageId = cursor.getInt(cursor.getColumnIndex("STAGE_ID"));
                stageData.number = cursor.getInt(cursor.getColumnIndex("NUMBER"));
                stageData.name = cursor.getString(cursor.getColumnIndex("NAME"));
                stageData.rounds = cursor.getInt(cursor.getColumnIndex("ROUNDS"));
                stageData.firearmsIndex = firearmsIndex;
                // Each stage's scores are already scaled to that stage's rounds × 5, so stages
                // with more rounds weigh more in the total.
                ArrayList<ScoreRow> stageScores = computeStageScores(stageData, divisionIndex, squadId);
                for (int i = 0; i < stageScores.size(); i++) {
                    ScoreRow stageScore = stageScores.get(i);
                    int overallScoreIndex = overallScores.indexOf(stageScore);
                    if (overallScoreIndex == -1) {
                        overallScores.add(stageScore);
                        // The best total is updated after every addition, so it is the largest
                        // final sum once all stages have been read.
                        if (highestTotal < stageScore.finalScore) {
                            highestTotal = stageScore.finalScore;
                        }
                    } else {
                        ScoreRow existingScore = overallScores.get(overallScoreIndex);
                        existingScore.finalScore += stageScore.finalScore;
                        if (highestTotal < existingScore.finalScore) {
                            highestTotal = existingScore.finalScore;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int i = 0; i < overallScores.size(); i++) {
            ScoreRow score = overallScores.get(i);
            score.percent = (score.finalScore / highestTotal) * 100;
        }
        return overallScores;
    }

    /* number of active stages for each firearm of the current match */
    public static void countStagesByFirearm(int matchId) {
        String query;
        stageCountsByFirearm = new int[firearmNames.length];
        for (int i = 0; i < firearmNames.length; i++) {
            if (!currentMatch.firearms.contains("" + i)) { // was not shooting this
                continue;
            }
            // Stages are counted by their exact firearm index, while shooters are matched by
            // whether their firearm string contains the digit.
            query = String.format(
                    "select 1 from %s where (%s=%d) and (%s=%d) and (%s=%d)",
                    "T_STAGES", "MATCH_ID", matchId, "FIREARMS", i, "STATE", 1);
            Cursor c = database.rawQuery(query, null);
            stageCountsByFirearm[i] = c.getCount();
            c.close();
        }
    }

    public static void deleteShooter(int matchId, int shooterId) {
        // Removes the shooter row and every score of that shooter in the match.
        database.delete("T_SHOOTERS",
                String.format("(MATCH_ID=%d) and (SHOOTER_ID=%d)",
                        matchId,
                        shooterId), null);
        database.delete("T_SCORES",
                String.format("(MATCH_ID=%d) and (SHOOTER_ID=%d)",
                        matchId,
                        shooterId), null);
    }

    public static void updateShooterState(int matchId, int shooterId, int state) {
        ContentValues values = new ContentValues();
        values.put("STATE", state);
        database.update("T_SHOOTERS", values,
                String.format("(MATCH_ID=%d) and (SHOOTER_ID=%d)", matchId, shooterId), null);
    }

    /* true if another shooter with the same name exists; a new shooter (id -1) takes the found id */
    private static boolean shooterExists(ShooterData data) {
        boolean rc = false;
        // With the names bound as LIKE patterns, SQLite compares ASCII letters without regard to
        // case, so "smith" finds "Smith". Only the first matching row is examined.
        Cursor cursor = database.query("T_SHOOTERS",
                new String[]{"SHOOTER_ID"},
                String.format("(%s=%d) and (%s like ?) and (%s like ?)", "MATCH_ID", data.matchId, "NAME", "LAST"),
                new String[]{String.valueOf(data.name), String.valueOf(data.last)}, null, null, null);
        if (cursor.moveToFirst()) {
            if (data.shooterId == -1) {
                data.shooterId = cursor.getInt(cursor.getColumnIndex("SHOOTER_ID"));
                rc = true;
            } else {
                rc = cursor.getInt(cursor.getColumnIndex("SHOOTER_ID")) != data.shooterId;
            }
        }
        cursor.close();
        return rc;
    }

    public static Cursor queryStages(int matchId) {
        // Returns stages in every state, ordered by number; exportMatch writes all of them.
        return database.query("T_STAGES", null, String.format("(%s=%d)", "MATCH_ID", matchId), null, null, null, "NUMBER");
    }

    private static Cursor queryStageScores(StageData data, int divisionIndex, int squadId) {
        // divisionIndex: -1 combined, otherwise the division of the stage firearm
        // squadId: -1 all squads
        StringBuilder division = new StringBuilder("____");
        String shooters;
        // Combined keeps every shooter whose digit at the firearm's place isn't '0'. A given
        // division keeps only that digit, so firearm 2 and division 3 give "__3_". The pattern has
        // four places, one per firearm index.
        if (divisionIndex == -1) {
            division.replace(data.firearmsIndex, data.firearmsIndex + 1, "0");
            shooters = String
                    .format("(select %s, %s, %s, %s, %s, %s from %s where %s=%d and %s=%d and %s not like '%s')",
                            "SHOOTER_ID", "SQUAD_ID", "NAME", "LAST", "FAC",
                            "CAT", "T_SHOOTERS", "MATCH_ID", data.matchId, "STATE",
                            1, "DIV", division.toString());
        } else {
            division.replace(data.firearmsIndex, data.firearmsIndex + 1,
                    divisionIndex + "");
            shooters = String
                    .format("(select %s, %s, %s, %s, %s, %s from %s where %s=%d and %s=%d and %s like '%s')",
                            "SHOOTER_ID", "SQUAD_ID", "NAME", "LAST", "FAC",
                            "CAT", "T_SHOOTERS", "MATCH_ID", data.matchId, "STATE",
                            1, "DIV", division.toString());
        }
        // Active squads, the selected shooters and this stage's scores are inner-joined, so
        // shooters without a score on the stage don't appear.
        String query = String
                .format("select * from %s join %s using (%s) join %s using (%s)", String
                        .format(
                                "(select %s from %s where %s=%d and %s=%d and %s like '%s')",
                                "SQUAD_ID", "T_SQUADS", "MATCH_ID", data.matchId, "STATE",
                                1, "SQUAD_ID", squadId == -1 ? "%" : squadId
                                        + ""), shooters, "SQUAD_ID", String
                        .format("(select * from %s where %s=%d and %s=%d)",
                                "T_SCORES", "MATCH_ID", data.matchId,
                                "STAGE_ID", data.stageId), "SHOOTER_ID");
        return database.rawQuery(query, null);
    }

    /* division -1 gives the combined results */
    private static String buildOverallResultsHtml(int matchId, int firearmIndex, int division, int squadId) {
        ArrayList<ScoreRow> overallScores = computeOverallScores(matchId, firearmIndex, division, squadId);
        // An empty result returns the no-scores text, which exportScoresPage compares against to
        // skip the table.
        if (overallScores.size() == 0) {
            return resources.getString(R.string.no_scores);
        }
        Collections.sort(overallScores, new FinalScoreComparator());
        StringBuilder sbHeader = new StringBuilder();
        StringBuilder sbBody = new StringBuilder();

        sbHeader.append("<tr><td colspan=\"5\" nowrap><br /><big>");
        sbHeader.append(firearmNames[firearmIndex]).append("<br /><big><b>");
        sbHeader.append(division == -1 ? resources.getString(R.string.combined) : divisionNames[currentMatch.type][firearmIndex][division]).append("</big> -- ");
        sbHeader.append(ScoreDatabase.resources.getString(R.string.overall_match_results)).append("<br />");
        sbHeader.append(currentMatch.name).append("</b></big><br /><small>");
        sbHeader.append(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), currentMatch.date));
        sbHeader.append("</small><br /><br /></td><td valign=\"top\"><br />");
        sbHeader.append("<img width=\"40\" height=\"40\" src=\"data:image/png;base64,");
        sbHeader.append("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsSAAALEgHS3X78AAAAB3RJTUUH3AkFEBYsoYCe8wAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAPyElEQVRYw42YeXhV5Z3HP+85d783d8l2swdIAgmQaFjGsrjUTlUEsWP1scvUZaiI00dnsVMdx45V22c6OjxqlaqtK4g6toIFLAoiU/bFxqBAlIRgErLnZr03995zz3nf+eMmMVDAvn++Z3k/5/vbj+ACq6okj4bWLgDsulYDFAohEgolUGfcKoQQChBSKWtOed7+Q593JH1uF9F4AqUUQggAysvLQ8DFU6dOXelwOK4ArEQisa2rq2ttMpk83NTUNAqoUCjEwMAAgr9uzZpelLWjpiwctiwJQqBrgnFIpcCSFi6HnROn+/i4seuHCl486x322traG5csWfLgsmXLZs6YMYPMzEwAIpEIR48eZdOmTZ/s2bPn4UOHDm0CzGAw+FcBTvU47RvvvXnBRT/5zmLVMxATKSlpaougaQKpJPmZPgI+NyGfi20fNXPvr9/viAzFb0+a5rY92zez+JvXsXjx4p/df//9Dy5ZskTXNE2d4xwBsGHDBvOpp556YNeuXU8Apv4VcDmzSnN/c9X8sktvunyWNKUUQiC2HW5iJG5g0zViiRR1n3dSVpBJ/8goOSGPctg0v5Ey57b1Du9/ad0bXUVFRStXr179+JIlSzTSugshhFBKCZG2vVBKAaiqqird7/df2dzcfKyjo6PhQoCuoM/1yA+X1n6vKCdD1EwLi5Rlibgh1dFT3WLpgulk+twU5/g53TdC0OdC03TldToYiiUpL8zOPdXVX9E/HN+2atWqbatWrbKpNIUY90chBGNgpHmVEEKomTNnap999tmsnp6eV84HKIBv37l87s+rp+Y5kimLWVPDImGk6B2IiWg8RUk4SDyRwlIwFEuSMEyKsjOEqZQYGomTl+WlINM75UBDx9UbNr5T4Ha71eRgmhRd46BizPRCCKGCwWDuu+++u0c7D+C8K2unPLXyuvmu5s5+OXd6voglDCUQ9A6Pku33oKRCaAJN08jL9HKqawC73YZhmGpqfkg0fNHLVV8rE9+98fqaUCgkpZRiXKVzKjIGOa5uZWUlBQUFd54LsKSsILT2p7ddEe4ZiEqnQxdFOX5GYoYA6O6PEc70YUoJgFSS3KCX2KjBYDQOIAI+F26Xne37Gqioqpls1gmACy2lFIFAQHk8nqvPBvTpmnj2gb+/tHJORb76+ESnmF6YRTRhoGsQT6ZIGClCfheWlAgEUipcDjuZAQ+nugZx2nVSKUtNCQfEqc4BIdPmHFfvgmBjKk64gFLKfjbg4/d9d9FV1y2YoRrbIkQThsjN9InRhKHcDhvdgzECXhd2mw5KgEh/rSUlpWE/Taf78brtJE1LFOUGcTjsdLY2j6vy16iXDmshVCwWE/F4fN9kwJV3LJ1zy903XKJ39Uc51TkoAh6nCnicJFNS+Dx2WroGKcrxY1kWTColpinJz8qgKxJFSYlNEwS8LqrLimn69CCGkTojYs+l5Lhy4zI3NjbS3d395DjgoqvmlT30Tzd+zdPRF8Xh0DnZ0c/04mxhKYXLoZNIKXoGooRDXtLFRADpCExZkoDXRcjv4pPmXoI+FyOjCWpnFBD2wa9//cwZ/nUuJc/yAbF58+bmoaGhvZquiZzKkqxH77p+XoHQhAIlRmJJEU0mVWFOBknDJDPDQ2NbH26nHb/HNSl3TRwLQjB7Wpi6E53YbToJwyQc9DKtMJfju95m74FDE2Dn88UxeLFjxw62bNnyy9bW1h4tL+h7acW1c75eU5anojEDv9dFfVM3xdkB4XHYsaTEbtNoaOmlvDALhEIpxdlnGIbJ9KIsookUPYMxXA4bhmlRPS2P/AyN+j++RHtHFxfyQyEEXV1d5saNG588dOjQOkBpNru4Zn5lgUqlTAUKTQgGR+JkBzxYSiEAy5IYloXHZZ9wvfFzxk1tSYXDruFy6MQNE13XSBomeSEPlgU1YY1P6g5OeuacCorW1tb2NWvWvAYkADSpiI0mDIEQmhrTx6ZrmFJNpHsNgSZAyvOnCcGX1zWR7nSEBikFui4wUkkG+/u/Mv91d3dLwGTibIWJ+rJ1QgihUOduc/5iU31l0hWT7lXSQn7FI5ZlmYAxAaggaZ3z8DMxhBB/wZOuWuo8VGfua4BSJvICyVopRTKZtIDkxHMCNKG+WoZkysJps8HEzeKMKFYoHHZ9zGetdN47IwBAKIkaK5EXADTH/W/8w0ZNqRivL+IsMEspdAQ5wQwaOyPoQgfEWCSno1kpcNhtDIwkiIyMkunzkLLSpXAyoJIm1vkB1SRAYxKgsjiP7EKBTdPoHIxyzfxpnO4ZpnMgik3/0rRKKXRNIITG2veOsHxRJW6njaRhMjlYBaCkRJ4HcKzLUfF4/EwTI4T4iwZIpSNRjX26tBRJw+TS6lIOHGvFZtMmxxRet4Pth5soLwpRPTVM18AoNl1HqrEGYDzopHkOP1aTFRSJRMICUpNNHEdKdE2hCdCFAhSjyVQaRIHNphFLppheFCTDbaexrZeAx47dpuF22Wlo7WVkNMnyhZX0DY6Q6wO/S5KTIXCQxDItbJoAaWFJ65xlTwghNE2QMhLJcRMvvvN9bEip2votHF5JIm7RMTTK/JlF/GHPcWaW5uB22EikLOwafNKaxObK4e19LXTH3BRlKSwjxeGGDm64rIrBWILGHo1Ht7rJyhC4HHY6BzRury3C6wAzYSAta3Kbz+BwnOPNvdjtuvJ77OLA0X4dcAGjBw9sQ8/Iqbhr9vIHwt5pixn0zSKRM1+9f0yJ2cFePj7RTnVZHpaZ5I/NOUTLvkve7CuoXLgUf8UVrHn7Uzyxz5lXVUym341NGPx4Szbl1XM52W1ysk/H4Q3S2O/hsin9DKog0y9egMvpRAjBxh3HeWFDHbqm0RUZFnUNXWrhwktKgmVX59Xvsn0gu59P2VJ6hn7tN+Ywd0a2HA/kS+dX8Npzg/jt2zlwrIXyKVNJli7hwVsXTJin4YsIVaV5rLxsHn0jFikjzjMfFdI+4uCer1dQVuzHMAwumlnKPQ9v4rkDIZYtMJFjKWj1un3kBNys+Y9lnGzrp6N3hLlV+crjdmBaasXx71+2/uD69Tt1vyM542SP7ZKrrvyacDt1lFLC43awdc8Jbp0j2V3fyJsnSnn0vu+T4XEAcKorxsMP/4o7L25lOJYiZab48FSQk9ZMphRm43MLZkzL41vfrOFnT21lYW0RwyoTKeDyRXPo6k/w0bEO7vn+Anr7Yzz71mGCGS7WbalXWQG3qK3MF/vq23KOj1Ru0CLdvQ+1nGzY2dQSmVDHpmtUVpbzcbtg3uxZlMycT36Wd+K6024nL9uLS5cIITjU4sA5fSmNLUPccfMcDh/tZn51AWUlQbr7Etx0bQ2jCUl+2TyaWvrY/KfPWX7FDAAcDp0Mr5OZZbk8ctfl6qH/frFj50etKMjxeZ1CM7h5uKB84Q6bnq4GQoBNF8y5qEI1Dzn580A+P7rlb4knUnRFomlAh0A4A0ipiEQtYsGLqampoLUjQmlhiMhglIqpYTRNZ151EZ9+1k5BbpCy0jAH61soyQvS1jkEQMDn4rbrL2bbvib1qzf2Ezm1d8ez75yqHRiK3za7PJzQwKk5XH5HyO/m6fUH+GB/sxJCqGklOWLYW82gr5oZpVmsf7ee1a/u+bK2Co28kBe/x0Ug4AMlyA46iY6mzkjGNpuGaUk0m4amCYajSa5ZWM7aLUcmfuyEs3zcedN8FteW66Gqb9fueXfX0Icv3n78wPqVSqOySPj8Lr/DbqO7p1c+//oHEiCU4eRbN1zDv/zwWoQm2Ld7LyHS7VIow073qM5r24/wzp4GevqH0bR0Ync5bemBamzFRo2xIStdTqVMW+rBOy7j4Wd3EkukOyu7TROLakvkusd+UH3P3VfsKlv6RDWAFsz0aU6nPexx2ckM+tr/uH3/oebTA0IIoeZW5VMU9qsNHzYy338ShzC+7ExsXiqKM5mWH8LnTgfPaDxFVXkexQVBnnv9AFt3fcbRzzu557bLVWfvCC6HDV2DyOAo5SVZXLO4gsde3s3uuhasdDOpZQXc8kff+ZuiS2tLf1xy1eMOzTBNlJK6roGwe9VopPPf1m6uGy89ChD1DafVnHCUaHp2x5LgFEmqp+ZSWZKFx+WgrDSTwnCQV35/mMfuv5YP9p7gF2s+ZNNvb1EvvHVIBDNcamZFvmrvGVE7Dp1Sb71/jMLcDP71loUcberlhQ11IjI0CiCml2ZTXRG+0eVyTNHSg5KIG6YkMhA1Cpc9sK+uoXNr/9CoJoRQvcOmird/InwufaIs6RoMp5zEEyaaJjn6aQMtpyNsfO5WHvvt//HxsXZeffxm3nt5BUeOt4uXfveRevo/l/PZyS56+ocoDgdYVFvCm+8dxaZp/OPN81lcW8qaNw5iWulSWJIf8JgpmatZSmhCiHAow0WGx+GYndjiPnaid83uuhYAcfRknyi2tyMlZ/wZ6B40sWkSj0PnurIOXnz5HXweN28/8wPueWQLdz+6mbt++g4rHtjAey/frpKm4lfP/45bb5iv9h9pY3ppFgsvKuaJdfuJxQ1ml+eqrKCblvYBMT5rZ3idplbi16eU5Acu0XWNiilZpd1y2h19A6Pbt+5uPAmIXfuO8PUypbZ/EaJkRvVEq/zMfVfyxPE5xA2LvICTBd6P+Mkv31YzysO88IvlqijXTWm+h/pN/6yCfp946c29p4//efsrcyuzh+x2XTQ097Dw4hKWLC7noTUf8uDTH9LTPyrLSrLV4EicN9//dO+RIy31XH3Xq0eaWvtUd2REJYyU+oeHNipw25ffvf6NhlMR9Y1b/mfktfuuse56cJ3V1peUbd1R1do9IiPDhnrmfw+r1x9Zoep/e6c68epK+eCqFerJl3dLddZ67vV9Zm7Nyp/MnlG49MSJz4ebWiPqZ8/uVEkjpaKjSTUcTaiWzkErnkjJxtaIfPi5na1V1z89B8BmmuqlFzd+vEgTIuF12VwDQ/ERiKda2gdW3/fkNl/XQOqtH2/aueJ7N+Vd/u5blpSmkR6shA1rpIfaKR50XaCkEj/6hlJr67Zw76OnKQwHACGlVNobmw483/PJbx6zFxZ+2zQtWVWcSVbAzYYdDdh0DaUUdrsu+vr6zd9vPfzqngbjqdiB+46mG13bSg2zzZOenVI2mGrA2iTcrIHNA+ujQGnNtOw/lRXll1rSQkkwLYXHqeG0CeSY4R12nYGROLua7Y8WVf/dH6QRtQP66S+O14+0bos5HI5ldXV1r8yaNTMrkTTpHRjFbtcwTal0XReHD+6LXb/s6sVAPUDxN1djw/yNBKJf9ri7ybn8v+j9079P3m9pbB+4vvH0YA1Kpb7iF1pck9aOYx8ci559zTCMRCqVMkHgctopzgucMQe6HUIBI+Obbdvv5f8BGSKqfINzySAAAAAASUVORK5CYII=");
        sbHeader.append("\" />");
        sbHeader.append("</td></tr>");

        sbHeader.append("<tr><td><b>#&nbsp;&nbsp;&nbsp;</b></td><td><b>%&nbsp;&nbsp;&nbsp;</b></td><td><b>");
        sbHeader.append(resources.getString(R.string.points));
        sbHeader.append("&nbsp;&nbsp;&nbsp;</b></td><td><b>");
        sbHeader.append(resources.getString(R.string.name));
        sbHeader.append("&nbsp;&nbsp;&nbsp;</b></td><td><b>");
        sbHeader.append(resources.getString(R.string.cat));
        sbHeader.append("&nbsp;&nbsp;&nbsp;</b></td></tr>");
        sbHeader.append("<tr><td colspan=\"6\"><table frame=\"below\" width=\"100%\"></table></td></tr>");
        // As in the stage table, the header is repeated every 50 rows, before rows 1, 51, 101 and
        // so on.
        for (int i = 0; i < overallScores.size(); i++) {
            if (i % 50 == 0) {
                sbBody.append(sbHeader);
            }
            ScoreRow score = overallScores.get(i);
            sbBody.append("<tr><td>").append(i + 1).append("&nbsp;&nbsp;&nbsp;</td><td>")
                    .append(String.format("%.2f", score.percent))
                    .append("&nbsp;&nbsp;&nbsp;</td><td>")
                    .append(String.format("%.4f", score.finalScore))
                    .append("&nbsp;&nbsp;&nbsp;</td><td nowrap>")
                    .append(score.lastName).append(" ").append(score.name)
                    .append("&nbsp;&nbsp;&nbsp;&nbsp;</td><td nowrap>")
                    .append(score.categoryIndex == 0 ? "" : categoryNames[currentMatch.type][score.categoryIndex])
                    .append("&nbsp;&nbsp;&nbsp;</td></tr>");
        }
        sbBody.append("<tr><td><br /><br /><br /><br /></td></tr>");
        return sbBody.toString();
    }

    /**
     * Writes a score verification page: one header, then a scorecard without notes for every
     * active shooter of an active squad in last and first name order. The page is saved under
     * filename.
     */
    public static String exportShootersPage(String filename,
                                            ProgressTracker progressHelper) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />")
                .append("<html><head><meta name=\"viewport\" content=\"initial-scale=1.0\" /></head><body>")
                .append("<table style=\"margin:0 auto;\">");
        sb.append(buildScoreVerificationHeader());
        Cursor cursor = queryShootersWithSquads(currentMatch.matchId, -1);
        if (cursor.moveToFirst()) {
            do {
                ShooterData sd = new ShooterData();
                // Only the fields the scorecard reads are copied; the squad and state columns of
                // the cursor are not used here.
                sd.matchId = cursor.getInt(cursor.getColumnIndex("MATCH_ID"));
                sd.shooterId = cursor.getInt(cursor.getColumnIndex("SHOOTER_ID"));
                sd.name = cursor.getString(cursor.getColumnIndex("NAME"));
                sd.last = cursor.getString(cursor.getColumnIndex("LAST"));
                sd.division = cursor.getString(cursor.getColumnIndex("DIV"));
                sd.minorFlags = cursor.getString(cursor.getColumnIndex("FAC"));
                sd.categoryIndex = cursor.getInt(cursor.getColumnIndex("CAT"));
                sd.firearms = cursor.getString(cursor.getColumnIndex("FIREARMS"));
                sb.append(buildShooterHtml(sd, true));
                if (progressHelper.cancelled) {
                    cursor.close();
                    return ScoreDatabase.resources.getString(R.string.export_aborted);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        sb.append("</table><br /><br />").append("</body></html>");
        return saveFileToSdcard(filename, sb.toString());
    }

    /* removes the squad with its shooters and their scores */
    public static void deleteSquad(int matchId, int squadId) {
        // Scores are deleted before shooters because their filter is a subquery over the squad's
        // shooters; after the shooter delete that subquery would select nothing, and the scores
        // would stay.
        database.delete("T_SQUADS", String.format("(MATCH_ID=%d) and (SQUAD_ID=%d)", matchId, squadId), null);
        String subquery = String.format("select %s from %s where %s=%d and %s=%d", "SHOOTER_ID", "T_SHOOTERS", "MATCH_ID", matchId, "SQUAD_ID", squadId);
        database.delete("T_SCORES", String.format("(MATCH_ID=%d) and (SHOOTER_ID in (%s))", matchId, subquery), null);
        database.delete("T_SHOOTERS", String.format("(MATCH_ID=%d) and (SQUAD_ID=%d)", matchId, squadId), null);
    }

    public static void updateSquadState(int matchId, int squadId, int state) {
        ContentValues values = new ContentValues();
        values.put("STATE", state);
        database.update("T_SQUADS", values,
                String.format("(MATCH_ID=%d) and (SQUAD_ID=%d)", matchId, squadId), null);
    }

    /* backup files from the export directory, the sdcard root, the bluetooth and the download directory */
    public static File[] listBackupFiles() {
        // MosFileFilter picks the entries. A listing is null when its directory is missing or
        // can't be read, so each null becomes an empty array; the result joins export directory,
        // storage root, bluetooth and download files in that order.
        MosFileFilter filter = new MosFileFilter();
        String exportDirectory = getExportDirectory();
        File[] exportFiles = exportDirectory == null ? null : new File(exportDirectory).listFiles(filter);
        if (exportFiles == null) {
            exportFiles = new File[0];
        }
        File[] rootFiles = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).listFiles(filter);
        if (rootFiles == null) {
            rootFiles = new File[0];
        }
        File[] bluetoothFiles = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/bluetooth").listFiles(filter);
        if (bluetoothFiles == null) {
            bluetoothFiles = new File[0];
        }
        File[] downloadFiles = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/download").listFiles(filter);
        if (downloadFiles == null) {
            downloadFiles = new File[0];
        }
        File[] backupFiles = new File[exportFiles.length + rootFiles.length
                + bluetoothFiles.length + downloadFiles.length];
        System.arraycopy(exportFiles, 0, backupFiles, 0, exportFiles.length);
        System.arraycopy(rootFiles, 0, backupFiles, exportFiles.length,
                rootFiles.length);
        System.arraycopy(bluetoothFiles, 0, backupFiles, exportFiles.length
                + rootFiles.length, bluetoothFiles.length);
        System.arraycopy(downloadFiles, 0, backupFiles, exportFiles.length
                + rootFiles.length + bluetoothFiles.length,
                downloadFiles.length);
        return backupFiles;
    }

    /* shooters of active squads, squadId -1 selects all squads */
    public static Cursor queryShooters(int matchId, int squadId) {
        // Unlike queryShootersWithSquads, shooter state isn't checked, so inactive shooters of
        // active squads are included, each with its squad NUMBER.
        String query = String
                .format("select SH.*, SQ.NUMBER from T_SHOOTERS as SH, "
                                + "T_SQUADS as SQ where (SH.MATCH_ID=%d) "
                                + "and (SH.SQUAD_ID like '%s') and "
                                + "(SH.MATCH_ID=SQ.MATCH_ID) and (SQ.SQUAD_ID=SH.SQUAD_ID) "
                                + "and (SQ.STATE=1) order by SH.LAST, SH.NAME", matchId,
                        squadId == -1 ? "%" : squadId + "");
        return database.rawQuery(query, null);
    }

    public static String buildScoreVerificationHeader() {
        // Spans 11 columns beside the image cell, to line up with the scorecard tables, and takes
        // the name and date from currentMatch.
        StringBuilder sb = new StringBuilder();
        sb.append("<tr><td colspan=\"11\" nowrap><br /><big><big><b>")
                .append(resources.getString(R.string.score_verification))
                .append("</big><br />").append(currentMatch.name)
                .append("</b></big><br /><small>")
                .append(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), currentMatch.date))
                .append("</small><br /><br /></td><td valign=\"top\"><br />");
        sb.append("<img width=\"40\" height=\"40\" src=\"data:image/png;base64,");
        sb.append("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsSAAALEgHS3X78AAAAB3RJTUUH3AkFEBYsoYCe8wAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAPyElEQVRYw42YeXhV5Z3HP+85d783d8l2swdIAgmQaFjGsrjUTlUEsWP1scvUZaiI00dnsVMdx45V22c6OjxqlaqtK4g6toIFLAoiU/bFxqBAlIRgErLnZr03995zz3nf+eMmMVDAvn++Z3k/5/vbj+ACq6okj4bWLgDsulYDFAohEgolUGfcKoQQChBSKWtOed7+Q593JH1uF9F4AqUUQggAysvLQ8DFU6dOXelwOK4ArEQisa2rq2ttMpk83NTUNAqoUCjEwMAAgr9uzZpelLWjpiwctiwJQqBrgnFIpcCSFi6HnROn+/i4seuHCl486x322traG5csWfLgsmXLZs6YMYPMzEwAIpEIR48eZdOmTZ/s2bPn4UOHDm0CzGAw+FcBTvU47RvvvXnBRT/5zmLVMxATKSlpaougaQKpJPmZPgI+NyGfi20fNXPvr9/viAzFb0+a5rY92zez+JvXsXjx4p/df//9Dy5ZskTXNE2d4xwBsGHDBvOpp556YNeuXU8Apv4VcDmzSnN/c9X8sktvunyWNKUUQiC2HW5iJG5g0zViiRR1n3dSVpBJ/8goOSGPctg0v5Ey57b1Du9/ad0bXUVFRStXr179+JIlSzTSugshhFBKCZG2vVBKAaiqqird7/df2dzcfKyjo6PhQoCuoM/1yA+X1n6vKCdD1EwLi5Rlibgh1dFT3WLpgulk+twU5/g53TdC0OdC03TldToYiiUpL8zOPdXVX9E/HN+2atWqbatWrbKpNIUY90chBGNgpHmVEEKomTNnap999tmsnp6eV84HKIBv37l87s+rp+Y5kimLWVPDImGk6B2IiWg8RUk4SDyRwlIwFEuSMEyKsjOEqZQYGomTl+WlINM75UBDx9UbNr5T4Ha71eRgmhRd46BizPRCCKGCwWDuu+++u0c7D+C8K2unPLXyuvmu5s5+OXd6voglDCUQ9A6Pku33oKRCaAJN08jL9HKqawC73YZhmGpqfkg0fNHLVV8rE9+98fqaUCgkpZRiXKVzKjIGOa5uZWUlBQUFd54LsKSsILT2p7ddEe4ZiEqnQxdFOX5GYoYA6O6PEc70YUoJgFSS3KCX2KjBYDQOIAI+F26Xne37Gqioqpls1gmACy2lFIFAQHk8nqvPBvTpmnj2gb+/tHJORb76+ESnmF6YRTRhoGsQT6ZIGClCfheWlAgEUipcDjuZAQ+nugZx2nVSKUtNCQfEqc4BIdPmHFfvgmBjKk64gFLKfjbg4/d9d9FV1y2YoRrbIkQThsjN9InRhKHcDhvdgzECXhd2mw5KgEh/rSUlpWE/Taf78brtJE1LFOUGcTjsdLY2j6vy16iXDmshVCwWE/F4fN9kwJV3LJ1zy903XKJ39Uc51TkoAh6nCnicJFNS+Dx2WroGKcrxY1kWTColpinJz8qgKxJFSYlNEwS8LqrLimn69CCGkTojYs+l5Lhy4zI3NjbS3d395DjgoqvmlT30Tzd+zdPRF8Xh0DnZ0c/04mxhKYXLoZNIKXoGooRDXtLFRADpCExZkoDXRcjv4pPmXoI+FyOjCWpnFBD2wa9//cwZ/nUuJc/yAbF58+bmoaGhvZquiZzKkqxH77p+XoHQhAIlRmJJEU0mVWFOBknDJDPDQ2NbH26nHb/HNSl3TRwLQjB7Wpi6E53YbToJwyQc9DKtMJfju95m74FDE2Dn88UxeLFjxw62bNnyy9bW1h4tL+h7acW1c75eU5anojEDv9dFfVM3xdkB4XHYsaTEbtNoaOmlvDALhEIpxdlnGIbJ9KIsookUPYMxXA4bhmlRPS2P/AyN+j++RHtHFxfyQyEEXV1d5saNG588dOjQOkBpNru4Zn5lgUqlTAUKTQgGR+JkBzxYSiEAy5IYloXHZZ9wvfFzxk1tSYXDruFy6MQNE13XSBomeSEPlgU1YY1P6g5OeuacCorW1tb2NWvWvAYkADSpiI0mDIEQmhrTx6ZrmFJNpHsNgSZAyvOnCcGX1zWR7nSEBikFui4wUkkG+/u/Mv91d3dLwGTibIWJ+rJ1QgihUOduc/5iU31l0hWT7lXSQn7FI5ZlmYAxAaggaZ3z8DMxhBB/wZOuWuo8VGfua4BSJvICyVopRTKZtIDkxHMCNKG+WoZkysJps8HEzeKMKFYoHHZ9zGetdN47IwBAKIkaK5EXADTH/W/8w0ZNqRivL+IsMEspdAQ5wQwaOyPoQgfEWCSno1kpcNhtDIwkiIyMkunzkLLSpXAyoJIm1vkB1SRAYxKgsjiP7EKBTdPoHIxyzfxpnO4ZpnMgik3/0rRKKXRNIITG2veOsHxRJW6njaRhMjlYBaCkRJ4HcKzLUfF4/EwTI4T4iwZIpSNRjX26tBRJw+TS6lIOHGvFZtMmxxRet4Pth5soLwpRPTVM18AoNl1HqrEGYDzopHkOP1aTFRSJRMICUpNNHEdKdE2hCdCFAhSjyVQaRIHNphFLppheFCTDbaexrZeAx47dpuF22Wlo7WVkNMnyhZX0DY6Q6wO/S5KTIXCQxDItbJoAaWFJ65xlTwghNE2QMhLJcRMvvvN9bEip2votHF5JIm7RMTTK/JlF/GHPcWaW5uB22EikLOwafNKaxObK4e19LXTH3BRlKSwjxeGGDm64rIrBWILGHo1Ht7rJyhC4HHY6BzRury3C6wAzYSAta3Kbz+BwnOPNvdjtuvJ77OLA0X4dcAGjBw9sQ8/Iqbhr9vIHwt5pixn0zSKRM1+9f0yJ2cFePj7RTnVZHpaZ5I/NOUTLvkve7CuoXLgUf8UVrHn7Uzyxz5lXVUym341NGPx4Szbl1XM52W1ysk/H4Q3S2O/hsin9DKog0y9egMvpRAjBxh3HeWFDHbqm0RUZFnUNXWrhwktKgmVX59Xvsn0gu59P2VJ6hn7tN+Ywd0a2HA/kS+dX8Npzg/jt2zlwrIXyKVNJli7hwVsXTJin4YsIVaV5rLxsHn0jFikjzjMfFdI+4uCer1dQVuzHMAwumlnKPQ9v4rkDIZYtMJFjKWj1un3kBNys+Y9lnGzrp6N3hLlV+crjdmBaasXx71+2/uD69Tt1vyM542SP7ZKrrvyacDt1lFLC43awdc8Jbp0j2V3fyJsnSnn0vu+T4XEAcKorxsMP/4o7L25lOJYiZab48FSQk9ZMphRm43MLZkzL41vfrOFnT21lYW0RwyoTKeDyRXPo6k/w0bEO7vn+Anr7Yzz71mGCGS7WbalXWQG3qK3MF/vq23KOj1Ru0CLdvQ+1nGzY2dQSmVDHpmtUVpbzcbtg3uxZlMycT36Wd+K6024nL9uLS5cIITjU4sA5fSmNLUPccfMcDh/tZn51AWUlQbr7Etx0bQ2jCUl+2TyaWvrY/KfPWX7FDAAcDp0Mr5OZZbk8ctfl6qH/frFj50etKMjxeZ1CM7h5uKB84Q6bnq4GQoBNF8y5qEI1Dzn580A+P7rlb4knUnRFomlAh0A4A0ipiEQtYsGLqampoLUjQmlhiMhglIqpYTRNZ151EZ9+1k5BbpCy0jAH61soyQvS1jkEQMDn4rbrL2bbvib1qzf2Ezm1d8ez75yqHRiK3za7PJzQwKk5XH5HyO/m6fUH+GB/sxJCqGklOWLYW82gr5oZpVmsf7ee1a/u+bK2Co28kBe/x0Ug4AMlyA46iY6mzkjGNpuGaUk0m4amCYajSa5ZWM7aLUcmfuyEs3zcedN8FteW66Gqb9fueXfX0Icv3n78wPqVSqOySPj8Lr/DbqO7p1c+//oHEiCU4eRbN1zDv/zwWoQm2Ld7LyHS7VIow073qM5r24/wzp4GevqH0bR0Ync5bemBamzFRo2xIStdTqVMW+rBOy7j4Wd3EkukOyu7TROLakvkusd+UH3P3VfsKlv6RDWAFsz0aU6nPexx2ckM+tr/uH3/oebTA0IIoeZW5VMU9qsNHzYy338ShzC+7ExsXiqKM5mWH8LnTgfPaDxFVXkexQVBnnv9AFt3fcbRzzu557bLVWfvCC6HDV2DyOAo5SVZXLO4gsde3s3uuhasdDOpZQXc8kff+ZuiS2tLf1xy1eMOzTBNlJK6roGwe9VopPPf1m6uGy89ChD1DafVnHCUaHp2x5LgFEmqp+ZSWZKFx+WgrDSTwnCQV35/mMfuv5YP9p7gF2s+ZNNvb1EvvHVIBDNcamZFvmrvGVE7Dp1Sb71/jMLcDP71loUcberlhQ11IjI0CiCml2ZTXRG+0eVyTNHSg5KIG6YkMhA1Cpc9sK+uoXNr/9CoJoRQvcOmird/InwufaIs6RoMp5zEEyaaJjn6aQMtpyNsfO5WHvvt//HxsXZeffxm3nt5BUeOt4uXfveRevo/l/PZyS56+ocoDgdYVFvCm+8dxaZp/OPN81lcW8qaNw5iWulSWJIf8JgpmatZSmhCiHAow0WGx+GYndjiPnaid83uuhYAcfRknyi2tyMlZ/wZ6B40sWkSj0PnurIOXnz5HXweN28/8wPueWQLdz+6mbt++g4rHtjAey/frpKm4lfP/45bb5iv9h9pY3ppFgsvKuaJdfuJxQ1ml+eqrKCblvYBMT5rZ3idplbi16eU5Acu0XWNiilZpd1y2h19A6Pbt+5uPAmIXfuO8PUypbZ/EaJkRvVEq/zMfVfyxPE5xA2LvICTBd6P+Mkv31YzysO88IvlqijXTWm+h/pN/6yCfp946c29p4//efsrcyuzh+x2XTQ097Dw4hKWLC7noTUf8uDTH9LTPyrLSrLV4EicN9//dO+RIy31XH3Xq0eaWvtUd2REJYyU+oeHNipw25ffvf6NhlMR9Y1b/mfktfuuse56cJ3V1peUbd1R1do9IiPDhnrmfw+r1x9Zoep/e6c68epK+eCqFerJl3dLddZ67vV9Zm7Nyp/MnlG49MSJz4ebWiPqZ8/uVEkjpaKjSTUcTaiWzkErnkjJxtaIfPi5na1V1z89B8BmmuqlFzd+vEgTIuF12VwDQ/ERiKda2gdW3/fkNl/XQOqtH2/aueJ7N+Vd/u5blpSmkR6shA1rpIfaKR50XaCkEj/6hlJr67Zw76OnKQwHACGlVNobmw483/PJbx6zFxZ+2zQtWVWcSVbAzYYdDdh0DaUUdrsu+vr6zd9vPfzqngbjqdiB+46mG13bSg2zzZOenVI2mGrA2iTcrIHNA+ujQGnNtOw/lRXll1rSQkkwLYXHqeG0CeSY4R12nYGROLua7Y8WVf/dH6QRtQP66S+O14+0bos5HI5ldXV1r8yaNTMrkTTpHRjFbtcwTal0XReHD+6LXb/s6sVAPUDxN1djw/yNBKJf9ri7ybn8v+j9079P3m9pbB+4vvH0YA1Kpb7iF1pck9aOYx8ci559zTCMRCqVMkHgctopzgucMQe6HUIBI+Obbdvv5f8BGSKqfINzySAAAAAASUVORK5CYII=");
        sb.append("\" />");
        sb.append("</td></tr>");
        return sb.toString();
    }

    public static String deleteMatch(int matchId) {
        // Removes the match row and every score, shooter, stage and squad row with its id; the
        // message is returned even when nothing matched.
        database.delete("T_MATCHES", String.format("%s=%d", "MATCH_ID", matchId), null);
        database.delete("T_SCORES", String.format("%s=%d", "MATCH_ID", matchId), null);
        database.delete("T_SHOOTERS", String.format("%s=%d", "MATCH_ID", matchId), null);
        database.delete("T_STAGES", String.format("%s=%d", "MATCH_ID", matchId), null);
        database.delete("T_SQUADS", String.format("%s=%d", "MATCH_ID", matchId), null);
        return resources.getString(R.string.match_removed);
    }

    public static void updateStageState(int matchId, int stageId, int value) {
        // A STATE of 1 marks an active stage, which every stage query and result filters on.
        ContentValues values = new ContentValues();
        values.put("STATE", value);
        database.update("T_STAGES", values, String.format("(%s=%d) and (%s=%d)",
                "MATCH_ID", matchId, "STAGE_ID", stageId), null);
    }

    /* matches with their shooter, stage and round counts, newest first */
    public static Cursor queryMatches() {
        // The counts come from left joins, so a match with no shooters or stages has null
        // SHOOTERS, STAGES and ROUNDS. ROUNDS sums all stages of the match whatever their state.
        String query = "select M.*, ST.ROUNDS, ST.STAGES, SH.SHOOTERS from T_MATCHES M "
                + "left outer join (select MATCH_ID, count(*) as SHOOTERS from T_SHOOTERS group by MATCH_ID) as SH on (M.MATCH_ID=SH.MATCH_ID) "
                + "left outer join (select MATCH_ID, count(*) as STAGES, sum(ROUNDS) as ROUNDS from T_STAGES group by MATCH_ID) as ST on (M.MATCH_ID=ST.MATCH_ID) "
                + "order by DATE desc";
        return database.rawQuery(query, null);
    }

    private static Cursor queryScores(int matchId) {
        // Returns every score of the match, in no set order; exportMatch writes them all.
        return database.query("T_SCORES", null, String.format("%s=%d", "MATCH_ID", matchId), null, null, null, null);
    }

    /* active shooters of active squads with their score counts on active stages, squadId -1 selects all squads */
    public static Cursor queryShootersWithSquads(int matchId, int squadId) {
        // SCORES counts only scores on active stages, and it is null for shooters without any
        // because of the left join. squadId filters both squads and shooters.
        String scores = String.format("(select %s, count(%s) as %s from %s group by %s)", "SHOOTER_ID", "STAGE_ID", "SCORES", String.format("(select * from (select %s from %s where (%s=%d) and (%s=%d)) join (select %s, %s from %s where (%s=%d)) using (%s))", "STAGE_ID", "T_STAGES", "MATCH_ID", matchId, "STATE", 1, "STAGE_ID", "SHOOTER_ID", "T_SCORES", "MATCH_ID", matchId, "STAGE_ID"), "SHOOTER_ID");
        String shooters = String.format("(select * from %s where (%s=%d) and (%s=%d) and (%s like '%s'))", "T_SHOOTERS", "MATCH_ID", matchId, "STATE", 1, "SQUAD_ID", squadId == -1 ? "%" : squadId + "");
        String squads = String.format("(select %s from %s where (%s=%d) and (%s=%d) and (%s like '%s'))", "SQUAD_ID", "T_SQUADS", "MATCH_ID", matchId, "STATE", 1, "SQUAD_ID", squadId == -1 ? "%" : squadId + "");
        String query = String.format("select * from %s join %s using (%s) left outer join %s using (%s) order by %s, %s", squads, shooters, "SQUAD_ID", scores, "SHOOTER_ID", "LAST", "NAME");
        return database.rawQuery(query, null);
    }

    public static void deleteScoreForShooter(int matchId, int shooterId, int firearmIndex) {
        // Removes the shooter's scores on every stage of this firearm, active or not.
        String subquery = String.format(
                "(select %s from %s where %s=%d and %s=%d)", "STAGE_ID",
                "T_STAGES", "MATCH_ID", matchId, "FIREARMS", firearmIndex);
        String condition = String.format("%s=%d and %s=%d and %s in %s",
                "MATCH_ID", matchId, "SHOOTER_ID", shooterId, "STAGE_ID",
                subquery);
        database.delete("T_SCORES", condition, null);
    }

    public static void deleteStage(int matchId, int stageId) {
        // Removes the stage row and all scores recorded on it.
        database.delete("T_STAGES", String.format("(%s=%d) and (%s=%d)", "MATCH_ID", matchId, "STAGE_ID", stageId), null);
        database.delete("T_SCORES", String.format("(%s=%d) and (%s=%d)", "MATCH_ID", matchId, "STAGE_ID", stageId), null);
    }

    public static boolean hasScoreForShooter(int matchId, int shooterId, int firearmIndex) {
        // Uses the same condition as deleteScoreForShooter, so updateShooter deletes only when
        // this returns true.
        String subquery = String.format(
                "(select %s from %s where %s=%d and %s=%d)", "STAGE_ID",
                "T_STAGES", "MATCH_ID", matchId, "FIREARMS", firearmIndex);
        String condition = String.format("%s=%d and %s=%d and %s in %s",
                "MATCH_ID", matchId, "SHOOTER_ID", shooterId, "STAGE_ID",
                subquery);
        String query = String.format(
                "select %s from %s where %s", 1, "T_SCORES", condition);
        Cursor cursor = database.rawQuery(query, null);
        boolean rc = cursor.moveToFirst();
        cursor.close();
        return rc;
    }

    private static Cursor queryStageScoresForShooter(int matchId, int shooterId, int firearmIndex) {
        // Returns the active stages of the firearm in number order, each with the shooter's score
        // columns, or nulls when there is no score; buildShooterHtml reads a null TIME as
        // unscored.
        String stages = String.format(
                "(select %s, %s from %s where %s=%d and %s=%d and %s=%d)",
                "STAGE_ID", "NUMBER", "T_STAGES", "MATCH_ID", matchId,
                "STATE", 1, "FIREARMS", firearmIndex);
        String scoresForShooter = String.format(
                "(select * from %s where %s=%d and %s=%d)", "T_SCORES",
                "MATCH_ID", matchId, "SHOOTER_ID", shooterId);
        String query = String.format(
                "select * from %s left join %s using (%s) order by %s",
                stages, scoresForShooter, "STAGE_ID", "NUMBER");
        return database.rawQuery(query, null);
    }

    public static void deleteStageScores(int matchId, int stageId) {
        // Used by updateStage when a stage's firearm changes.
        database.delete("T_SCORES", String.format("(%s=%d) and (%s=%d)", "MATCH_ID", matchId, "STAGE_ID", stageId), null);
    }

    /* id of the squad with the given number, the squad is added when missing */
    public static int getOrCreateSquadId(int matchId, int number) {
        int squadId;
        Cursor c = database.query("T_SQUADS", new String[]{"SQUAD_ID"},
                String.format("(%s=%d) and (%s=%d)", "MATCH_ID", matchId, "NUMBER", number), null, null, null, null);
        if (c.moveToFirst()) {
            squadId = c.getInt(c.getColumnIndex("SQUAD_ID"));
            c.close();
        } else {
            // A missing squad is added with an empty name and state 1, then requery runs the same
            // query again to read the new squad's id.
            addSquad(matchId, number, "", 1);
            c.requery();
            c.moveToFirst();
            squadId = c.getInt(c.getColumnIndex("SQUAD_ID"));
            c.close();
        }
        return squadId;
    }

    public static boolean hasScores(int matchId, int stageId) {
        // distinct collapses all matching rows into one, so the count is 0 or 1.
        String query = String.format("select distinct 1 from %s where (%s=%d) and (%s=%d)", "T_SCORES", "MATCH_ID", matchId, "STAGE_ID", stageId);
        Cursor cursor = database.rawQuery(query, null);
        boolean rc = cursor.getCount() > 0;
        cursor.close();
        return rc;
    }

    private static Cursor queryStageScoreRows(int matchId, int stageId) {
        // Gives the rows whose A count updateStage shifts, one per shooter with a score on the
        // stage.
        String query = String.format("select %s, %s, %s from %s where (%s=%d) and (%s=%d)", "STAGE_ID", "SHOOTER_ID", "A", "T_SCORES", "MATCH_ID", matchId, "STAGE_ID", stageId);
        return database.rawQuery(query, null);
    }

    /* smallest A hit count on the stage, 0 when there is none */
    private static int minStageA(int matchId, int stageId) {
        int min = 0;
        // The smallest A is compared with the size of a round reduction, so a cut of that size
        // can't push any A below 0.
        String query = String.format("select min(%s) as %s from %s where (%s=%d) and (%s=%d)", "A", "A", "T_SCORES", "MATCH_ID", matchId, "STAGE_ID", stageId);
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            min = cursor.getInt(cursor.getColumnIndex("A"));
        }
        cursor.close();
        return min;
    }

    /* true if exists */
    private static boolean squadExists(int matchId, int number) {
        // Matches by squad number, not id, within the match; addSquad and updateSquad use it to
        // keep numbers unique.
        String query = String.format("select 1 from %s where (%s=%d) and (%s=%d)", "T_SQUADS", "MATCH_ID", matchId, "NUMBER", number);
        Cursor cursor = database.rawQuery(query, null);
        boolean flag = cursor.getCount() > 0;
        cursor.close();
        return flag;
    }
}
