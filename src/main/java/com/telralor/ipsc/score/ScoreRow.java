/*
 * Holds one row of a shooter's scores, with equality keyed only on shooterId.
 */
package com.telralor.ipsc.score;

/**
 * Struct representing one row of score results.
 *
 */
public class ScoreRow
{
    int matchId;
    int shooterId;
    int categoryId;
    int categoryIndex;
    int squadId;
    int stageId;
    String name;
    String lastName;
    String note;
    int scoreA;
    int scoreC;
    int scoreD;
    int scoreMiss;
    int scoreNs;
    int scorePe;
    int scoreNpm;
    int rounds;
    int points;
    float hitFactor;
    float rawTime;
    float percent;
    float finalScore;

    public ScoreRow()
    {
        // matchId, shooterId, categoryId and hitFactor start at -1; the other fields set here
        // start at 0.
        matchId = -1;
        shooterId = -1;
        categoryId = -1;
        categoryIndex = 0;
        squadId = 0;
        stageId = 0;
        rounds = 0;
        hitFactor = -1F;
    }

    @Override
    public boolean equals(Object other)
    {
        ScoreRow otherRow = (ScoreRow)other;
        return otherRow.shooterId == shooterId;
    }

    @Override
    public int hashCode()
    {
        return shooterId;
    }
}
