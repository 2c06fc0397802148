/*
 * Holds one race's outcome, the player's time and rank plus four parallel 32-slot arrays of
 * riders, times, names and team names, and copies it to and from an Android Parcel.
 * writeRaceResults and readRaceResults must keep the same field order, and reading fills the
 * existing arrays in place instead of replacing them.
 */
package com.bralalor.cspirit;

import android.os.Parcel;

/**
 * Race results: player rank and time, plus riders, times, names and team names by rank.
 */

public class RaceResults {


    /**
     * These start at the User maxima, and reset restores the same values.
     */
    public long playerRaceTime = User.MAX_TIME;
    public int playerRank = User.MAX_RANK;

    public long[] times;
    public int[]  riders;
    public String[] names;
    public String[] teamNames;


    public RaceResults()
    {
        reset();
    }

    public void reset()
    {
        playerRank = User.MAX_RANK;
        playerRaceTime = User.MAX_TIME;
        // Each reset allocates fresh arrays, so references taken earlier keep the old contents.
        times = new long[32];
        riders = new int[32];
        names = new String[32];
        teamNames = new String[32];
    }

    public void setFinishRank(int posInFront, String name)
    {

    }

    public void writeRaceResults(android.os.Parcel out)
    {
        out.writeLong(playerRaceTime);
        out.writeInt(playerRank);
        out.writeIntArray(riders);
        out.writeLongArray(times);
        out.writeStringArray(names);
        out.writeStringArray(teamNames);
    }

    public void readRaceResults(android.os.Parcel in)
    {
        playerRaceTime = in.readLong();
        playerRank = in.readInt();
        // Parcel's in-place array reads need this array's length to match the length that was
        // written.
        in.readIntArray(riders);
        in.readLongArray(times);
        in.readStringArray(names);
        in.readStringArray(teamNames);
    }
}
