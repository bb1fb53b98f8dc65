/*
 * Defaults describe an unset match: matchId -1, name and firearms null, and date, type and state
 * 0.
 */
package com.telralor.ipsc.score;

/**
 * Plain holder for one match row; ScoreDatabase.currentMatch is the match open in the tabs.
 * firearms holds one digit per firearm index, for example "02". type is 0 for IPSC, 1 for USPSA.
 */
public class Match {
	int matchId = -1;
	String name = null;
	long date = 0;
	String firearms = null;
	int type = 0;
	int state = 0;
}
