package com.telralor.ipsc.score;

/**
 * Struct representing one row of score results.
 *
 */
public class ScoreRow
{
    int rowId;
    int shooterId;
    int categoryId;
    int placement;
    int squadId;
    int stageId;
    String name;
    String lastName;
    String division;
    int scoreA;
    int scoreC;
    int scoreD;
    int scoreMiss;
    int penalties;
    int noShoots;
    int procedurals;
    int rank;
    int points;
    float percentage;
    float rawTime;
    float adjustedTime;
    float finalScore;

    public ScoreRow()
    {
        rowId = -1;
        shooterId = -1;
        categoryId = -1;
        placement = 0;
        squadId = 0;
        stageId = 0;
        rank = 0;
        percentage = -1F;
    }

    @Override
    public boolean equals(Object other)
    {
        // Rows match on shooterId alone. Any other type throws ClassCastException, and null throws
        // NullPointerException.
        ScoreRow otherRow = (ScoreRow)other;
        return otherRow.shooterId == shooterId;
    }

    @Override
    public int hashCode()
    {
        return shooterId;
    }
}
