/*
 * Checks that the classics and stage-race menus start their races at the expected locations, and
 * that a Tour de France stage keeps its best results. Menus are driven by clicks on button ids.
 * Each started Intent goes to runsItsRace, which reads the GameData extra, launches the race
 * through RaceTest and samples its chrono twice. The stage test then hands a result back through
 * MenuResultsTest, so RaceUIActivity stores it as it would an Android activity result.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J8 (classics) and J9 (stage races). */
@RunWith(RobolectricTestRunner.class)
public class ClassicsAndStagesTest {

    private static RaceUIActivity menu() {
        return Robolectric.buildActivity(RaceUIActivity.class).setup().get();
    }

    /**
     * Ids are clicked in the given order, so each later id must exist on the screen that the
     * earlier clicks open.
     */
    private static void click(RaceUIActivity menu, int... ids) {
        for (int id : ids) {
            menu.findViewById(id).performClick();
        }
    }

    private static String text(RaceUIActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** Starts the race, lets it run a while, checks it built its road and goes on, and stops it. */
    private static void runsItsRace(Intent intent, int raceLocation) throws Exception {
        // The GameData is read as it was put into the extras, with no Parcel round trip, so
        // mRaceLocation is checked exactly as the menu set it.
        GameData sent = (GameData) intent.getExtras().get("gameData");
        assertEquals(raceLocation, sent.mRaceLocation);
        GameActivity game = RaceTest.startRace(intent);
        // The sleeps use wall-clock time. Two seconds give the race's own thread time to build the
        // road, and the chrono must then have grown over a further 500 ms.
        Thread.sleep(2000);
        assertNotNull("the road was built", game.gameView.road);
        long first = RaceTest.chrono(game.gameView);
        Thread.sleep(500);
        assertTrue("the race goes on", RaceTest.chrono(game.gameView) > first);
        RaceTest.stopRace(game);
    }

    @Test
    public void theClassicsAndParisNiceRunTheirRaces() throws Exception {
        RaceUIActivity menu = menu();
        click(menu, R.id.btnClassics, R.id.btnCLMilanSanRemo);
        // Milan–San Remo is location 10, Paris–Roubaix 12 and Paris–Nice 61. After a race is
        // started, the menu is still on the classics list, so Paris–Roubaix is clicked directly,
        // while Paris–Nice needs Back first.
        runsItsRace(shadowOf(menu).getNextStartedActivity(), 10);
        click(menu, R.id.btnCLParisRoubaix);
        runsItsRace(shadowOf(menu).getNextStartedActivity(), 12);
        click(menu, R.id.btnBack, R.id.btnStageRaces, R.id.btnSRParisNice);
        runsItsRace(shadowOf(menu).getNextStartedActivity(), 61);
    }

    @Test
    public void tourDeFranceStageOneRunsAndKeepsItsBests() throws Exception {
        RaceUIActivity menu = menu();
        click(menu, R.id.btnStageRaces, R.id.btnSRFrance, R.id.btnStage1);
        assertEquals(menu.getString(R.string.strSRFranceStage1), text(menu, R.id.tvStageRaceTitle));
        assertEquals(menu.getString(R.string.strSRFranceStage1Desc), text(menu, R.id.tvStageRaceText));
        String bestTime = menu.getString(R.string.strQuickRaceBestTime);
        String bestRank = menu.getString(R.string.strQuickRaceBestResult);
        // The bests start at 16'39"999, which is 999999 ms in the minutes'seconds"millis format,
        // and rank 99°, each shown after its localised label.
        assertEquals(bestTime + " 16'39\"999", text(menu, R.id.tvStageRaceBestTime));
        assertEquals(bestRank + " 99\u00b0", text(menu, R.id.tvStageRaceBestResult));

        click(menu, R.id.btnPlaySR);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // Races are started for a result with request code 1, as in the tutorial and quick-race
        // tests.
        assertEquals(1, started.requestCode);
        runsItsRace(started.intent, 101);

        // The result is read back through a Parcel, so only the fields that GameData writes
        // survive; mUiLevel 101 ties it to stage one, whose bests sit at index 101.
        GameData result = MenuResultsTest.sent(started);
        assertEquals(101, result.mUiLevel);
        result.raceResults.playerRank = 1;
        // 300000 ms is five minutes, shown as 05'00"000. With rank 1 both values beat the stored
        // bests, so the best-time text turns green and shows this run beside the new best.
        result.raceResults.playerRaceTime = 300000;
        MenuResultsTest.handBack(menu, started, result);
        assertEquals(1, menu.gameData.user.SRStageRank[101]);
        assertEquals(300000, menu.gameData.user.SRStageTime[101]);
        TextView time = (TextView) menu.findViewById(R.id.tvStageRaceBestTime);
        assertEquals(Color.rgb(50, 255, 50), time.getCurrentTextColor());
        assertEquals("05'00\"000 - " + bestTime + " 05'00\"000", time.getText().toString());
        assertEquals("1\u00b0 - " + bestRank + " 1\u00b0", text(menu, R.id.tvStageRaceBestResult));

        // back on the stage summary later, the kept bests show
        click(menu, R.id.btnBack);
        // Each Back climbs one screen, from the stage view to the Tour's stage list and then to
        // the stage-race list, before the stage is opened afresh to read the kept best.
        assertNotNull(menu.findViewById(R.id.btnStage1));
        click(menu, R.id.btnBack);
        assertNotNull(menu.findViewById(R.id.btnSRFrance));
        click(menu, R.id.btnSRFrance, R.id.btnStage1);
        assertEquals(bestTime + " 05'00\"000", text(menu, R.id.tvStageRaceBestTime));
    }
}
