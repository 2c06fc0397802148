/*
 * Drives whole races under Robolectric, from the menu click that starts a race to the GameData it
 * hands back. tutorialRace clicks through the menu and returns the race intent without launching
 * it. startRace builds GameActivity from that intent and fires surfaceCreated, so the game loop
 * runs on its own thread. runToTheEnd then waits on the real clock until the activity finishes.
 * Because the loop runs on a real thread, the race and pause tests depend on sleeps and wall-clock
 * time. stopRace fires surfaceDestroyed so the thread ends.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/** J6 (the race) and J7 (pause). */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /** Opens a tutorial in the menu and takes the race intent its Try button starts. */
    static Intent tutorialRace(int tutorialButton) {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        // Both flags are set before checkLevelsUI runs, so that call sees them before the buttons
        // below are clicked.
        menu.gameData.user.tutorialsDone[0] = true;
        menu.gameData.user.tutorialsDone[1] = true;
        menu.checkLevelsUI();
        menu.findViewById(R.id.btnTutorial).performClick();
        menu.findViewById(tutorialButton).performClick();
        menu.findViewById(R.id.btnTry).performClick();
        // The Try button starts the race for a result, and the shadow records that intent instead
        // of launching it; if the clicks started nothing, this returns null and the field access
        // throws a NullPointerException.
        return shadowOf(menu).getNextStartedActivityForResult().intent;
    }

    static Intent tutorialOneRace() {
        return tutorialRace(R.id.btnTut_1);
    }

    /** The host's part: the surface is created, so GameView starts its loop thread. */
    static GameActivity startRace(Intent intent) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Robolectric never creates a surface on its own, so each registered callback is handed
        // surfaceCreated directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(game.gameView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return game;
    }

    /** The host's part when the screen goes: the surface is destroyed and the loop thread ends. */
    static void stopRace(GameActivity game) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(game.gameView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /**
     * Polls every 200 ms until the activity is finishing or the deadline passes; with 240000 ms
     * that is at most about 1200 polls. It then asserts RESULT_OK and returns the GameData stored
     * under "gamedatareturn".
     */
    static GameData runToTheEnd(GameActivity game, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!game.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue("the race did not end in time", game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        return (GameData) shadowOf(game).getResultIntent().getExtras().get("gamedatareturn");
    }

    @Test
    public void tutorialOneRunsToTheFinishAndHandsBackItsResults() throws Exception {
        GameActivity game = startRace(tutorialOneRace());
        // Allows four minutes of real time for the loop thread to finish the tutorial race.
        GameData result = runToTheEnd(game, 240000);
        assertEquals(1, result.raceResults.playerRank);
        assertTrue(result.raceResults.playerRaceTime > 0 && result.raceResults.playerRaceTime < 999999);
        assertEquals(1, result.raceResults.riders[0]);
        assertEquals(result.raceResults.playerRaceTime, result.raceResults.times[0]);
        assertEquals("PLAYER", result.raceResults.names[0]);
        // Tutorial one has a single rider, so the second slot is still 0.
        assertEquals(0, result.raceResults.riders[1]);
        // the objectives were checked against what happened
        Objectives objectives = result.objectives;
        assertTrue(objectives.objectives[Objectives.SUSTAINED_SPEED]);
        assertTrue("40 km/h is held from the start", objectives.objReached[Objectives.SUSTAINED_SPEED]);
        // The two booleans are compared, so the check holds whether or not the race time was
        // within rtmDuration.
        assertEquals(result.raceResults.playerRaceTime <= objectives.rtmDuration,
                objectives.objReached[Objectives.RACETIME_MAX]);
        assertTrue(objectives.finishSpeedMeasured > 0);
        assertEquals(objectives.finishSpeedMeasured >= objectives.finishSpeed,
                objectives.objReached[Objectives.FINISH_SPEED]);
    }

    @Test
    public void aDuelHandsBackEveryRidersRankNameTeamAndTime() throws Exception {
        GameData result = runToTheEnd(startRace(tutorialRace(R.id.btnTut_3)), 240000);
        RaceResults results = result.raceResults;
        // playerRank is 1-based, so rank 2 gives index 1 and the rival 1 - 1 = 0; this indexing
        // only works for a two-rider race.
        int player = results.playerRank - 1;
        assertEquals(1, results.riders[player]);
        assertEquals(results.playerRaceTime, results.times[player]);
        int rival = 1 - player;
        assertEquals(11, results.riders[rival]);
        assertEquals("BMX Racing", results.teamNames[rival]);
        assertTrue(results.names[rival].length() > 0);
        assertTrue("the rival's time is kept", results.times[rival] > 10000);
        // The result arrays are ordered by rank, so the first time is never the slower one.
        assertTrue(results.times[0] <= results.times[1]);
    }

    /**
     * Presses at (160, 300) and lifts 100 ms later, shifted by dx and dy; a negative dy moves the
     * finger up the screen.
     */
    private static void swipe(GameView view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160 + dx, 300 + dy, 0));
    }

    @Test
    public void swipesChangeThePaceAndSteer() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, tutorialOneRace()).setup().get();
        GameView view = game.gameView;
        // Draws one frame with a null canvas, without the surface or loop thread, so the test
        // steps the view itself.
        view.onDraw(null);
        Rider player = field(view, "player");
        // in the middle of the road, free to steer both ways
        player.posX = 5000;
        view.onDraw(null);

        int pace = player.getPaceSpeed();
        swipe(view, 0, -300);
        assertTrue("a swipe up speeds up", player.getPaceSpeed() > pace);
        pace = player.getPaceSpeed();
        swipe(view, 0, 300);
        assertTrue("a swipe down slows down", player.getPaceSpeed() < pace);
        pace = player.getPaceSpeed();
        // A 15 px drag is compared against the pace before it, to show that small moves are
        // ignored.
        swipe(view, 0, -15);
        assertEquals("a short swipe changes nothing", pace, player.getPaceSpeed());
        swipe(view, 200, 0);
        assertTrue(player.direction > 0);
        swipe(view, -200, 0);
        assertTrue(player.direction < 0);
    }

    /** A private field of the game's own classes, read as the test needs it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static long chrono(GameView view) throws Exception {
        // The explicit <Long> makes the value unbox to long.
        return RaceTest.<Long>field(view, "chronoTime");
    }

    @Test
    public void backPausesTheRaceResumeGoesOnAndQuitHandsBackTheResults() throws Exception {
        GameActivity game = startRace(tutorialOneRace());
        // Lets the loop thread run the race for a second so the chrono has moved before the pause.
        Thread.sleep(1000);
        game.onBackPressed();
        assertTrue(game.pauseDialog.isShowing());
        // Lets the loop thread see the pause before the chrono is read, so both readings are taken
        // while it is stopped.
        Thread.sleep(100);
        long paused = chrono(game.gameView);
        Thread.sleep(1000);
        assertEquals("the chrono stops during the pause", paused, chrono(game.gameView));

        ((AlertDialog) game.pauseDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work posted by the click before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.pauseDialog.isShowing());
        Thread.sleep(1000);
        long resumed = chrono(game.gameView);
        // After one second of racing the chrono must grow by less than 1500 ms, which holds only
        // if the second spent paused was not counted.
        assertTrue("the chrono goes on without the paused time", resumed > paused && resumed < paused + 1500);

        game.onBackPressed();
        ((AlertDialog) game.pauseDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        GameData result = (GameData) shadowOf(game).getResultIntent().getExtras().get("gamedatareturn");
        assertEquals(0, result.mUiLevel);
        assertTrue(result.objectives.objectives[Objectives.PEAK_SPEED]);
        // Ends the loop thread so it does not outlive the test.
        stopRace(game);
    }
}
