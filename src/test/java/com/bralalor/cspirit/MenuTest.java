/*
 * Tests the launch screen and the back navigation of the main menu. The what's-new activity opens
 * RaceUIActivity either on a tap or after its 20 s timeout, and idleFor advances the main looper
 * so that timeout is checked without waiting. The navigation test opens each sub-screen from the
 * main menu and leaves it by both the Back button and the back key. The current screen is
 * recognised by a view id found only on that screen.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1 (start) and J2 (menu navigation). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void whatsNewShowsItsTextsAndATapOpensTheMenuOnce() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        View root = activity.findViewById(R.id.whatsnew);
        assertEquals(activity.getString(R.string.strWhatsNewDemo), text(root, R.id.whatsnewtext));
        assertEquals(activity.getString(R.string.strWhatsNewDemoImportant), text(root, R.id.whatsnewimportanttext));
        assertEquals("ver : 1.0", text(root, R.id.ver_name));

        root.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RaceUIActivity.class.getName(), next.getComponent().getClassName());
        // The tap both starts the menu and finishes the what's-new activity.
        assertTrue(activity.isFinishing());
        // the 20 s timeout that follows the tap opens nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whatsNewOpensTheMenuAfterTwentySeconds() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        // 19 s is short of the timeout and 2 s more passes it, so the menu must open between 19
        // and 21 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * findViewById returns null for ids that are not in the current content view, so a non-null
     * result shows which screen is up.
     */
    private static void assertShows(RaceUIActivity menu, int id) {
        assertNotNull(menu.findViewById(id));
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndBackReturns() {
        ActivityController<RaceUIActivity> controller = Robolectric.buildActivity(RaceUIActivity.class).setup();
        RaceUIActivity menu = controller.get();
        // Each pair holds a main-menu button and a view that appears only on the screen that
        // button opens.
        int[][] screens = {
                {R.id.btnQuickRace, R.id.btnQRQatar},
                {R.id.btnClassics, R.id.btnCLMilanSanRemo},
                {R.id.btnStageRaces, R.id.btnSRParisNice},
                {R.id.btnTutorial, R.id.btnTut_1},
                {R.id.btnOptions, R.id.cbNoSound},
        };
        for (int[] screen : screens) {
            // by the screen's Back button
            menu.findViewById(screen[0]).performClick();
            assertShows(menu, screen[1]);
            menu.findViewById(R.id.btnBack).performClick();
            assertShows(menu, R.id.btnQuickRace);
            // by the back key
            menu.findViewById(screen[0]).performClick();
            // The back key must lead to the same main menu as the screen's Back button.
            menu.onBackPressed();
            assertShows(menu, R.id.btnQuickRace);
        }
        // nested screens go back one step
        menu.findViewById(R.id.btnTutorial).performClick();
        menu.findViewById(R.id.btnTut_1).performClick();
        assertShows(menu, R.id.btnTry);
        menu.onBackPressed();
        assertShows(menu, R.id.btnTut_1);
        menu.onBackPressed();
        assertShows(menu, R.id.btnQuickRace);

        menu.findViewById(R.id.btnQuickRace).performClick();
        menu.findViewById(R.id.btnQRQatar).performClick();
        assertShows(menu, R.id.btnPlayQR);
        // Back from the Qatar summary goes one level up to the quick-race list, not to the main
        // menu.
        menu.onBackPressed();
        assertShows(menu, R.id.btnQRQatar);
        menu.onBackPressed();
        assertShows(menu, R.id.btnQuickRace);
        // on the main menu after a sub-screen, the first back only marks the main menu shown
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // The second back key finishes the activity, closing the app from the main menu.
        assertTrue(menu.isFinishing());
    }
}
