/*
 * Tests Play Games sign-in and what a won race sends to achievements and leaderboards. The menu's
 * sign-in and sign-out buttons are clicked, Qatar is won through MenuResultsTest's helpers, and a
 * GamesClient taken from a new GameHelper reads back the unlocks, steps and best scores. The
 * second test shadows GooglePlayServicesUtil to report missing services and answers the resulting
 * error dialog's request by hand.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J10: Play games sign-in, achievements and leaderboards, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private static boolean shown(RaceUIActivity menu, int id) {
        return menu.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Signed in, the sign-in button is hidden and the sign-out, achievements and
     * overall-leaderboard buttons are visible; signed out, the reverse holds.
     */
    private static void assertSignedIn(RaceUIActivity menu, boolean signedIn) {
        assertEquals(!signedIn, shown(menu, R.id.sign_in_button));
        assertEquals(signedIn, shown(menu, R.id.sign_out_button));
        assertEquals(signedIn, shown(menu, R.id.btnShowAchievements));
        assertEquals(signedIn, shown(menu, R.id.btnShowDemoOverall));
    }

    /** Qatar won by 60 ms, handed back to the menu. */
    private static void winQatar(RaceUIActivity menu) {
        menu.findViewById(R.id.btnQuickRace).performClick();
        // No dialog when the quick-race list opens means Play services were reported available;
        // the missing-services test gets a dialog at this step.
        assertNull("Play services are there", ShadowDialog.getLatestDialog());
        menu.findViewById(R.id.btnQRQatar).performClick();
        menu.findViewById(R.id.btnPlayQR).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        GameData race = MenuResultsTest.sent(started);
        // Rank 1 in 180000 ms, with rider 12 second at 180060, gives the 60 ms winning gap.
        race.raceResults.playerRank = 1;
        race.raceResults.playerRaceTime = 180000;
        race.raceResults.riders[0] = 1;
        race.raceResults.times[0] = 180000;
        race.raceResults.riders[1] = 12;
        race.raceResults.times[1] = 180060;
        MenuResultsTest.handBack(menu, started, race);
    }

    @Test
    public void signInSwapsTheButtonsAndAWinReachesAchievementsAndLeaderboards() {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        GamesClient client = new GameHelper(menu).getGamesClient();
        assertSignedIn(menu, false);

        // signed out, a win reaches nothing
        winQatar(menu);
        // Signed out, nothing is unlocked, no step is counted and the Qatar board has no score.
        assertFalse(client.isUnlocked(menu.getString(R.string.achievement_racedone)));
        assertEquals(0, client.getSteps(menu.getString(R.string.achievement_motivated)));
        assertNull(client.getBestScore(menu.getString(R.string.leaderboard_qatar)));
        menu.findViewById(R.id.btnBack).performClick();
        menu.findViewById(R.id.btnBack).performClick();
        // Three Backs climb from the rankings list through the Qatar summary and the quick-race
        // list to the main menu, where the sign-in button sits.
        menu.findViewById(R.id.btnBack).performClick();

        menu.findViewById(R.id.sign_in_button).performClick();
        assertSignedIn(menu, true);
        menu.findViewById(R.id.sign_out_button).performClick();
        assertSignedIn(menu, false);
        menu.findViewById(R.id.sign_in_button).performClick();

        winQatar(menu);
        // A win by 60 ms unlocks racedone and goodrider but not lucky, lone or completed, and adds
        // one step to each of the three incremental achievements.
        for (int id : new int[] {R.string.achievement_racedone, R.string.achievement_goodrider}) {
            assertTrue(client.isUnlocked(menu.getString(id)));
        }
        for (int id : new int[] {R.string.achievement_lucky, R.string.achievement_lone, R.string.achievement_completed}) {
            assertFalse(client.isUnlocked(menu.getString(id)));
        }
        for (int id : new int[] {R.string.achievement_motivated, R.string.achievement_addict, R.string.achievement_serial}) {
            assertEquals(1, client.getSteps(menu.getString(id)));
        }
        // Qatar's best score is its race time, 180000. The overall board sums all four quick
        // races: 180000 + 3 × 200000 = 780000.
        assertEquals(Long.valueOf(180000), client.getBestScore(menu.getString(R.string.leaderboard_qatar)));
        // three quick races not won yet count 200000 each
        assertEquals(Long.valueOf(780000), client.getBestScore(menu.getString(R.string.leaderboard_demooverall)));

        // the summary's online rankings, the achievements and the overall leaderboard
        menu.findViewById(R.id.btnBack).performClick();
        menu.findViewById(R.id.btnOnlineRankings).performClick();
        ShadowActivity.IntentForResult shown = shadowOf(menu).getNextStartedActivityForResult();
        // Request codes: 42 for a race's leaderboard opened from its summary, 97 for the
        // achievements screen and 40 for the overall leaderboard.
        assertEquals(42, shown.requestCode);
        assertEquals(menu.getString(R.string.leaderboard_qatar), shown.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        menu.findViewById(R.id.btnBack).performClick();
        menu.findViewById(R.id.btnBack).performClick();
        menu.findViewById(R.id.btnShowAchievements).performClick();
        shown = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(97, shown.requestCode);
        assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        menu.findViewById(R.id.btnShowDemoOverall).performClick();
        shown = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(40, shown.requestCode);
        assertEquals(menu.getString(R.string.leaderboard_demooverall), shown.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        // a menu started later while the app runs finds the player signed in
        assertSignedIn(Robolectric.buildActivity(RaceUIActivity.class).setup().get(), true);
    }

    /** Play services as a device that lacks them answers; keeps the request code of the dialog. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowMissingPlayServices {
        /**
         * Static because both shadowed methods are static; the test reads it after the menu has
         * asked for the dialog.
         */
        static int requestCode;

        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SERVICE_MISSING;
        }

        @Implementation
        public static Dialog getErrorDialog(int errorCode, Activity activity, int code) {
            requestCode = code;
            return new AlertDialog.Builder(activity).setMessage("missing").create();
        }
    }

    /**
     * instrumentedPackages lets Robolectric instrument the Play services package, which the shadow
     * needs to replace GooglePlayServicesUtil's methods.
     */
    @Test
    @Config(shadows = ShadowMissingPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void theMissingPlayServicesDialogComesBackAsNoRace() {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        menu.findViewById(R.id.btnQuickRace).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the dialog's screen returns OK with no race in it
        menu.onActivityResult(ShadowMissingPlayServices.requestCode, Activity.RESULT_OK, new Intent());
        // The quick-race list is still shown after that result, so an OK answer without
        // gamedatareturn is not treated as a finished race.
        assertTrue(menu.findViewById(R.id.btnQRQatar).isShown());
    }
}
