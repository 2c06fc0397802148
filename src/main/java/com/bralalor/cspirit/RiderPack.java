/*
 * Describes one group of riders as a Point plus a bounding box (minX..maxX, minY..maxY), with a
 * rider count, speed and per-team head counts. Packs compare by minY in reverse, so sorting puts
 * the pack with the larger minY first. updateGroupTeams rebuilds the team counts from riders, so
 * it has to run after the riders list changes before anyone reads teamGroupList, as RiderIA does.
 * initRendering creates a debug sprite once, and render then draws the box and a center marker.
 */
package com.bralalor.cspirit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

public class RiderPack extends Point implements Comparable<RiderPack> {

    public Rider              lastRider      = null;
    public int                speed;
    public int                sizeX;
    public int                nbRiders;
    public int                minX;
    public int                maxX;
    public int                minY;
    public int                maxY;
    public ArrayList<Rider>  riders;
    public TeamGroupCollection teamGroupList;

    final static int           THRESHOLD_WIDTH  = 450;

    final static int           THRESHOLD_HEIGHT = 800;

    Sprite                    debugSprite;
    final static boolean       DEBUG_OBSTACLE = true;




    public RiderPack(int posX, int posY, int sizeX, int nbRiders, int speed)
    {
        // The Point's x and y keep the construction position. posX() and posY() below compute the
        // box center and do not read them.
        super(posX, posY);
        this.speed = speed;
        this.sizeX = sizeX;
        this.nbRiders = nbRiders;
        // The box starts collapsed to the single given point.
        minX = posX;
        maxX = posX;
        minY = posY;
        maxY = posY;
        riders = new ArrayList<Rider>();
        teamGroupList = new TeamGroupCollection();
    }


    //Comparator of pack position
    @Override
    public int compareTo(RiderPack other)
    {
        // Order is reversed: a smaller minY returns 1, so Collections.sort places larger minY
        // first. Equal minY compares as 0, and the stable sort keeps those packs in their current
        // order.
        if (this == other) {
            return 0;
        }
        else if (this.minY < other.minY) {
            return 1;
        }
        else if (this.minY > other.minY) {
            return -1;
        }
        else {
            return 0;
        }
    }


    public void initRendering(SurfaceView displaySurface, int displayWidth,
            int displayHeight, int scaleFactor, float graphicsQuality )
    {
        // The sprite is created only once, so later calls with other display sizes keep the first
        // one.
        if (debugSprite == null) {
            debugSprite = new Sprite(displaySurface, displayWidth, displayHeight,
                                      sizeX, sizeX, scaleFactor, graphicsQuality);
        }
    }

    /**
     * Rendering for debug
     * @param c The Canvas on which the pack is drawn
     */
    public void render(Canvas c, int cameraPY)
    {
        // A single rider gets a fixed dark blue box. Larger packs get a blue that rises by 20 per
        // rider, capped at 255: 5 riders give 200, and 8 riders give 260, which is capped to 255.
        if (debugSprite != null && nbRiders == 1) {
            debugSprite.drawRectMinMax(minX, maxX, minY, maxY, cameraPY,
                                        c, Color.rgb(20, 20, 100), nbRiders);
        }
        // Rectangle representation !
        if (debugSprite != null && nbRiders > 1) {
            int blue = 100 + nbRiders*20;
            if (blue>255) {
                blue = 255;
            }
            debugSprite.drawRectMinMax(minX, maxX, minY, maxY, cameraPY,
                                       c, Color.rgb(20, 20, blue), nbRiders);
            Log.v("PACK", String.format("Nb riders : %d", nbRiders));

        }

        // A green 40-by-40 marker at the box center, drawn for any pack size.
        if (debugSprite != null) {
            debugSprite.drawRectMinMax(this.posX()-20, this.posX()+20,
                                       this.posY()-20, this.posY()+20, cameraPY,
                                       c, Color.GREEN, 2);
        }
    }

    public int posX()
    {
        // Integer division rounds the center toward min, e.g. min 10 and max 15 give 12.
        return (minX + (maxX - minX) / 2);
    }


    public int posY()
    {
        return (minY + ((maxY - minY) / 2));
    }


    // Distance to finish of the first rider in the pack
    public int getDistanceToFinish()
    {
        // This throws IndexOutOfBoundsException when riders is empty, and it relies on index 0
        // holding the leading rider.
        return (riders.get(0).getDistanceToFinish());
    }


    /**
     * Build the list of teams currently in the pack.
     *
     * @return nb teams in pack
     */
    public int updateGroupTeams()
    {
        // Rebuilt from the current riders on every call.
        teamGroupList.clear();
        // Counts distinct teams, not riders.
        int nbTeaminside = 0;
        TeamGroup tg;

        for (int i = 0; i < riders.size(); i++) {

            Team currentTeam = riders.get(i).team;
            // Linear lookup for each rider. A team not yet counted returns null and starts a new
            // group at 1.
            tg = teamGroupList.fetchTeamGroupInPack(currentTeam);

            // Not yet in the list
            if (tg == null) {
                teamGroupList.add(new TeamGroup(currentTeam, 1));
                nbTeaminside++;
            }
            else {
                tg.inc();
            }
        }

        // Orders teamGroupList by TeamGroup's own compareTo.
        sortTeamGroups(this.teamGroupList);
        return (nbTeaminside);
    }


    private void sortTeamGroups(ArrayList<TeamGroup> teamGroup)
    {
        Collections.sort(this.teamGroupList);
    }
}
