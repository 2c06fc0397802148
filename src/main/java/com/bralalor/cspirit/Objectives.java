/*
 * Holds up to six race objectives, each indexed by a constant into three parallel arrays: enabled
 * flag, reached flag and description text. Each setter enables one slot, clears its reached flag,
 * and stores its text and target values. reset() disables every slot and zeroes all numbers.
 * writeObjectives() and readObjectives() move the whole state through a Parcel in one fixed field
 * order, so the two must stay in the same sequence.
 */
package com.bralalor.cspirit;

import android.os.Parcel;

public class Objectives {

    /**
     * Indices into objectives, objReached and objText; the six values match the array length of 6.
     */
    public static int PEAK_SPEED = 0;
    public static int SUSTAINED_SPEED = 1;
    public static int FINISH_SPEED = 2;
    public static int RACETIME_MAX = 3;
    public static int DRAFTING_TIME = 4;
    public static int RANK = 5;

    public boolean[] objectives = new boolean[6];
    public boolean[] objReached = new boolean[6];

    /**
     * Starts as empty strings so slots are non-null before any setter runs.
     */
    public String[] objText = {"", "", "", "", "", ""};

    public int finishSpeed;
    public int finishSpeedMeasured;
    public int ssSpeed;
    public int ssDSpeed;
    public int ssSec;
    public int psSpeed;
    public int psMetersToGo;
    public int rtmDuration;
    public long rtmDurationMeasured;
    public int draftingDuration;
    public int draftingDurationMeasured;
    public int rankObjective;
    public int rank;

    public Objectives() {
        this.finishSpeed = 0;
        this.finishSpeedMeasured = 0;
        this.ssSpeed = 0;
        this.ssDSpeed = 0;
        this.ssSec = 0;
        this.psSpeed = 0;
        this.psMetersToGo = 0;
        this.rtmDuration = 0;
        this.rtmDurationMeasured = 0;
        this.draftingDuration = 0;
        this.draftingDurationMeasured = 0;
        this.rankObjective = 0;
        this.rank = 0;

        // Overwrites the same zeros set above and also clears the three arrays.
        reset();
    }

    /**
     * Unlike the other setters, this also clears the measured value, so a re-set objective
     * restarts from 0.
     */
    public void setFinishSpeed(int speed, String text) {
        objectives[FINISH_SPEED] = true;
        objReached[FINISH_SPEED] = false;
        objText[FINISH_SPEED] = text;

        finishSpeed = speed;
        finishSpeedMeasured = 0;
    }

    public void reset() {
        for(int i = 0; i < objectives.length; i++) {
            objectives[i] = false;
            objReached[i] = false;
            objText[i] = "";
        }

        finishSpeed = 0;
        finishSpeedMeasured = 0;

        ssSpeed = 0;
        ssDSpeed = 0;
        ssSec = 0;
        psSpeed = 0;
        psMetersToGo = 0;
        rtmDuration = 0;
        rtmDurationMeasured = 0;
        draftingDuration = 0;
        draftingDurationMeasured = 0;
        rankObjective = 0;
        rank = 0;
    }


    /**
     * Leaves no measured counterpart to clear; only the targets change.
     */
    public void setSustainedSpeed(int speed, int dspeed, int sec, String txt) {
        objectives[SUSTAINED_SPEED] = true;
        objReached[SUSTAINED_SPEED] = false;
        objText[SUSTAINED_SPEED] = txt;

        ssSpeed = speed;
        ssDSpeed = dspeed;
        ssSec = sec;
    }

    public void setPeakSpeed(int dspeed, int mtg, String txt) {
        objectives[PEAK_SPEED] = true;
        objReached[PEAK_SPEED] = false;
        objText[PEAK_SPEED] = txt;

        psSpeed = dspeed;
        psMetersToGo = mtg;
    }

    public void setRaceTimeMax(int dsec, String txt) {
        objectives[RACETIME_MAX] = true;
        objReached[RACETIME_MAX] = false;
        objText[RACETIME_MAX] = txt;

        rtmDuration  = dsec;
    }

    public void setDraftingTime(int dsec, String txt) {
        objectives[DRAFTING_TIME] = true;
        objReached[DRAFTING_TIME] = false;
        objText[DRAFTING_TIME] = txt;

        draftingDuration = dsec;
    }

    public void setFinishRank(int rank, String txt) {
        objectives[RANK] = true;
        objReached[RANK] = false;
        objText[RANK] = txt;

        rankObjective = rank;
    }

    /**
     * The order here is the wire format that readObjectives() reads back.
     */
    public void writeObjectives(Parcel p) {
        p.writeBooleanArray(objectives);
        p.writeBooleanArray(objReached);
        p.writeStringArray(objText);
        p.writeInt(finishSpeed);
        p.writeInt(finishSpeedMeasured);
        p.writeInt(ssSpeed);
        p.writeInt(ssDSpeed);
        p.writeInt(ssSec);
        p.writeInt(psSpeed);
        p.writeInt(psMetersToGo);
        p.writeInt(rtmDuration);
        p.writeLong(rtmDurationMeasured);
        p.writeInt(draftingDuration);
        p.writeInt(draftingDurationMeasured);
        p.writeInt(rankObjective);
        p.writeInt(rank);
    }

    /**
     * The array reads fill the existing arrays in place, so their length of 6 must match what was
     * written. The scalar reads must follow writeObjectives() exactly, including the long at the
     * ninth scalar position.
     */
    public void readObjectives(Parcel p) {
        p.readBooleanArray(objectives);
        p.readBooleanArray(objReached);
        p.readStringArray(objText);
        finishSpeed  = p.readInt();
        finishSpeedMeasured = p.readInt();
        ssSpeed = p.readInt();
        ssDSpeed = p.readInt();
        ssSec = p.readInt();
        psSpeed = p.readInt();
        psMetersToGo = p.readInt();
        rtmDuration = p.readInt();
        rtmDurationMeasured = p.readLong();
        draftingDuration = p.readInt();
        draftingDurationMeasured = p.readInt();
        rankObjective = p.readInt();
        rank  =p.readInt();
    }
 }
