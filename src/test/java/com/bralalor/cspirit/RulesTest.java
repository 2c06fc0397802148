/*
 * Checks the model and view pieces the races and menus use, each test on its own fresh objects,
 * with a bare Activity wherever a Context is needed. GameData is round-tripped through a Parcel
 * with MenuResultsTest.parcelled. User is saved to an activity and restored into a new User. Other
 * tests cover the new-talent rule, unit conversion and time formatting, the timed message queue
 * and word wrap, the HUD's zoom zone and the ranking rows' colours.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void gameDataSurvivesAParcelWithItsMessagesObjectivesResultsAndUser() {
        GameData data = new GameData();
        data.mUiLevel = 12;
        // Values set deep in the arrays show that whole arrays cross the parcel, not just their
        // first slots.
        data.mStartPositions[31] = 54;
        data.messages.add(new EventMessage(2000, "first"));
        data.messages.add(new EventMessage(5000, "second", true));
        data.objectives.setFinishRank(1, "win");
        // This value is beyond the int range, so it survives only if written and read as a long.
        data.objectives.rtmDurationMeasured = 123456789012L;
        data.raceResults.playerRank = 3;
        data.raceResults.names[2] = "PLAYER";
        data.raceResults.times[2] = 98765;
        data.user.tutorialsDone[4] = true;
        data.user.QRRank[12] = 2;
        data.user.SRStageTime[101] = 4242;
        data.user.optGraphicsQuality = 1.0F;
        data.user.optRotate = 1;

        GameData copy = MenuResultsTest.parcelled(data);
        assertEquals(12, copy.mUiLevel);
        assertEquals(54, copy.mStartPositions[31]);
        assertEquals(2, copy.messages.size());
        assertEquals(5000, copy.messages.get(1).time);
        assertEquals("second", copy.messages.get(1).msg);
        assertFalse(copy.messages.get(0).checked);
        assertTrue(copy.messages.get(1).checked);
        assertTrue(copy.objectives.objectives[Objectives.RANK]);
        assertEquals("win", copy.objectives.objText[Objectives.RANK]);
        assertEquals(123456789012L, copy.objectives.rtmDurationMeasured);
        assertEquals(3, copy.raceResults.playerRank);
        assertEquals("PLAYER", copy.raceResults.names[2]);
        assertEquals(98765, copy.raceResults.times[2]);
        assertTrue(copy.user.tutorialsDone[4]);
        assertEquals(2, copy.user.QRRank[12]);
        assertEquals(4242, copy.user.SRStageTime[101]);
        assertEquals(1.0F, copy.user.optGraphicsQuality, 0);
        assertEquals(1, copy.user.optRotate);
    }

    @Test
    public void userSavesAndRestoresItsOptionsAndBests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User fresh = new User();
        // Nothing was saved on this activity yet, so restore yields the defaults: quality 2.0,
        // rank 99, time 999999.
        fresh.restore(activity);
        assertEquals(2.0F, fresh.optGraphicsQuality, 0);
        assertEquals(99, fresh.QRRank[11]);
        assertEquals(999999, fresh.tutorialsTime[0]);

        User user = new User();
        user.optNoSound = 1;
        user.tutorialsDone[2] = true;
        user.tutorialsTime[2] = 61000;
        user.QRRank[14] = 1;
        user.QRTime[14] = 200123;
        user.SRStageRank[101] = 4;
        // Saves on the same activity that the new User restores from below.
        user.save(activity);
        User restored = new User();
        restored.restore(activity);
        assertEquals(1, restored.optNoSound);
        assertTrue(restored.tutorialsDone[2]);
        assertEquals(61000, restored.tutorialsTime[2]);
        assertEquals(1, restored.QRRank[14]);
        assertEquals(200123, restored.QRTime[14]);
        assertEquals(4, restored.SRStageRank[101]);
    }

    @Test
    public void aNewTalentWinsTheFourQuickRaces() {
        User user = new User();
        assertFalse(user.isNewTalent());
        // Each of the four quick races (levels 11 to 14) counts 200000 until it is won. Three wins
        // at 100000 give 3*100000 + 200000 = 500000, and the fourth win at 50000 gives 350000.
        // isNewTalent turns true only once all four are rank 1.
        assertEquals(4 * 200000, user.getNewTalentTime());
        for (int level = 11; level <= 13; level++) {
            user.QRRank[level] = 1;
            user.QRTime[level] = 100000;
        }
        assertFalse(user.isNewTalent());
        assertEquals(3 * 100000 + 200000, user.getNewTalentTime());
        user.QRRank[14] = 1;
        user.QRTime[14] = 50000;
        assertTrue(user.isNewTalent());
        assertEquals(350000, user.getNewTalentTime());
    }

    @Test
    public void unitsConvert() {
        // 50 km/h is 50*1000000/3600 = 13888.9 mm/s, kept as 13888; converting back gives 49.99,
        // kept as 49.
        assertEquals(13888, UnitConverter.kmh2mms(50));
        assertEquals(49, UnitConverter.mms2kmh(13888));
        assertEquals("01'23\"456", UnitConverter.ms2string(83456));
        // An extra hour gives the same text, as only minutes, seconds and milliseconds are shown.
        assertEquals("01'23\"456", UnitConverter.ms2string(3600000 + 83456));
    }

    @Test
    public void timedMessagesShowWhenTheChronoReachesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InGameMessage messages = new InGameMessage(new SurfaceView(activity), activity, 480, 800, 10, null);
        ArrayList<EventMessage> queue = new ArrayList<EventMessage>();
        queue.add(new EventMessage(3000, "late"));
        queue.add(new EventMessage(1000, "early", true));
        queue.add(new EventMessage(2000, "middle"));
        messages.addEventMessages(queue);
        // The queue is cleared after adding, yet three messages remain, so addEventMessages copied
        // them.
        queue.clear();
        assertEquals("the messages are copied", 3, messages.listMessages.size());
        // Index 1 is still "early", so the list keeps the order of adding rather than sorting by
        // time.
        assertTrue(messages.listMessages.get(1).checked);

        // At 1500 only "early" (1000) is due and removed. At 3000 the message due exactly then
        // also goes, together with "middle".
        messages.update(1500);
        assertEquals(2, messages.listMessages.size());
        assertEquals("late", messages.listMessages.get(0).msg);
        assertEquals("middle", messages.listMessages.get(1).msg);
        messages.update(3000);
        assertTrue(messages.listMessages.isEmpty());
    }

    @Test
    public void messagesWrapOnWords() {
        // A line keeps its trailing space. A word longer than the limit gets its own line
        // unbroken, a limit of 0 wraps nothing, and null gives no lines.
        assertArrayEquals(new String[] {"aa ", "bb cc"}, InGameMessage.wrapText("aa bb cc", 5));
        assertArrayEquals(new String[] {"short"}, InGameMessage.wrapText("short", 28));
        assertArrayEquals(new String[] {}, InGameMessage.wrapText(null, 28));
        assertArrayEquals(new String[] {"no limit here"}, InGameMessage.wrapText("no limit here", 0));
        assertArrayEquals(new String[] {"a ", "toolongword"}, InGameMessage.wrapText("a toolongword", 4));
    }

    @Test
    public void aTouchOnTheHudAtTheTopRightZoomsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HUD hud = new HUD(new SurfaceView(activity), activity, 480, 800, 10);
        // 48 px per meter: the HUD is 144 px wide and 180 px high
        assertTrue(hud.zoomIfTouched(470, 10));
        assertFalse(hud.zoomIfTouched(470, 790));
        assertFalse(hud.zoomIfTouched(10, 10));
    }

    private static RankItem item(int num, int rank) {
        RankItem item = new RankItem();
        item.num = num;
        item.rank = rank;
        item.name = "Rider " + num;
        item.team = "Team " + num;
        item.time = "00'01\"000";
        return item;
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void rankingRowsShowTheRiderAndTheirRankColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<RankItem> items = new ArrayList<RankItem>();
        items.add(item(12, 1));
        items.add(item(1, 2));
        items.add(item(23, 3));
        items.add(item(24, 4));
        items.add(item(25, 5));
        RankAdapter adapter = new RankAdapter(activity, items);
        // A null convertView makes the adapter inflate a row; that row is passed back below to
        // show a reused row is recoloured.
        View row = adapter.getView(0, null, null);
        assertEquals("[12]", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("Rider 12", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Team 12", ((TextView) row.findViewById(R.id.tvTeam)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvRank)).getText().toString());
        // Rank 1 is light grey. The row of rider 1 gets its own colour, and the other rows
        // alternate dark grey and black, with ranks 3 and 5 alike.
        assertEquals(0xFF777777, background(row));
        assertEquals("the player's row", 0xFF996600, background(adapter.getView(1, row, null)));
        assertEquals(0xFF333333, background(adapter.getView(2, null, null)));
        assertEquals(0xFF000000, background(adapter.getView(3, null, null)));
        assertEquals(0xFF333333, background(adapter.getView(4, null, null)));
    }
}
