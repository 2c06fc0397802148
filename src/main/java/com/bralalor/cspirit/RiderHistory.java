/*
 * Snapshot of a rider's speed, direction, rank and distance. The constructor leaves timeStamp at
 * zero for the caller to set.
 */
package com.bralalor.cspirit;

public class RiderHistory {

    public int  speed;
    public int  direction;
    public int  rank;
    public int  distance;
    public long timeStamp;


    public RiderHistory(int speed, int direction, int rank, int distance)
    {
        this.speed = speed;
        this.direction = direction;
        this.rank = rank;
        this.distance = distance;
    }
}
