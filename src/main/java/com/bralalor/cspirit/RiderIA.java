package com.bralalor.cspirit;

import android.view.SurfaceView;

/**
 * Computer-controlled rider. Tactics: STOP_RELAYING waits for the rider behind, START_RELAYING and
 * NEED_TO_PASS follow and accelerate, ATTACK moves up the pack.
 */
public class RiderIA extends Rider {

    private static final int           POS_HOOK_THRESHOLD = 50;
    public TacticalChoice          tacticalChoice     =
                                                               new TacticalChoice();
    public Attitude attitude           = new Attitude();

    class Attitude {

        private int     attitude     = 0;

        public static final int            NEGATIVE           = -1;
        public static final int            NEUTRAL            = 0;
        public static final int            POSITIVE           = 1;
        public static final int            AGGRESSIVE         = 2;

        public static final int            PREPARE_SPRINT_DISTANCE = 500000;


        public void set(int att)
        {
            attitude = att;
        }

        public boolean is(int att)
        {
            return (attitude == att);
        }
    }


    public RiderIA(Team team, SurfaceView displaySurface, int displayWidth,
            int displayHeight, Road road, Boolean isLeader, int scaleFactor,
            float graphicsQuality )
    {
        super(team, displaySurface, displayWidth, displayHeight, scaleFactor,
                road, isLeader, false, graphicsQuality);
    }


    @Override
    public void update(long elapsedTimeMS, Road road)
    {
        super.update(elapsedTimeMS, road);
    }

    /**
     * Only the first rider of a pack of 2 or more reacts: within 1500 of roadLimits.x it steers
     * +2, within 1500 of roadLimits.y it steers -2. Returns true only when it steered.
     */
    public boolean createBordure()
    {
        if (isFirstInThePack) {
            if (pack.nbRiders >= 2) {
                if (posX - 1500 < roadLimits.x) {
                    setDirection(2, true);
                    return true;
                }
                else if (posX + 1500 > roadLimits.y) {
                    setDirection(-2, true);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hookInFront()
    {
        return (riderInFront != null && riderInFront.hook.posY > posY);
    }

    private boolean isBehindLastInThePack()
    {
        // True with no pack or no rider in front, or when more than 2300 behind that rider.
        return (pack == null || riderInFront == null || posY < riderInFront.posY - 2300);
    }

    private boolean riderBehindHasHook()
    {
        // True when the rider behind is no more than 500 behind this rider's hook.
        return (riderBehind != null && riderBehind.posY > hook.posY - 500);
    }

    /**
     * Steers toward opponentHook, harder the wider the lateral gap: 12, 8, 4, 2 for gaps over 300,
     * 200, 100, 50; within 50 it does not steer. When blocked sideways or ahead of the hook it
     * slows instead. The integer maths truncates: 50 ms gives -6, but frames under 9 ms give 0.
     */
    private void attachToHook(int elapsedTimeMS)
    {
        if (posX > opponentHook.posX) {
            if (!canGoLeft()) {
                modifyPaceSpeed(elapsedTimeMS * -120 / 1000);
            }
            // Don't get in front of the hook
            else if (posY > opponentHook.posY) {
                // Slow down to fall back behind the hook
                modifyPaceSpeed(elapsedTimeMS * -120 / 1000);
            }
            else if (posX > opponentHook.posX + 300) {
                setDirection(-12, true);
            }
            else if (posX > opponentHook.posX + 200) {
                setDirection(-8, true);
            }
            else if (posX > opponentHook.posX + 100) {
                setDirection(-4, true);
            }
            else if (posX > opponentHook.posX + POS_HOOK_THRESHOLD) {
                setDirection(-2, true);
            }
        }
        // Hook is on the other side
        else if (posX < opponentHook.posX) {
            if (!canGoRight()) {
                modifyPaceSpeed(elapsedTimeMS * -120 / 1000);
            }
            else if (posY > opponentHook.posY) {
                modifyPaceSpeed(elapsedTimeMS * -120 / 1000);
            }
            else if (posX < opponentHook.posX - 300) {
                setDirection(12, true);
            }
            else if (posX < opponentHook.posX - 200) {
                setDirection(8, true);
            }
            else if (posX < opponentHook.posX - 100) {
                setDirection(4, true);
            }
            else if (posX < opponentHook.posX - POS_HOOK_THRESHOLD) {
                setDirection(2, true);
            }
        }

    }


    @Override
    public void play(int elapsedTimeMS) throws Exception
    {
        // Wind relative to the road direction; its sign picks the drift side below.
        int wind = this.wind.getDirection(roadDirection);

        TeamGroupCollection teamGroupList = null;

        tacticalChoice.update(elapsedTimeMS);

        // Default behaviour only when no tactic is running
        if (tacticalChoice.is(TacticalChoice.NONE)) {
            super.play(elapsedTimeMS);
        }

        // ******************************************************
        // Attitude setting
        // ******************************************************

        if (pack != null) {
            teamGroupList = pack.teamGroupList;
        }

        // Général et modulation en fonction de l'equipe dans la meute
        attitude.set(Attitude.POSITIVE);

        TeamGroup tg;
        if (teamGroupList != null) {
            tg = teamGroupList.fetchTeamGroupInPack(team);
            // Far from finish: depends on the team's share of the pack
            if (distanceToFinish > Attitude.PREPARE_SPRINT_DISTANCE) {
                if (tg.nbRiders >= pack.nbRiders / 3) {
                    attitude.set(Attitude.POSITIVE);
                }
                else {
                    attitude.set(Attitude.NEUTRAL);
                }
            }
            // Close to sprint, stronger attitude
            else {
                // Near the finish the team needs a strict majority: a pack of 9 gives 9/2 = 4, so
                // 5 riders are needed.
                if (tg.nbRiders > pack.nbRiders / 2) {
                    attitude.set(Attitude.POSITIVE);
                }
                else {
                    attitude.set(Attitude.NEGATIVE);
                }
            }
        }


        // Générale en fonction du placement
        // Si en queue de peloton, essayer de remonter le peloton
        if (tacticalChoice.is(TacticalChoice.STOP_RELAYING) && isLastInThePack()
                && isBehindLastInThePack()) {
            // A waiting leader that ended last and dropped behind stops waiting; the choice goes
            // back to NONE for 1000.
            tacticalChoice.setChoice(TacticalChoice.NONE, 1000);
        }

        // Hook:
        if ((opponentHook != null) && !tacticalChoice.is(TacticalChoice.START_RELAYING)
                && !tacticalChoice.is(TacticalChoice.NEED_TO_PASS)
                && !tacticalChoice.is(TacticalChoice.ATTACK)
                && !tacticalChoice.is(TacticalChoice.STOP_RELAYING)) {
            // Hook following runs only while no tactic is active.
            attachToHook(elapsedTimeMS);
        }


        // New tactics are picked only with no tactic running and a positive attitude.
        if (tacticalChoice.getChoice() == TacticalChoice.NONE && attitude.is(Attitude.POSITIVE)) {
            // Second in the pack, drafted long enough or leader weakening
            if ((isSecondInThePack
                         && getDraftingTimeCurrentBehindFirst() > 10000
                         && physio.ATPStock > 0.75 * physio.ATPMax)
                    || (isSecondInThePack
                                && getDraftingTimeCurrentBehindFirst() > 3000
                                && riderInFront.physio.P < 0.8 * riderInFront.physio.PMA && riderInFront.physio.P > 0.1 * riderInFront.physio.PMA)) {
                // For 10 seconds
                tacticalChoice.setChoice(TacticalChoice.START_RELAYING, 10000);
            }
            // Rested in the middle of the pack, move up

            else if (!isFirstInThePack && !isSecondInThePack
                    && getDraftingTimeCurrent() > 10000
                    && physio.ATPStock > 0.7 * physio.ATPMax && speed < 0.8 * physio.VMA) {
                // For 8 seconds
                tacticalChoice.setChoice(TacticalChoice.ATTACK, 8000);
            }

            // Leader of the pack running low on stock: let the others relay
            else if (isFirstInThePack && getRelayingTimeCurrent() > 10000
                    && physio.ATPStock < 0.2 * physio.ATPMax
                    && distanceToFinish > Attitude.PREPARE_SPRINT_DISTANCE) {
                // 20 seconds per rider in the pack
                this.tacticalChoice.setChoice(TacticalChoice.STOP_RELAYING,
                        pack.nbRiders * 20000);
            }

            // Checked after the chain above, so a slow rider gets NEED_TO_PASS even if another was
            // just chosen.
            if (speed < 0.75 * physio.VMA) {
                this.tacticalChoice.setChoice(TacticalChoice.NEED_TO_PASS, 8000);
            }

            // Let the rider behind come to me when he is faster
            if (isFirstInThePack
                    && (getRelayingTimeCurrent() > 3000)
                    && riderBehind.speed > speed * 1.03) {
                // Overrides any tactic picked above in this tick.
                this.tacticalChoice.setChoice(TacticalChoice.STOP_RELAYING,
                        pack.nbRiders * 20000);
            }
        }

        // ******************************************************
        // *
        // * Tactics application
        // *
        // ******************************************************

        // ******************************************************
        // Apply Main choices
        if (!tacticalChoice.is(TacticalChoice.NONE)) {
            if (tacticalChoice.is(TacticalChoice.ATTACK)) {
                // Push hard while power allows
                if (physio.P < physio.PMA * 2) {
                    modifyPaceSpeed(elapsedTimeMS * 360 / 1000);
                    // Equalize positions
                    if (canGoLeft() && !canGoRight()) {
                        setDirection(-3, true);
                    }
                    else if (canGoRight() && !canGoLeft()) {
                        setDirection(3, true);
                    }
                }
            }
            // Follow the rider in front and accelerate
            else if (tacticalChoice.is(TacticalChoice.START_RELAYING)
                    || tacticalChoice.is(TacticalChoice.NEED_TO_PASS)) {
                boolean koteRight = isOnTheRightOf(riderInFront);
                boolean koteLeft = isOnTheLeftOf(riderInFront);

                // Avec le vent, on laisse decaler
                if (isFirstInThePack) {
                    // A bordure takes precedence; only without one does the leader drift with the
                    // wind.
                    if (!createBordure()) {
                        if (wind > 0) {
                            setDirection(-2, true);
                        }
                        else if (wind <= 0) {
                            setDirection(+2, true);
                        }
                    }
                }
                else if (koteLeft) {
                    setDirection(-4, true);
                }
                else if (koteRight) {
                    setDirection(+4, true);
                }

                // Accelerate whenever possible
                if (physio.P < physio.PMA * 2) {
                    modifyPaceSpeed(elapsedTimeMS * 240 / 1000);
                }
                else if (physio.P < physio.PMA * 2.4) {
                    modifyPaceSpeed(elapsedTimeMS * 120 / 1000);
                }
            }
            // Tactic for the leading rider to wait for the rider behind
            else if (tacticalChoice.is(TacticalChoice.STOP_RELAYING)) {
                boolean koteRight = isOnTheRightOf(riderBehind);
                boolean koteLeft = isOnTheLeftOf(riderBehind);

                if (koteLeft) {
                    setDirection(-3, true);
                }
                else if (koteRight) {
                    setDirection(3, true);
                }

                // Au cas ou on essaie de trop rouler !!! Limit to somehow
                // reasonable speed
                if (!isLastInThePack() && physio.P > physio.PMA * 0.8) {
                    modifyPaceSpeed(elapsedTimeMS * -240 / 1000);
                }
            }
        }
        // ************************************************
        // Attitude apply in no choice mode
        else {
            // Too negative, slow down a bit
            if (attitude.is(Attitude.NEGATIVE) && physio.P >= physio.PMA * 0.75) {
                modifyPaceSpeed(elapsedTimeMS * -160 / 1000);
            }
            // Neutral: nothing to do
            else if (attitude.is(Attitude.NEUTRAL)) {
            }
            // Just "work" and push a little bit more
            else if (attitude.is(Attitude.POSITIVE)) {
                // Return value ignored here; only the steering side effect is wanted.
                createBordure();

                if (distanceToFinish > Attitude.PREPARE_SPRINT_DISTANCE) {
                    if (isFirstInThePack) {
                        if (physio.P < physio.PMA * 2
                                && riderBehindHasHook()) {
                            modifyPaceSpeed(elapsedTimeMS * 240 / 1000);
                        }
                        else {
                            modifyPaceSpeed(elapsedTimeMS * -60 / 1000);
                        }
                    }
                }
                else if (distanceToFinish < Attitude.PREPARE_SPRINT_DISTANCE
                        && physio.P < physio.PMA * 2.1) {
                    modifyPaceSpeed(elapsedTimeMS * 240 / 1000);
                }
            }
        }

        // Runs after every tactic and attitude branch, so a slow rider always speeds up and
        // switches to NEED_TO_PASS.
        if (speed < physio.VMA * 0.75) {
            modifyPaceSpeed(elapsedTimeMS * 360 / 1000);
            this.tacticalChoice.setChoice(TacticalChoice.NEED_TO_PASS, 8000);
        }

        // Repeated every tick inside the sprint distance, renewing NEED_TO_PASS each time.
        if (distanceToFinish < physio.getIdealStartSprintPosition()) {
            modifyPaceSpeed(MAX_ACCELERATION_SPRINT);
            this.tacticalChoice.setChoice(TacticalChoice.NEED_TO_PASS, 8000);
        }

        // Last, so after arrival the fixed 25 km/h pace overrides every change made above.
        if (arrived) {
            setPaceSpeed(UnitConverter.kmh2mms(25));
        }
    }
}
