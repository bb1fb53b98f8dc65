/*
 * Mutable value object for one shooter. showEditDialog reads name, last, categoryIndex, squadNo,
 * division and minorFlags from it to prefill the form.
 */
package com.telralor.ipsc.score;

/**
 * Plain holder for a shooter's values. division holds one digit per
 * firearm plus the combined digit, firearms the digits of the firearms shot, minorFlags one char
 * per firearm ('0' is major). A new shooter has shooterId -1 and is active (state 1).
 */
public class ShooterData {
	int matchId = -1;
	int shooterId = -1;
	int squadNo = -1;
	String name = null;
	String last = null;
	String division = null;
	String firearms = null;
	String minorFlags = null;
	int categoryIndex = 0;
	int state = 1;
}
