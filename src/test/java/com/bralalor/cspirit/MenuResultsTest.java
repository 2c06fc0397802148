/*
 * Tests options, tutorials and quick races end to end through RaceUIActivity, with race outcomes
 * returned the way Android would return them. sent, parcelled and handBack are shared helpers that
 * the other race tests also call. sent recovers the GameData that a race start carried, parcelled
 * copies a GameData through writeToParcel and CREATOR, and handBack delivers a result Intent with
 * the extra gamedatareturn for the started request. Each test edits the sent GameData as a race
 * would, hands it back, and checks the stored user bests and the texts and colours on screen.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** J3 (options), J4 (tutorials) and J5 (quick races), with results handed back as Android would. */
@RunWith(RobolectricTestRunner.class)
public class MenuResultsTest {

    /**
     * The colour of a best just set, compared with getCurrentTextColor.
     */
    private static final int GREEN = Color.rgb(50, 255, 50);

    /** The race's GameData as the menu sent it, through a Parcel as Android carries it. */
    static GameData sent(ShadowActivity.IntentForResult started) {
        return parcelled((GameData) started.intent.getExtras().get("gameData"));
    }

    /**
     * Writing moves the Parcel's position to the end, so setDataPosition(0) is needed before
     * CREATOR can read the fields back in the same order. recycle returns the Parcel to its pool
     * once the copy exists.
     */
    static GameData parcelled(GameData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GameData copy = GameData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static void handBack(RaceUIActivity menu, ShadowActivity.IntentForResult started, GameData result) {
        // receiveResult finds the request code through the Intent that was started for a result,
        // so the menu's onActivityResult sees request 1 with RESULT_OK.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("gamedatareturn", parcelled(result)));
    }

    private static TextView textView(RaceUIActivity menu, int id) {
        return (TextView) menu.findViewById(id);
    }

    private static void click(RaceUIActivity menu, int id) {
        menu.findViewById(id).performClick();
    }

    @Test
    public void optionsSurviveAStopAndANewStart() {
        ActivityController<RaceUIActivity> controller = Robolectric.buildActivity(RaceUIActivity.class).setup();
        RaceUIActivity menu = controller.get();
        click(menu, R.id.btnOptions);
        CheckBox hiRes = (CheckBox) menu.findViewById(R.id.cbHighResGraphics);
        CheckBox noSound = (CheckBox) menu.findViewById(R.id.cbNoSound);
        CheckBox rotate = (CheckBox) menu.findViewById(R.id.cbRotate);
        // On a fresh install all three options start unchecked.
        assertFalse(hiRes.isChecked() || noSound.isChecked() || rotate.isChecked());
        hiRes.setChecked(true);
        noSound.setChecked(true);
        // Once Back leaves the options screen, the no-sound choice is held in the user data as 1.
        click(menu, R.id.btnBack);
        assertEquals(1, menu.gameData.user.optNoSound);
        final ArrayList<String> seen = new ArrayList<String>();
        // Application lifecycle callbacks are dispatched from Activity's own onPause and onStop.
        // The recorded list therefore shows whether each call reached the base class exactly once.
        menu.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) { seen.add("paused"); }
            public void onActivityStopped(Activity a) { seen.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        controller.pause().stop().destroy();
        assertEquals("the stop reaches the parent once", "[paused, stopped]", seen.toString());

        // A new activity reads the options back, so high-res and no-sound stay checked while the
        // untouched rotate option stays unchecked.
        menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        click(menu, R.id.btnOptions);
        assertTrue(((CheckBox) menu.findViewById(R.id.cbHighResGraphics)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.cbNoSound)).isChecked());
        assertFalse(((CheckBox) menu.findViewById(R.id.cbRotate)).isChecked());
    }

    @Test
    public void aTutorialIsDoneOnlyWhenEveryObjectiveIsReached() {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        click(menu, R.id.btnTutorial);
        // Tutorial 2 is disabled, with a hint as its label, until tutorial 1 is done.
        assertFalse(menu.findViewById(R.id.btnTut_2).isEnabled());
        assertEquals("complete tutorial 1 first", textView(menu, R.id.btnTut_2).getText().toString());

        click(menu, R.id.btnTut_1);
        assertEquals(menu.getString(R.string.strTutorialTitle1), textView(menu, R.id.tvTutorialTitle).getText().toString());
        LinearLayout objectivesShown = (LinearLayout) menu.findViewById(R.id.rootlayout);
        // Tutorial 1 lists four objectives as children of rootlayout; after the result they are
        // read as CheckBoxes.
        assertEquals(4, objectivesShown.getChildCount());
        click(menu, R.id.btnTry);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        GameData race = sent(started);
        // Tutorial 1 starts as mUiLevel 0 at location 9991, with one rider in the first team and
        // nine messages.
        assertEquals(0, race.mUiLevel);
        assertEquals(9991, race.mRaceLocation);
        assertEquals(1, race.mNbRidersByTeam[0]);
        assertEquals(9, race.messages.size());

        // Copying each objectives flag into objReached marks every required objective as reached.
        for (int i = 0; i < race.objectives.objectives.length; i++) {
            race.objectives.objReached[i] = race.objectives.objectives[i];
        }
        // 90000 ms is 1'30", so the best-time text ends in 01'30"000 and is green as a new best.
        race.objectives.rtmDurationMeasured = 90000;
        handBack(menu, started, race);
        for (int i = 0; i < objectivesShown.getChildCount(); i++) {
            assertTrue(((CheckBox) objectivesShown.getChildAt(i)).isChecked());
        }
        assertTrue(menu.gameData.user.tutorialsDone[0]);
        assertEquals(90000, menu.gameData.user.tutorialsTime[0]);
        TextView best = textView(menu, R.id.tvTutorialBestTime);
        assertEquals(GREEN, best.getCurrentTextColor());
        assertTrue(best.getText().toString().endsWith("01'30\"000"));
        click(menu, R.id.btnBack);
        assertTrue(menu.findViewById(R.id.btnTut_2).isEnabled());
        assertEquals(menu.getString(R.string.strTut2), textView(menu, R.id.btnTut_2).getText().toString());

        // tutorial 2 with its drafting objective missed
        click(menu, R.id.btnTut_2);
        click(menu, R.id.btnTry);
        started = shadowOf(menu).getNextStartedActivityForResult();
        race = sent(started);
        assertEquals(1, race.mUiLevel);
        // Only the race-time and finish-speed objectives are set, so the drafting objective stays
        // unreached.
        race.objectives.objReached[Objectives.RACETIME_MAX] = true;
        race.objectives.objReached[Objectives.FINISH_SPEED] = true;
        race.objectives.rtmDurationMeasured = 95000;
        handBack(menu, started, race);
        // With an objective missed, the tutorial is not marked done and its stored time stays
        // 999999 ms, so the 95000 ms run is not kept and tutorial 3 stays locked.
        assertFalse(menu.gameData.user.tutorialsDone[1]);
        assertEquals(999999, menu.gameData.user.tutorialsTime[1]);
        click(menu, R.id.btnBack);
        assertFalse(menu.findViewById(R.id.btnTut_3).isEnabled());
    }

    /**
     * Fills the top four places: place i gets rider i + 2 with 180000 + i × 1000 ms, and then the
     * player's place is overwritten with rider 1 and the player's time. For rank 3 at 175000 the
     * places hold riders 2, 3, 1 and 5, with times 180000, 181000, 175000 and 183000.
     */
    private static GameData finished(GameData race, int playerRank, long playerTime) {
        race.raceResults.playerRank = playerRank;
        race.raceResults.playerRaceTime = playerTime;
        for (int i = 0; i < 4; i++) {
            race.raceResults.riders[i] = i + 2;
            race.raceResults.names[i] = "Rider " + (i + 2);
            race.raceResults.teamNames[i] = "Team";
            race.raceResults.times[i] = 180000 + i * 1000;
        }
        race.raceResults.riders[playerRank - 1] = 1;
        race.raceResults.times[playerRank - 1] = playerTime;
        return race;
    }

    @Test
    public void aQuickRaceKeepsItsBestsAndShowsItsRankings() {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        click(menu, R.id.btnQuickRace);
        click(menu, R.id.btnQRQatar);
        assertEquals(menu.getString(R.string.strQatar), textView(menu, R.id.tvQuickRaceTitle).getText().toString());
        click(menu, R.id.btnPlayQR);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        GameData race = sent(started);
        // Qatar starts as mUiLevel 11 at location 0 with four teams.
        assertEquals(11, race.mUiLevel);
        assertEquals(0, race.mRaceLocation);
        assertEquals(4, race.mNbTeams);

        handBack(menu, started, finished(race, 1, 180000));
        ListView rankings = (ListView) menu.findViewById(R.id.lvRankings);
        assertNotNull("the rankings list opens", rankings);
        // The list holds four rows. The first row shows the winner's full time, 03'00"000; the
        // second shows 00'01"000, which is its 181000 ms less the winner's 180000.
        assertEquals(4, rankings.getAdapter().getCount());
        RankItem first = (RankItem) rankings.getAdapter().getItem(0);
        RankItem second = (RankItem) rankings.getAdapter().getItem(1);
        assertEquals(1, first.num);
        assertEquals("03'00\"000", first.time);
        assertEquals(2, second.rank);
        assertEquals("00'01\"000", second.time);
        // Index 11 of QRRank and QRTime matches Qatar's mUiLevel.
        assertEquals(1, menu.gameData.user.QRRank[11]);
        assertEquals(180000, menu.gameData.user.QRTime[11]);

        click(menu, R.id.btnBack);
        assertEquals(GREEN, textView(menu, R.id.tvQuickRaceBestTime).getCurrentTextColor());
        assertEquals("1\u00b0 - " + menu.getString(R.string.strQuickRaceBestResult) + " 1\u00b0",
                textView(menu, R.id.tvQuickRaceBestResult).getText().toString());

        // a worse result keeps the old bests
        click(menu, R.id.btnPlayQR);
        started = shadowOf(menu).getNextStartedActivityForResult();
        // Rank 3 is worse than the kept rank 1, so the stored rank and time both stay at 1 and
        // 180000, even though 175000 is the shorter time.
        handBack(menu, started, finished(sent(started), 3, 175000));
        assertEquals(1, menu.gameData.user.QRRank[11]);
        assertEquals(180000, menu.gameData.user.QRTime[11]);
        click(menu, R.id.btnBack);
        TextView bestRank = textView(menu, R.id.tvQuickRaceBestResult);
        // White marks a last result that is not a new best; the text gives the last rank, 3°,
        // before the best one, 1°.
        assertEquals(Color.rgb(255, 255, 255), bestRank.getCurrentTextColor());
        assertEquals("3\u00b0 - " + menu.getString(R.string.strQuickRaceBestResult) + " 1\u00b0", bestRank.getText().toString());
        // the best-result text opens the rankings again
        bestRank.performClick();
        assertNotNull(menu.findViewById(R.id.lvRankings));

        // the team time trial opens its summary
        click(menu, R.id.btnBack);
        click(menu, R.id.btnBack);
        click(menu, R.id.btnQRTeamChrono);
        assertEquals(menu.getString(R.string.strTeamChrono), textView(menu, R.id.tvQuickRaceTitle).getText().toString());
        click(menu, R.id.btnPlayQR);
        // The team time trial starts as mUiLevel 15.
        assertEquals(15, sent(shadowOf(menu).getNextStartedActivityForResult()).mUiLevel);
    }
}
