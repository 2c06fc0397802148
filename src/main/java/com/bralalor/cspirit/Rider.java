/*
 * Simulates one cyclist in a race: posY is progress along the road, posX the lateral position, and
 * speeds are integers in mm/s. Each update moves the rider from its speed, its steering direction
 * and the elapsed milliseconds. Neighbour methods record who is ahead and which sides are blocked;
 * play turns that into paceSpeed, adjustSpeed uses it to cap speed, and clearNeighbours resets it.
 * Hooks are points behind each rider: getDraftCoeff scores how well a hook shelters this rider,
 * and that score feeds the power model. The inner Physio class turns speed, wind and draft into
 * power and drains or refills two energy stocks through the PreCalc table, whose init must run
 * before any Rider is built because the Physio constructor already reads it.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;

public class Rider extends Sprite implements Comparable<Rider> {

    final boolean DEBUG_COLLISION = false;
    final boolean DEBUG_DISPLAY_DIAMOND = false;
    final boolean DEBUG_DISPLAY = false;
    final boolean DEBUG_CHEAT = false;
    final boolean DEBUG_WIND = false;
    //Constants
    protected int RIDER_WIDTH_SHEET = Team.RIDER_WIDTH_SHEET;
    /**
     * Static, so every constructor call overwrites it from Team and all riders share the latest
     * value; used for lateral contact, neighbour and hook geometry.
     */
    static int RIDER_WIDTH;
    static int RIDER_HEIGHT;
    final int MAX_DIRECTION = 20;
    /**
     * Lateral speed fraction at full steering: sin 20° minus sin 1° is about 0.325, so direction
     * ±20 sends roughly a third of speed sideways.
     */
    final float RANGE = (float) (Math.sin(Math.toRadians(MAX_DIRECTION)) - Math.sin(Math.toRadians(1)));
    //MISC CONSTANTS
    public static final int NO_DRAFT = 999999;
    /**
     * Floor for paceSpeed in setPaceSpeed, and the level at which the modify methods stop lowering
     * speeds.
     */
    public int minSpeed = UnitConverter.kmh2mms(10);
    /**
     * Below this speed renderPos picks the slow animation when no sprint, braking or arrival
     * attitude applies.
     */
    public int lowSpeed = UnitConverter.kmh2mms(38);
    static final int MAX_ACCELERATION_SPRINT = UnitConverter.kmh2mms(5);
    static final int MAX_BRAKE = -UnitConverter.kmh2mms(10);
    //Renderer constants
    public static int BRIGHTNESS = 0x362828;
    /**
     * Added term for the player's blink during the first two seconds of chrono.
     */
    public static int GLOW_START = 0xCC4040;
    public static int GLOW_FIRST = 0x5500;
    public static int GLOW_LAST = 0x55;
    public static int GLOW_STOPRELAYING = 0x440000;
    public static int GLOW_STARTRELAYING = 0xff0000;
    //Racer Attributes
    //Private attributes
    private static int WEIGHT = 70;
    /**
     * Percent of wind speed added to rider speed before a power lookup and subtracted after a
     * speed lookup: a windY of 2000 counts as 600.
     */
    private final static int WIND_IMPACT_COEFF = 30;
    /**
     * Caps used by setHookPosition, so the hook moves at most one rider width sideways and an
     * extra half rider height back.
     */
    private final static int MAX_AIRSPEED_X = UnitConverter.kmh2mms(30);
    private final static int MAX_AIRSPEED_Y = UnitConverter.kmh2mms(40);
    //Rider Position
    public int posX;
    public int posY;
    public int rank;
    public int number;
    //Visible attributes
    public short roadDirection;
    public Wind wind;
    //*************
    //* Speeds
    //*************
    protected int speed; //in mm/s
    protected int desiredSpeed;  //in mm/s
    /**
     * Forward distance of the last update tick, also used to advance the animation loop.
     */
    private int deltaMM;
    /**
     * Lateral speed, recomputed by setDirection from speed and direction; positive values increase
     * posX.
     */
    public int hzSpeed;
    /**
     * Target speed set by play, modifyPaceSpeed or the power limit in Physio.work; adjustSpeed
     * pulls desiredSpeed toward it.
     */
    protected int paceSpeed;
    private int deltaHzMM;
    public int direction;  //MIN -20 .. MAX +20
    /**
     * Milliseconds since direction was last set; updateDirection consumes it in 100 ms steps.
     */
    private int elapsedTimeSinceLastDirection;
    //*************
    //* Booleans
    //*************
    public boolean isPlayer;
    public boolean isLeader = false;
    protected boolean isSheltered = false;
    protected boolean isSprinting = false;
    protected boolean isBraking = false;
    public boolean offroad = false;
    public boolean arrived = false;
    /**
     * Filled by initPos through road.getOffroad at posY.
     */
    protected Point roadLimits;
    public RiderPack pack = null;
    public Rider riderInFront = null;
    public boolean isFirstInThePack = false;
    /**
     * Derived in initPos from riderInFront.isFirstInThePack and passed to Physio.work to count
     * time spent behind the pack's first rider.
     */
    public boolean isSecondInThePack = false;
    public Rider riderBehind = null;
    //*************
    //* Elapsedtime,
    //*************
    private long chronoTime = 0;
    /**
     * Running maximum of speed, only ever raised.
     */
    private int todayMaxSpeed = 0;
    //*************
    //* Finish line
    //*************
    public int posFinishLine;
    /**
     * posFinishLine minus posY, refreshed on each update; it turns negative after the finish is
     * crossed.
     */
    protected int distanceToFinish;
    public int roadLength;

    //*************
    //* Classes
    //*************
    protected Team team;
    protected Physio physio;
    private Road road;
    //*************
    //* Draft Factor
    //********************
    private int DRAFTFACTOR_OK = 50;
    /**
     * Reach of a hook's shelter sideways and along the road; the lateral reach grows 10% per hook
     * level.
     */
    public final static int MAX_DRAFT_DISTANCE_X = 1000;
    public final static int MAX_DRAFT_DISTANCE_Y = 1500;
    /**
     * Drafting timers in ms: the total never resets; the current timer resets when draft is at or
     * below DRAFTFACTOR_OK; behindFirst also resets when the rider is not second in the pack. All
     * three are left untouched when there is no neighbour.
     */
    private int draftingTimeTotal = 0;
    private int draftingTimeCurrent = 0;
    private int draftingTimeCurrentBehindFirst = 0;
    /**
     * Counts unsheltered time at the front of a pack; it resets as soon as that condition fails.
     */
    private int relayingTimeCurrent = 0;
    private final static long historyInterval = 1000; //interval between snapshot en millisecondes
    /**
     * Elapsed time summed over saveRiderHistory calls; divided by 1000 it tells when the next
     * snapshot is due.
     */
    private long historyCumulativeTime = 0;
    /**
     * Gap to nearestNeighbour after one rider length, or NO_DRAFT; set by addNeighbour and reset
     * by clearNeighbours.
     */
    public int gapFromNearestNeighbour = NO_DRAFT;
    /**
     * Look-ahead beyond one rider length used by addNeighbour.
     */
    public final static int MAX_RIDERPACK_DISTANCE = 2500;

    //*************
    //* History
    //*************
    private ArrayList<RiderHistory> history;
    //*************
    //* Neighbours
    //*************
    static final int MAX_SCAN_RANGE = 10000;
    static final int MIN_SCAN_RANGE = 0;
    /**
     * Capacity of neighboursTable; addNeighbour stores each accepted rider at numNeighbours, so at
     * most this many can be added between clearNeighbours calls.
     */
    static final int MAX_NEIGHBOURS = 8;
    /**
     * This rider's own hook, the point behind it that followers draft on; setHookPosition places
     * it and setHook sets its level.
     */
    Hook hook = new Hook();
    /**
     * Best shelter among the hooks offered since the last resetHook, from 0 to 120: up to 100 from
     * geometry plus 5 per hook level, with levels capped at 4.
     */
    protected int draftCoeff = 0;         //Current draft factor
    /**
     * Draft coefficient times this, over 10000, is the fraction of power saved: 100 saves 60%, 50
     * saves 30%.
     */
    public static final float DRAFTING_COEFF = 60f;
    private Boolean canGoLeft = true;
    private Boolean canGoRight = true;
    private Boolean canGoFront = true;
    private int numNeighbours = 0;
    /**
     * Speed cap from blockFront, the lowest value since clearNeighbours; 150000 is the reset
     * value.
     */
    private int maxSpeedCollide = 150000;
    private Rider[] neighboursTable = new Rider[MAX_NEIGHBOURS];
    private Rider nearestNeighbour = null;
    //*************
    //* LINES
    //*************
    public int gapFront = 0;
    public int gapBehind = 0;
    public int gapHead = 0;
    //*************
    //** Hook
    Hook opponentHook;
    /**
     * Free gaps found by lookforPassages, reused between calls and read by displayPassages.
     */
    private ArrayList<Passage> passages;

    /**
     * Debug overlays; renderPos draws each one only when it is non-null.
     */
    Sprite debugSprite;
    Sprite hookSprite;
    Sprite physioSprite;

    /**
     * Selects the animation row and frame count for the sprite sheet, and is advanced in update.
     */
    AnimAttitude animAttitude;

    // Constructor
    public Rider(Team team, SurfaceView gameBoard, int width, int height, int scaleFactor, Road road, boolean leader, Boolean isPlayer, float graphicsQuality) {
        // Frame sizes for the sprite sheet come from Team constants.
        super(gameBoard, width, height, Team.RIDER_WIDTH_SHEET, Team.RIDER_HEIGHT, scaleFactor, graphicsQuality);
        this.team = team;

        // These are shared fields, so building a rider of any team resets them for all riders.
        RIDER_WIDTH_SHEET = Team.RIDER_WIDTH_SHEET;
        RIDER_WIDTH = Team.RIDER_WIDTH;

        RIDER_HEIGHT = Team.RIDER_HEIGHT;

        spriteWidth = team.spriteWidth;
        spriteHeight = team.spriteHeight;

        this.isPlayer = isPlayer;
        isLeader = leader;
        hzSpeed = 0;
        direction = 0;

        // posY is still 0 here, so the starting distanceToFinish is the whole distance to the
        // finish line.
        posFinishLine = road.getPosFinishLine();
        distanceToFinish = posFinishLine;
        roadLength = road.getRoadLength();
        this.road = road;

        roadLimits = new Point();

        //Physiological paramaters
        physio = new Physio();
        animAttitude = new AnimAttitude();
    }

    /**
     * Adds at most one snapshot per call, when cumulative whole seconds reach the list size. The
     * first call always records, since 0 ≥ 0; later snapshots are added once cumulative time
     * passes 1000, 2000 ms and so on. A single long tick adds only one snapshot and later calls
     * catch up. Returns whether a snapshot was added.
     */
    public Boolean saveRiderHistory(long elapsedMS) {
        if (history == null) history = new ArrayList<RiderHistory>();

        historyCumulativeTime += elapsedMS;
        Boolean recorded = false;
        if (historyCumulativeTime / 1000 >= history.size()) {
            RiderHistory rh = new RiderHistory(speed, direction, rank, distanceToFinish);
            history.add(rh);
            recorded = true;
        }
        return recorded;
    }

    /**
     * Checks the last seconds snapshots, newest first, and returns true only if each speed lies in
     * [centerSpeed - errorSpeed, centerSpeed + errorSpeed): center 10000 and error 500 accept 9500
     * up to 10499. Fewer snapshots than seconds, or seconds of 0 or less, gives false. history is
     * created by saveRiderHistory, which must have run first.
     */
    public Boolean checkSpeedHistory(int seconds, int centerSpeed, int errorSpeed) {
        int hSize = history.size();
        int sofar = 0;
        if (hSize >= seconds) {
            for (int i = hSize - 1; i >= 0; i--) {
                if (history.get(i).speed < centerSpeed - errorSpeed || history.get(i).speed >= centerSpeed + errorSpeed) {
                    return false;
                }
                sofar += 1;
                if (sofar == seconds) return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns true if any snapshot whose distance exceeds metersToGo, converted to mm by
     * multiplying by 1000, had a speed of at least peak; an empty history gives false.
     */
    public Boolean checkPeakSpeedHistory(int peak, int metersToGo) {
        int hSize = history.size();
        int mm = metersToGo * 1000;
        for (int i = hSize - 1; i >= 0; i--) {
            if (history.get(i).distance > mm) {
                if (history.get(i).speed >= peak) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getDraftingTimeTotal() {
        return draftingTimeTotal;
    }

    public int getDraftingTimeCurrent() {
        return draftingTimeCurrent;
    }

    public int getDraftingTimeCurrentBehindFirst() {
        return draftingTimeCurrentBehindFirst;
    }

    public int getRelayingTimeCurrent() {
        return relayingTimeCurrent;
    }

    /**
     * checkChrono - Check if the time has been reached
     *
     * @param chrono expected time (ms)
     * @return boolean
     */
    public Boolean checkChrono(int chrono) {
        // Returns true while chronoTime is still below chrono, and false once it has been reached.
        if (chronoTime >= chrono) return false;
        return true;
    }

    /**
     * Draws the rider from the team sheet, picking the animation in priority order: sprint,
     * braking, arrival by rank, slow speed, then tired or normal according to the ATP stock. It
     * then draws whichever debug overlays are set.
     */
    public void renderPos(int mouseX, int mouseY, int oscill, Canvas canvas, int heading, GameData gameData) {
        if (team.bitmapSheet == null) {
            // Without a sheet the base Sprite drawing is used and the attitude logic is skipped.
            super.renderPos(mouseX, mouseY, oscill, canvas, heading);
        } else {
            // Frame timing shrinks as speed grows: 10000 mm/s gives 800, 20000 gives 400.
            int deltaT = 8000000 / speed;
            if (isSprinting & !arrived) {
                deltaT = (int) (deltaT * 1.2);
                animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_SPRINT);
            } else if (isBraking & !arrived) {
                // Braking multiplies the timing by 100, far more than the 1.2 factor used for
                // sprinting.
                deltaT = deltaT * 100;
                animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_SLOW);
            } else if (arrived) {
                // The winner gets the victory attitude, ranks 2 and 3 the deception one, and all
                // others the normal one.
                if (rank == 1) animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_VICTORY_1);
                else if (rank == 2) animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_DECEPTION_1);
                else if (rank == 3) animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_DECEPTION_1);
                else animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_NORMAL);
            } else if (speed < lowSpeed) {
                animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_SLOW);
            } else {
                //Attitude is settled according to their physio
                if (physio.ATPStock == 0) animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_TIRED);
                else animAttitude.setAnimAttitude(AnimAttitude.ANIM_ATTITUDE_NORMAL);
            }
            Boolean isRightToLeft = false;
            if (gameData.user.optRotate == 1) isRightToLeft = true;
            super.renderPosFromSheet(team.bitmapSheet, animAttitude.getAnimAttitude(), animAttitude.getAnimAttitudeFrames(), deltaT, mouseX, mouseY, oscill, canvas, heading, 0, getDisplayModifier(), isRightToLeft);
        }
        if (physioSprite != null) {
            // Bar width is the ATP fraction of 1000: 6000 of 12000 gives 500, centred on posX.
            int size = physio.ATPStock * 1000 / physio.ATPMax;
            int col;
            // Green while power is below 80% of PMA, orange at or above it.
            if (physio.P < 0.8 * physio.PMA) col = Color.argb(255, 80, 200, 10);
            else col = Color.argb(255, 200, 80, 10);
            physioSprite.drawRectMinMax(posX - size / 2, posX + size / 2, posY - 25, posY + 25, heading, canvas, col, 2);
            // For the pack's last rider, outlines the followed hook and draws arrows to the rider
            // in front and to that hook.
            if (isLastInThePack()) {
                if (opponentHook != null)
                    physioSprite.drawRectMinMax(opponentHook.posX - 100, opponentHook.posX + 100, opponentHook.posY - 100, opponentHook.posY + 100, heading, canvas, Color.argb(255, 20, 20, 230), 2);
                if (riderInFront != null) {
                    Point a = new Point();
                    Point b = new Point();
                    a.x = posX;
                    a.y = posY;
                    b.x = riderInFront.posX;
                    b.y = riderInFront.posY;
                    physioSprite.drawArrow(a, b, heading, canvas, Color.argb(255, 20, 20, 230), 2);
                    if (opponentHook != null) {
                        b.x = opponentHook.posX;
                        b.y = opponentHook.posY;
                        physioSprite.drawArrow(a, b, heading, canvas, Color.argb(255, 20, 230, 230), 2);
                    }
                }
            }
            if (!isPlayer) {
                // The cast requires every non-player rider to be a RiderIA.
                RiderIA ria = (RiderIA) this;
                if (ria.attitude != null) {
                    // Attitude colour: green for positive, yellow for neutral, red for negative;
                    // any other value keeps the power colour chosen above.
                    if (ria.attitude.is(RiderIA.Attitude.POSITIVE))
                        col = Color.argb(255, 0, 255, 0);
                    else if (ria.attitude.is(RiderIA.Attitude.NEUTRAL))
                        col = Color.argb(255, 255, 255, 0);
                    else if (ria.attitude.is(RiderIA.Attitude.NEGATIVE))
                        col = Color.argb(255, 255, 0, 0);
                    physioSprite.drawRectMinMax(posX - 500, posX - 400, posY - 100, posY - 200, heading, canvas, col, 2);
                }
            }
        }
        if (debugSprite != null) {
            debugSprite.drawDiamond(mouseX, mouseY, RIDER_WIDTH, RIDER_HEIGHT, heading, canvas, Color.YELLOW, 1);

        }
        if (hookSprite != null) {
            if (hook != null) {
                int lineLevel = hook.hookLevel;
                // Box half-size grows by 50 per hook level: level 0 gives 100, level 4 gives 300.
                int hLevelSize = lineLevel * 50 + 100;
                hookSprite.drawRectMinMax(hook.posX - hLevelSize, hook.posX + hLevelSize, hook.posY - hLevelSize, hook.posY - hLevelSize + 100, heading, canvas, Color.CYAN, 1);
                int col = Color.argb(50 + draftCoeff, 30, 30, 250);
                // Bar length is hLevelSize × draftCoeff / 100, so a coefficient of 100 spans half
                // the box and 120 spans 60% of it; alpha rises with the coefficient, reaching at
                // most 170.
                int size = hLevelSize * 2 * draftCoeff / 200;
                hookSprite.drawRectMinMax(hook.posX - hLevelSize, hook.posX - hLevelSize + size, hook.posY - hLevelSize + 50, hook.posY - hLevelSize + 50, heading, canvas, col, 8);
            }
        }
    }

    /**
     * Identity check against the pack's lastRider; a rider with no pack is never last.
     */
    public boolean isLastInThePack() {
        if (pack == null) return false;
        else if (pack.lastRider == this) return true;
        else return false;
    }

    /**
     * A new hook replaces the current one only if it shelters at least as well, so draftCoeff only
     * rises until resetHook. The rider's own level is one above a hook that shelters it, capped at 4.
     * That level widens lateral reach and adds to the bonus for riders hooked behind.
     */
    public void setHook(Hook newHook) {
        if (newHook != null) {
            int newCoeff = getDraftCoeff(newHook);
            if (newCoeff >= draftCoeff) {
                opponentHook = newHook;
                // A hook scoring 0 only gets here when draftCoeff is already 0; it is still
                // recorded as opponentHook, and the level stays 0.
                hook.hookLevel = (newCoeff > 0 ? opponentHook.hookLevel + 1 : 0);
                hook.hookLevel = (hook.hookLevel <= 4 ? hook.hookLevel : 4);
                draftCoeff = newCoeff;
            }
        }

    }

    /**
     * Clears the best-hook state, so the next round of setHook calls starts from zero shelter.
     */
    public void resetHook() {
        opponentHook = null;
        draftCoeff = 0;
        hook.hookLevel = 0;
    }

    /**
     * Scores shelter from hook h as the longitudinal share times the lateral share over 100, each
     * from 0 to 100, plus 5 per level of h when the result is non-zero. Example: a hook 1000 ahead
     * gives coeffY 33; level 1 widens lateral reach to 1100, and 220 off-centre gives coeffX 80;
     * 33 × 80 / 100 = 26, plus 5 gives 31.
     */
    protected int getDraftCoeff(Hook h) {
        int draftCoeff = 0;
        final int HOOK_LENGTH = 500;
        int distanceFromHook = h.posY - posY;
        int coeffY = 0;
        // distanceFromHook is positive when the hook is ahead of posY; a hook more than 1500 ahead
        // or 2000 behind gives 0.
        if (distanceFromHook <= MAX_DRAFT_DISTANCE_Y && distanceFromHook >= -(MAX_DRAFT_DISTANCE_Y + HOOK_LENGTH)) {
            if (distanceFromHook >= 0) {
                // Falls linearly from 100 with the hook level with posY to 0 with the hook 1500
                // ahead.
                coeffY = (MAX_DRAFT_DISTANCE_Y - distanceFromHook) * 100 / MAX_DRAFT_DISTANCE_Y;
            } else {
                distanceFromHook = -distanceFromHook;
                // Within the 500 mm hook length behind the hook the rider gets full shelter, which
                // then falls linearly to 0 at 2000 mm.
                if (distanceFromHook < HOOK_LENGTH) {
                    coeffY = 100;
                } else {
                    coeffY = (MAX_DRAFT_DISTANCE_Y + HOOK_LENGTH - distanceFromHook) * 100 / MAX_DRAFT_DISTANCE_Y;
                }
            }
            int maxDraftDistanceX = MAX_DRAFT_DISTANCE_X;
            // Each hook level adds 10% lateral reach: level 4 gives 1400.
            maxDraftDistanceX += h.hookLevel * maxDraftDistanceX / 10;
            distanceFromHook = Math.abs(posX - h.posX);
            int coeffX;
            if (distanceFromHook > maxDraftDistanceX) {
                coeffX = 0;
            } else {
                coeffX = (maxDraftDistanceX - distanceFromHook) * 100 / maxDraftDistanceX;
            }
            draftCoeff = coeffY * coeffX / 100;
            if (draftCoeff != 0) {
                // Only sheltered riders get the level bonus, so no shelter stays exactly 0 and the
                // maximum is 120.
                draftCoeff += 5 * h.hookLevel;
            }
        }
        return draftCoeff;
    }

    /**
     * Sorts by descending posY, so riders farther along come first; equal posY, or the same rider,
     * compares as 0.
     */
    @Override
    public int compareTo(Rider otherRider) {
        int order = 0;
        if (this != otherRider) {
            if (this.posY < otherRider.posY) {
                order = 1;
            } else if (this.posY > otherRider.posY) {
                order = -1;
            }
        }
        return order;
    }

    /**
     * Advances one tick: refreshes the road direction, decays steering, then moves by speed and
     * hzSpeed over elapsedTimeMS, with integer mm results.
     */
    public void update(long elapsedTimeMS, Road road) {
        roadDirection = road.getDirection(posY);
        updateDirection(elapsedTimeMS);
        // Example: 10000 mm/s over 16 ms moves the rider 160.
        deltaMM = (int) (speed * elapsedTimeMS / 1000);
        deltaHzMM = (int) (hzSpeed * elapsedTimeMS / 1000);
        // Lateral motion cuts forward progress by a fifth of its size: 1000 mm/s sideways over 16
        // ms moves posX by 16 and takes 3 off the posY gain.
        posY += deltaMM - Math.abs(deltaHzMM) / 5;
        posX += deltaHzMM;
        // arrived latches once the finish is crossed, and posY is then capped at roadLength -
        // 40000.
        if (posY >= posFinishLine) {
            arrived = true;
            if (posY > roadLength - 40000) {
                posY = roadLength - 40000;
            }
        }

        // The animation advances one unit per 10 of forward movement.
        loopAnimation += deltaMM / 10;

        if (isPlayer) {
            // The player is steered off a blocked side whenever the other side is free: left
            // blocked gives direction 5, right blocked gives -5.
            if (!canGoLeft() && canGoRight()) setDirection(5, true);
            if (!canGoRight() && canGoLeft()) setDirection(-5, true);
        }
        setTodayMaxSpeed(speed);
        animAttitude.update(elapsedTimeMS);
        distanceToFinish = posFinishLine - posY;
    }

    /**
     * Places the hook behind the rider: sideways by the crosswind, up to one RIDER_WIDTH at
     * ±MAX_AIRSPEED_X, and back from posY - RIDER_HEIGHT/2 by up to another half height as
     * airspeed reaches MAX_AIRSPEED_Y. airY is capped only from above, so a negative value moves
     * the hook forward of posY - RIDER_HEIGHT/2. wind must be set.
     */
    protected void setHookPosition() {
        int airX = wind.getSpeedX(roadDirection);
        int airY = speed + wind.getSpeedY(roadDirection) - Math.abs(airX) / 2;

        if (airX > MAX_AIRSPEED_X) airX = MAX_AIRSPEED_X;
        if (airX < -MAX_AIRSPEED_X) airX = -MAX_AIRSPEED_X;
        hook.posX = posX + RIDER_WIDTH * airX / MAX_AIRSPEED_X;

        if (airY > MAX_AIRSPEED_Y) airY = MAX_AIRSPEED_Y;
        hook.posY = (posY - RIDER_HEIGHT / 2) - (RIDER_HEIGHT / 2) * airY / MAX_AIRSPEED_Y;
    }

    /**
     * Clamps d to ±MAX_DIRECTION, stores it and returns the new lateral speed: speed 10000 with
     * direction 10 gives hzSpeed 1622.
     */
    public int setDirection(int d, boolean dNextUpdate) {
        if (d != 0) {
            if (!canGoLeft && direction < 0) {
                // The nested call passes 0, so it cannot recurse again; d is applied further down.
                setDirection(0, true);
            }
            if (!canGoRight && direction > 0) {
                setDirection(0, true);
            }
        }

        if (dNextUpdate) {
            // Restarting the timer gives the new direction a full 100 ms before decay starts;
            // decay steps pass false so the leftover time is kept.
            elapsedTimeSinceLastDirection = 0;
        }
        if (d > MAX_DIRECTION) d = MAX_DIRECTION;
        else if (d < -MAX_DIRECTION) d = -MAX_DIRECTION;
        direction = d;
        // hzSpeed = speed * (sin(maxAngle) - sin(minAngle)) scaled by direction / MAX_DIRECTION
        hzSpeed = (int) (speed * RANGE * direction / MAX_DIRECTION);
        return hzSpeed;

    }

    private void updateDirection(long elapsedMS) {
        if (direction != 0) {
            // A blocked side zeroes steering toward it at once, before any decay.
            if (!canGoLeft && direction < 0) setDirection(0, true);
            if (!canGoRight && direction > 0) setDirection(0, true);
            elapsedTimeSinceLastDirection += elapsedMS;
            // Direction decays by 10% every 100 ms
            while (elapsedTimeSinceLastDirection > 100) {
                // Integer decay rounds toward zero, so direction 5 becomes 4, 3, 2, 1 and then 0,
                // which takes about 500 ms; a long tick runs several steps in one call.
                setDirection(direction * 9 / 10, false);
                elapsedTimeSinceLastDirection -= 100;
            }
        }
    }


    /**
     * Block flags stay set until clearNeighbours; setDirection, updateDirection and adjustSpeed
     * read them.
     */
    public void blockRight() {
        canGoRight = false;
    }

    public Boolean canGoRight() {
        return canGoRight;
    }

    public void blockLeft() {
        canGoLeft = false;
    }

    public Boolean canGoLeft() {
        return canGoLeft;
    }

    /**
     * Keeps the lowest diffspeed since clearNeighbours as the speed cap, floored at 0: calls with
     * 3000 and 5000 leave 3000, and a further -200 leaves 0.
     */
    public void blockFront(int diffspeed) {
        canGoFront = false;
        if (diffspeed < maxSpeedCollide) {
            maxSpeedCollide = diffspeed;
        }
        if (maxSpeedCollide < 0) {
            maxSpeedCollide = 0;
        }
    }

    public Boolean canGoFront() {
        return canGoFront;
    }

    /**
     * Resets every per-tick neighbour and collision field to its initial value, so blocks, the
     * speed cap and the nearest neighbour come only from calls made after it.
     */
    public void clearNeighbours() {
        numNeighbours = 0;
        maxSpeedCollide = 150000;
        canGoLeft = true;
        canGoRight = true;
        canGoFront = true;
        nearestNeighbour = null;
        gapFromNearestNeighbour = NO_DRAFT;
    }

    /**
     * True when this centre is strictly left of the other's and less than RIDER_WIDTH away; equal
     * posX counts as contact on the right instead.
     */
    public boolean isOnTheLeftOf(Rider other) {
        boolean contact = false;
        if (other != null) {
            if (this.posX < other.posX) {
                if (this.posX > other.posX - RIDER_WIDTH) {
                    contact = true;
                }
            }
        }
        return contact;
    }

    /**
     * Includes equal posX, so two riders at the same posX are each on the right of the other.
     */
    public boolean isOnTheRightOf(Rider other) {
        boolean contact = false;
        if (other != null) {
            if (this.posX >= other.posX) {
                if (this.posX < other.posX + RIDER_WIDTH) {
                    contact = true;
                }
            }
        }
        return contact;
    }

    /**
     * A rider is accepted when the centres are less than RIDER_WIDTH apart sideways. Its posY must
     * also be above posY and below posY + RIDER_HEIGHT + MAX_RIDERPACK_DISTANCE, i.e. 4500 mm
     * ahead, so riders behind are not accepted.
     */
    public void addNeighbour(Rider newNeighbour) {
        boolean neighbour = false;
        if (newNeighbour.posX + RIDER_WIDTH / 2 > posX - RIDER_WIDTH / 2 && newNeighbour.posX - RIDER_WIDTH / 2 < posX + RIDER_WIDTH / 2) {
            if (newNeighbour.posY > posY && newNeighbour.posY - RIDER_HEIGHT < posY + MAX_RIDERPACK_DISTANCE) {
                neighbour = true;
            }
        }

        if (neighbour) {
            // numNeighbours indexes the next free slot of neighboursTable.
            neighboursTable[numNeighbours] = newNeighbour;
            if (nearestNeighbour == null) {
                nearestNeighbour = newNeighbour;
            } else {
                // Nearest is the smallest posY among accepted riders, all of them ahead.
                if (newNeighbour.posY < nearestNeighbour.posY) {
                    nearestNeighbour = newNeighbour;
                }
            }
            // The other rider's posY minus one rider length: a neighbour 2500 mm ahead gives 500.
            // Negative means overlap.
            gapFromNearestNeighbour = nearestNeighbour.posY - posY - RIDER_HEIGHT;

            numNeighbours++;
        }
    }

    /**
     * Pace is the nearest neighbour's speed plus 1800 when more than 400 mm off, plus 900 between
     * 200 and 400, else equal. Throws when the gap is below -RIDER_HEIGHT, which would mean the
     * nearest registered neighbour is behind.
     */
    public void play(int elapsedTimeMS) throws Exception {
        // With no neighbour, paceSpeed is left as it was.
        if (nearestNeighbour != null) {
            if (gapFromNearestNeighbour > 400) {
                setPaceSpeed(nearestNeighbour.speed + 1800);
            } else if (gapFromNearestNeighbour > 200) {
                setPaceSpeed(nearestNeighbour.speed + 900);
            } else {
                setPaceSpeed(nearestNeighbour.speed);
            }

        }
        // NO_DRAFT is large and positive, so a rider without neighbours never throws.
        if (gapFromNearestNeighbour < -RIDER_HEIGHT) {
            throw new Exception("Gap can't be negative");
        }
    }

    public void startSprint() {
        isSprinting = true;
    }

    public void stopSprint() {
        isSprinting = false;
    }

    public void startBraking() {
        isBraking = true;
    }

    public void stopBraking() {
        isBraking = false;
    }

    /**
     * Runs physio first, so this tick's sheltered flag, power and pace cap drive the speed step.
     * desiredSpeed then moves toward paceSpeed, and speed moves toward desiredSpeed by a
     * power-limited acceleration or a fixed deceleration.
     */
    public void adjustSpeed(long elapsedTimeMS) {
        physio.work(elapsedTimeMS, isSecondInThePack);

        // The collision cap from blockFront applies to both speeds before anything else.
        if (speed > maxSpeedCollide) speed = maxSpeedCollide;
        if (desiredSpeed > maxSpeedCollide) desiredSpeed = maxSpeedCollide;

        // Free on all sides, desired closes half its gap to pace on each call: desired 10000 and
        // pace 12000 give 11000. Otherwise it moves only when pace is lower.
        if (canGoRight && canGoLeft && canGoFront && speed != paceSpeed) {
            modifyDesiredSpeed((paceSpeed - desiredSpeed) / 2);
        } else if (paceSpeed < desiredSpeed) {
            modifyDesiredSpeed((paceSpeed - desiredSpeed) / 2);
        }

        if (desiredSpeed != speed) {
            if (desiredSpeed > speed) {
                int powerMAX = physio.P;
                // Wanting more than 20% above current speed triggers a sprint at PMax if ATP
                // allows; if not, power is held at PMA.
                if (desiredSpeed > speed * 1.2) {
                    if (physio.canSprint()) {
                        powerMAX = physio.PMax;
                        startSprint();
                    } else {
                        stopSprint();
                        powerMAX = physio.PMA;
                    }
                }
                int highSpeed = speed;
                // Floors the divisor so the power limit stays finite near standstill.
                if (highSpeed < 2700) highSpeed = 2700; //Plus de 10 kmh
                int MaxAcceleration = (desiredSpeed - speed) * (int) elapsedTimeMS / 1000;
                // Power-limited gain: P 400 over 16 ms at 10000 mm/s with weight 70 gives
                // 400·1000·16/10000/70 = 9 mm/s.
                int leaderAcc = powerMAX * 1000 * (int) elapsedTimeMS / highSpeed / physio.weight;
                // Sheltered riders skip that limit and get 1.5 times the gap-based step instead.
                if (MaxAcceleration > leaderAcc && !isSheltered()) {
                    MaxAcceleration = leaderAcc;
                }
                if (isSheltered()) {
                    MaxAcceleration = (int) (MaxAcceleration * 1.5);
                }
                speed += MaxAcceleration;
            } else {
                // Sheds 3000 mm/s per second when more than 3000 above desired, else 1000 per
                // second, which is 48 or 16 mm/s over 16 ms; only the steeper case sets isBraking.
                if (speed - desiredSpeed > 3000) {
                    speed = (int) (speed - (3000L * elapsedTimeMS / 1000L));
                    startBraking();
                } else {
                    speed = (int) (speed - (1000L * elapsedTimeMS / 1000L));
                    stopBraking();
                }
            }
        }
    }

    //IA algorithm to find free passages ahead
    public int lookforPassages(ArrayList<RiderPack> riderPacks, Road road) {
        // Rebuilds passages from the packs ahead within physio.visionLimit. For a chosen pack it
        // adds a left entry, direction 1, if one rider width fits between the left road limit and
        // the pack's minX, and a right entry, direction 2, in the same way on the right. Each
        // entry holds its distance from this rider and the pack speed. Returns the number found.
        Boolean foundPack = false;
        Point offroad = new Point();
        if (passages != null) {
            // Cleared in place, so the list object is reused.
            passages.removeAll(passages);
        } else {
            passages = new ArrayList<>();
        }
        for (int i = 0; i < riderPacks.size(); i++) {
            RiderPack rp = riderPacks.get(i);
            if (rp != pack && rp.minY > posY && rp.minY < (posY + physio.visionLimit)) {
                // A pack is skipped when the next pack in the list is also ahead of posY, so only
                // a pack that is last, or is followed by one not ahead, is used.
                if (i + 1 < riderPacks.size()) {
                    RiderPack rpNext = riderPacks.get(i + 1);
                    if (rpNext.minY > posY) continue;
                }
                foundPack = true;
                // Road limits at the pack's maxY: offroad.x is the left limit and offroad.y the
                // right, as the comparisons below use them.
                road.getOffroad(rp.maxY, offroad);
                if (offroad.x + RIDER_WIDTH < rp.minX) {
                    int distLeft = posX - rp.minX;
                    int distY = rp.minY - posY;
                    Passage p = new Passage(1, new Point(distLeft, distY), new Point(offroad.x, rp.minX), rp.speed);
                    passages.add(p);
                }
                if (offroad.y - RIDER_WIDTH > rp.maxX) {
                    int distRight = rp.maxX - posX;
                    int distY = rp.minY - posY;
                    Passage p = new Passage(2, new Point(distRight, distY), new Point(rp.maxX, offroad.y), rp.speed);
                    passages.add(p);
                }
            }
        }
        // With no pack ahead, the road at the vision limit is split at posX into a left and a
        // right passage with zero distance and speed 0.
        if (!foundPack) {
            road.getOffroad(posY + physio.visionLimit, offroad);
            Point distLeft = new Point(0, 0);
            Point passZoneLeft = new Point(offroad.x, posX);
            Passage pLeft = new Passage(1, distLeft, passZoneLeft, 0);
            passages.add(pLeft);
            Point distRight = new Point(0, 0);
            Point passZoneRight = new Point(posX, offroad.y);
            Passage pRight = new Passage(2, distRight, passZoneRight, 0);
            passages.add(pRight);
        }
        return passages.size();

    }

    /**
     * Draws two arrows per passage, from the rider to both edges of its zone 1000 beyond the pack
     * front, in one colour per side; lookforPassages must have run first so passages is not null.
     */
    public void displayPassages(Canvas canvas, int deltaYDisplay) {
        for (Passage p : passages) {
            if (p.direction == 1) {
                drawArrow(new Point(posX, posY), new Point(p.passageMinMax.x, posY + p.distance.y + 1000), deltaYDisplay, canvas, 0xff0000ff, 2);
                drawArrow(new Point(posX, posY), new Point(p.passageMinMax.y, posY + p.distance.y + 1000), deltaYDisplay, canvas, 0xff0000ff, 2);
            }
            if (p.direction == 2) {
                drawArrow(new Point(posX, posY), new Point(p.passageMinMax.x, posY + p.distance.y + 1000), deltaYDisplay, canvas, 0xffff00ff, 2);
                drawArrow(new Point(posX, posY), new Point(p.passageMinMax.y, posY + p.distance.y + 1000), deltaYDisplay, canvas, 0xffff00ff, 2);
            }
        }
    }

    public void setDesiredSpeed(int dS) {
        // Negative values are ignored.
        if (dS >= 0) desiredSpeed = dS;
    }

    public int getDesiredSpeed() {
        return desiredSpeed;
    }

    public int getSpeed() {
        return speed;
    }

    public void modifyDesiredSpeed(int dS) {
        // Lowering is allowed only while desired is above minSpeed, and one step can still land
        // below it; raising is always allowed, and dS 0 does nothing.
        if (dS > 0 || (dS < 0 && desiredSpeed > minSpeed)) setDesiredSpeed(desiredSpeed + dS);
    }

    public void setPaceSpeed(int speed) {
        if (speed < minSpeed) Log.v("oop", "oop");
        // Any request below minSpeed is logged and raised to minSpeed.
        this.paceSpeed = (speed < minSpeed ? minSpeed : speed);
    }

    public int getPaceSpeed() {
        return paceSpeed;
    }

    public long getChronoTime() {
        return chronoTime;
    }

    public void setChronoTime(long chrono) {
        // Frozen after arrival, so it keeps the finishing time.
        if (!arrived) this.chronoTime = chrono;
    }

    public int getTodayMaxSpeed() {
        return todayMaxSpeed;
    }

    public void setTodayMaxSpeed(int speed) {
        // Running maximum, fed from update on each tick.
        if (speed > todayMaxSpeed) todayMaxSpeed = speed;
    }

    public void modifyPaceSpeed(int dS) {
        // Same rule as modifyDesiredSpeed, but setPaceSpeed then clamps the result at minSpeed;
        // the player's values are logged first.
        if (dS > 0 || (dS < 0 && paceSpeed > minSpeed)) {
            if (isPlayer)
                Log.v("PACESPEED", String.format("%d kmh/ %d kmh VMA - [%d / %d]", UnitConverter.mms2kmh(paceSpeed), UnitConverter.mms2kmh(physio.VMA), physio.P, physio.PMA));
            setPaceSpeed(paceSpeed + dS);
        }
        if (paceSpeed == minSpeed) Log.v("PACESPEED", "OOOPS");
    }

    public void setVisionLimit(int visionLimit) {
        this.physio.visionLimit = visionLimit;
    }

    public boolean isInsidePack() {
        // A pack holding a single rider does not count.
        return pack != null && pack.riders.size() > 1;
    }

    public void setSheltered(boolean sheltered) {
        isSheltered = sheltered;
    }

    public boolean isSheltered() {
        return isSheltered;
    }

    public int getDraftFactor() {
        return draftCoeff;
    }

    public int getDistanceToFinish() {
        return distanceToFinish;
    }

    public void setJStockMCapacity(int JStockMCapacity) {
        this.physio.setJStockMCapacity(JStockMCapacity);
    }

    public void displayRiderInfo(Canvas canvas, Context context, int deltaYDisplay) {
        // Debug labels stacked above the rider, 200 apart: speed, pace and draft coefficient.
        drawText(new Point(posX - RIDER_WIDTH / 2, posY - RIDER_HEIGHT), String.format("s : %3d", UnitConverter.mms2kmh(speed)), deltaYDisplay, canvas, context, Color.WHITE, 16);
        drawText(new Point(posX - RIDER_WIDTH / 2, posY - RIDER_HEIGHT - 200), String.format("p : %3d", UnitConverter.mms2kmh(paceSpeed)), deltaYDisplay, canvas, context, Color.YELLOW, 16);
        drawText(new Point(posX - RIDER_WIDTH / 2, posY - RIDER_HEIGHT - 400), String.format("c : %3d", draftCoeff), deltaYDisplay, canvas, context, Color.CYAN, 16);
    }

    public Paint getDisplayModifier() {
        final Paint myPaint = new Paint();
        myPaint.setColor(Color.WHITE);
        // The leader is brightened. For the player, the blink filter replaces it during three
        // windows in the first 2000 ms of chrono: 333–666, 1000–1333 and 1666–2000, all exclusive.
        if (isLeader) {
            ColorFilter filter = new LightingColorFilter(Color.WHITE, BRIGHTNESS); // lighten
            myPaint.setColorFilter(filter);
        }
        if (isPlayer) {
            if (chronoTime < 2000) {
                if (
                        (chronoTime > 333 && chronoTime < 666) || (chronoTime > 1000 && chronoTime < 1333) || (chronoTime > 1666 && chronoTime < 2000)
                        ) {
                    ColorFilter filter = new LightingColorFilter(Color.WHITE, GLOW_START); // lighten
                    myPaint.setColorFilter(filter);
                }
            }
        }
        return myPaint;
    }

    /**
     * Derives isSecondInThePack from the rider in front and refreshes roadLimits at the current
     * posY.
     */
    public void initPos() {
        this.isSecondInThePack = (riderInFront != null && riderInFront.isFirstInThePack);
        road.getOffroad(posY, roadLimits);
    }

    /**
     * Energy model on top of the outer rider's state. work turns speed, headwind and draft into
     * power P, then drains ATPStock when P is above PMA and JStock otherwise. It refills ATPStock
     * from JStock while P stays below 80% of PMA, and PMA itself drops as JStock falls. Per-tick
     * amounts are per-second rates times elapsed ms over 1000.
     */
    public class Physio {
        public static final float PMA_RESTORE_THRESHOLD = 0.8f;
        private static final int BASE_PMAX = 1100; //Power max
        private static final int BASE_PMABASE = 400; //Power max aerobique
        private static final int BASE_PMIN = 50; //Power min
        private static final int BASE_JMAX = 90000; //Js decompte max
        private static final int BASE_ATPMAX = 12000; //ATP storage
        /**
         * canSprint requires ATPStock above this.
         */
        private static final int MIN_ENERGY_TO_SPRINT = 1000;
        /**
         * Base ATP refill per second, and the drafting time in ms after which the fuller refill
         * rate applies.
         */
        private static final int JRESTORING_QTY = 500;
        private static final int JRESTORING_QTY_WAITTIME = 500;
        /**
         * Reference used by setJStockMCapacity: a capacity equal to it leaves JStock unchanged.
         */
        private static final int BASE_METERSWITHJSTOCK = 2000;

        public int maxSpeed = UnitConverter.kmh2mms(90);
        public int visionLimit = 0;
        public int weight = WEIGHT;


        public int PMax = BASE_PMAX; //Power max
        public int PMABase = BASE_PMABASE; //Power max aerobique
        public int PMin = BASE_PMIN; //Power min
        public int JMax = BASE_JMAX; //Js decompte max
        public int ATPMax = BASE_ATPMAX; //ATP storage

        public int PMA;
        public int P; //Current work
        public int JStock;
        public int ATPStock;

        public int VMA;

        public Physio() {
            int pmax = BASE_PMAX;
            int pmabase = BASE_PMABASE;
            int pmin = BASE_PMIN;
            int jmax = BASE_JMAX;
            int atpmax = BASE_ATPMAX;
            // Margin passed to getIntWithMargin for every base value; leaders get higher bases and
            // a smaller margin of 3.
            int alea = 5;

            if (isLeader) {
                pmax += 55;
                pmabase += 20;
                pmin += 2;
                jmax += 1800;
                atpmax += 240;
                alea = 3;
            }

            PMax = RandomTools.getIntWithMargin(pmax, alea);
            PMABase = RandomTools.getIntWithMargin(pmabase, alea);
            PMin = RandomTools.getIntWithMargin(pmin, alea);
            JMax = RandomTools.getIntWithMargin(jmax, alea);
            ATPMax = RandomTools.getIntWithMargin(atpmax, alea);
            PMA = PMABase;
            P = PMin;
            // Filling stock power at 100%
            JStock = RandomTools.getIntWithMargin(JMax, 2);
            ATPStock = RandomTools.getIntWithMargin(ATPMax, 2);
            // Speeds for PMA and PMax with no wind and no draft; PreCalc.init must already have
            // filled the table.
            VMA = PreCalc.speedFromPower(PMA, 0, 0);
            maxSpeed = PreCalc.speedFromPower(PMax, 0, 0);
        }

        public Physio(final int JMax) {
            this();
            this.setJStockMCapacity(JMax);
        }

        /**
         * Scales the current JStock by capacity / 2000: 3000 multiplies it by 1.5 and 1000 halves
         * it; zero or negative is ignored.
         */
        public void setJStockMCapacity(int JStockMCapacity) {
            if (JStockMCapacity > 0)
                JStock = JStock * JStockMCapacity / BASE_METERSWITHJSTOCK;
        }

        public boolean ATPWarning() {
            if (ATPStock < 1500) {
                return true;
            }
            return false;
        }

        /**
         * Once JStock is under two thirds of JMax, PMA follows it: JStock 30000 of 90000 with
         * PMABase 400 and PMin 50 gives 400·45000/90000 + 50 = 250. Above that threshold PMA keeps
         * its last value.
         */
        private void AdjustPMA() {

            if (JStock * 1.5 < JMax) {
                PMA = PMABase * (int) (JStock * 1.5f) / JMax + PMin;
            }
        }

        protected int getIdealStartSprintPosition() {
            // Integer steps: ATP 12000 and PMax 1100 give 12000/880 = 13, then (13·16 − 20)·1000 =
            // 188000.
            return ((ATPStock / (int) (PMax * 0.8f)) * 16 - 20) * 1000;
        }

        /**
         * Called from adjustSpeed before the speed step: caps paceSpeed at maxSpeed, updates the
         * shelter flag and timers, picks P, then moves energy between the stocks.
         */
        public void work(long elapsedTime, boolean IsSecondInThePack) {
            if (paceSpeed > maxSpeed) paceSpeed = maxSpeed;
            setSheltered(false);
            int draft = 0;
            // Any neighbour marks the rider sheltered whatever the draft value; only draft above
            // DRAFTFACTOR_OK counts as drafting time.
            if (gapFromNearestNeighbour != NO_DRAFT) {
                setSheltered(true);
                draft = getDraftFactor();
                if (draft > DRAFTFACTOR_OK) {
                    draftingTimeTotal += elapsedTime;
                    draftingTimeCurrent += elapsedTime;
                    if (IsSecondInThePack) draftingTimeCurrentBehindFirst += elapsedTime;
                    else draftingTimeCurrentBehindFirst = 0;

                } else {
                    draftingTimeCurrent = 0;
                    draftingTimeCurrentBehindFirst = 0;
                }
            }
            // Relaying time counts while unsheltered inside a pack of two or more with nobody in
            // front.
            if (!isSheltered && isInsidePack() && riderInFront == null) {
                relayingTimeCurrent += elapsedTime;
            } else {
                relayingTimeCurrent = 0;
            }
            boolean limitedPower = false;
            if (!isSprinting) {
                // Outside a sprint, P is the power the current speed needs against the headwind
                // with this draft.
                P = PreCalc.powerFromSpeed(speed, wind.getSpeedY(roadDirection), draft);
            } else {
                P = PMax;
            }

            AdjustPMA();

            if (P > PMax) {
                P = PMax;
                limitedPower = true;
            }


            // Sprints when needed power exceeds 1.3 × PMA, the rider wants to go faster and ATP is
            // above the sprint minimum; sheltered sprints use the midpoint of PMax and PMABase
            // instead of PMax.
            if (P > PMA * 1.3 && desiredSpeed > speed && canSprint()) {
                if (isSheltered()) {
                    P = (PMax + PMABase) / 2;
                } else {
                    P = PMax;
                }
                startSprint();
            } else {
                stopSprint();
            }

            // Wanting more than 5% below current speed means freewheeling at PMin.
            if (desiredSpeed < speed * 0.95f) {
                P = PMin;
            }
            //ATP consumption
            if (P > PMA + 1) {
                if (ATPStock > 0) {
                    ATPStock -= (P * elapsedTime / 1000);
                } else {
                    P = PMA;
                    limitedPower = true;
                }
                if (ATPStock < 0) ATPStock = 0;
            }
            //JSTOCK consumption only if not Anaerobic mode
            if (P <= PMA + 1 && JStock > 0) {
                JStock -= (P * elapsedTime / 1000);
                if (JStock < 0) JStock = 0;
            }
            // When power was capped, pace is reset to the speed P can hold; a PMin value is first
            // replaced by PMA.
            if (limitedPower) {
                if (P == PMin) P = PMA;
                setPaceSpeed(PreCalc.speedFromPower(P, wind.getSpeedY(roadDirection), getDraftFactor()));
            }
            // Refill while easing: PMA 400 and P 200 give (32000 − 20000)·500/32000 = 187 extra,
            // so 687 per second after 500 ms of drafting, or 500 + 93 = 593 otherwise; the same
            // amount leaves JStock.
            if (ATPStock < ATPMax && P < PMA * PMA_RESTORE_THRESHOLD && JStock > 0) {
                int rest = JRESTORING_QTY;
                if (draftingTimeCurrent > JRESTORING_QTY_WAITTIME) {
                    rest += (PMA * 80 - P * 100) * JRESTORING_QTY / (PMA * 80);
                } else {
                    rest += JRESTORING_QTY / 2.0 * (PMA * 80 - P * 100) / (PMA * 80);
                }
                ATPStock += rest * elapsedTime / 1000;
                JStock -= rest * elapsedTime / 1000;
                if (JStock < 0) JStock = 0;
            }
            if (P < PMA / 3) {
                // Below a third of PMA, JStock regains 100 per second.
                JStock += (100L * elapsedTime / 1000);
            }
        }

        public boolean canSprint() {
            return (ATPStock > MIN_ENERGY_TO_SPRINT);
        }
    }

    /**
     * Lookup table from power to speed: entry w holds the lowest speed, in 5 mm/s steps, at which
     * ComputePowerFromSpeed reaches w, for w up to MAX_POWER − 1. init must run once before either
     * lookup, since PowerSpeed stays null until then.
     */
    public static class PreCalc {
        private static final float FRICTION = 0.08f;
        private static final float CX = 0.14f;
        private static final float CX_SPRINT = 0.16f;
        private static int[] PowerSpeed;
        private static int MAX_POWER;

        static {
            // Table size, so powers index 0 to 1999.
            MAX_POWER = 2000;
        }

        /**
         * Each entry starts from the previous one and steps upward, so the table never decreases
         * and the whole build walks the speed range only once.
         */
        public static void init() {
            PowerSpeed = new int[MAX_POWER];
            PowerSpeed[0] = 0;
            int wCalc;
            int w = 1;
            int s = 0;
            while (w < MAX_POWER) {

                s = PowerSpeed[w - 1];
                wCalc = ComputePowerFromSpeed(s);
                while (wCalc < w) {
                    s += 5;
                    wCalc = ComputePowerFromSpeed(s);
                }
                PowerSpeed[w] = s;
                w++;
            }
        }

        public static int powerFromSpeed(int speed, int windY, int draft) {
            return _powerFromSpeed(speed, windY, draft);

        }

        public static int speedFromPower(int power, int windY, int draft) {
            return _speedFromPower(power, windY, draft);

        }


        private static int _powerFromSpeed(int speed, int windY, int draft) {
            int w = 0;
            int i = speed + windY * WIND_IMPACT_COEFF / 100;
            int p = PowerSpeed[w];
            // Linear scan for the first power whose speed reaches the wind-adjusted speed; speeds
            // beyond the table give MAX_POWER − 1.
            while (p < i && w < MAX_POWER - 1) {
                w++;
                p = PowerSpeed[w];
            }

            // Subtracts the draft saving: w 300 with draft 50 gives 300 − 90 = 210.
            return w - (int) (w * draft * DRAFTING_COEFF) / 10000;
        }

        private static int _speedFromPower(int power, int windY, int draft) {
            // Drafting saves draft * 0.6 percent of the power, as in _powerFromSpeed.
            power = power * 10000 / (10000 - (int) (draft * DRAFTING_COEFF));
            // Powers at or above MAX_POWER read the last entry; 300 with draft 50 is raised to
            // 300·10000/7000 = 428 above.
            int i = (power >= MAX_POWER ? MAX_POWER - 1 : power);
            int speed = PowerSpeed[i];
            // Removes the headwind share, mirroring the addition in _powerFromSpeed.
            speed -= windY * WIND_IMPACT_COEFF / 100;
            return speed;
        }

        /**
         * Aerodynamic term, CX times speed in m/s cubed, plus a rolling term from WEIGHT and
         * FRICTION: 10000 mm/s gives 140 + 56 = 196. From UnitConverter.kmh2mms(55) upward the
         * larger CX_SPRINT applies.
         */
        private static int ComputePowerFromSpeed(int speed) {
            int w = 0;
            if (speed < UnitConverter.kmh2mms(55)) {
                w = (int) ((CX) * Math.pow(speed / 1000f, 3)) + (int) (WEIGHT * speed * FRICTION / 1000f);
            } else {
                w = (int) ((CX_SPRINT) * Math.pow(speed / 1000f, 3)) + (int) (WEIGHT * speed * FRICTION / 1000f);
            }
            return w;
        }
    }
}
