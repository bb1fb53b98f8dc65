package com.telralor.ipsc.score;

/**
 * Plain holder for a stage's values. Numbers start at -1, name starts null and state starts
 * at 1.
 */
public class StageData {
	String name = null;
	int rounds = -1;
	int number = -1;
	int firearmsIndex = -1;
	int state = 1;
	int stageId = -1;
	int matchId = -1;
}
