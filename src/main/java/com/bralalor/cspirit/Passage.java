package com.bralalor.cspirit;

import android.graphics.Point;

/**
 * A stretch of road the rider must steer through, capped at a maximum speed.
 */
public class Passage {

    public int direction; // LEFT, RIGHT
    public Point distance;
    public Point passageMinMax; // which part of the road are we on
    public int speed; // max speed to get through

    public Passage(int direction, Point distance, Point passageMinMax, int speed) {
        this.direction = direction;
        this.distance = distance;
        this.speed = speed;
        this.passageMinMax = passageMinMax;
    }


    /**
     * Values for direction.
     */
    public final static int LEFT = 1;
    public final static int RIGHT = 2;
}
