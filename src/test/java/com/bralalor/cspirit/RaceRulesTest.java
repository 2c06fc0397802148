/*
 * Checks what the race-frame objects draw and the rules that riders and packs follow in Qatar.
 * RecordingCanvas extends Canvas to log texts with their position and size, bitmap positions, the
 * last scaled bitmap target, ovals and translations, while still drawing into a 480 × 800 bitmap.
 * qatar starts the race from the menu and calls onDraw(null) once to step a frame, which sets up
 * riders and packs. The tests read private fields through RaceTest.field and call
 * GameEngine.updateRiderPacks by reflection.
 */
package com.bralalor.cspirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/** J6: what a race frame draws, and the rules its riders and packs follow. */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {

    /** A 480 x 800 canvas that keeps where texts, bitmaps, ovals and moves were drawn. */
    static class RecordingCanvas extends Canvas {
        /**
         * texts, textAt and bitmapAt grow in draw order, so textAt's entry i belongs to texts'
         * entry i.
         */
        final ArrayList<String> texts = new ArrayList<String>();
        final ArrayList<float[]> textAt = new ArrayList<float[]>(); // x, y, text size
        final ArrayList<float[]> bitmapAt = new ArrayList<float[]>(); // left, top
        final ArrayList<float[]> translations = new ArrayList<float[]>();
        Rect lastDst;
        int ovals;

        RecordingCanvas() {
            // The backing bitmap lets the super calls draw as they would on screen.
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textAt.add(new float[] {x, y, paint.getTextSize()});
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmapAt.add(new float[] {left, top});
            super.drawBitmap(bitmap, left, top, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Copied so that later changes to the caller's Rect do not alter the recorded target.
            lastDst = new Rect(dst);
            super.drawBitmap(bitmap, src, dst, paint);
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            ovals++;
            super.drawOval(oval, paint);
        }

        @Override
        public void translate(float dx, float dy) {
            translations.add(new float[] {dx, dy});
            super.translate(dx, dy);
        }
    }

    /** Qatar as the menu starts it, its riders and packs set up by a first frame. */
    static GameView qatar() {
        RaceUIActivity menu = Robolectric.buildActivity(RaceUIActivity.class).setup().get();
        menu.findViewById(R.id.btnQuickRace).performClick();
        menu.findViewById(R.id.btnQRQatar).performClick();
        menu.findViewById(R.id.btnPlayQR).performClick();
        Intent race = shadowOf(menu).getNextStartedActivityForResult().intent;
        GameView view = Robolectric.buildActivity(GameActivity.class, race).setup().get().gameView;
        // A null canvas steps the game without drawing; this first step sets up the riders and
        // their packs.
        view.onDraw(null);
        return view;
    }

    private static RiderPack pack(Rider rider, int minY, int maxY) {
        // minY and maxY are set after construction to span the given range, and the given rider is
        // the pack's only member.
        RiderPack pack = new RiderPack(rider.posX, maxY, 800, 1, 10000);
        pack.minY = minY;
        pack.maxY = maxY;
        pack.riders.add(rider);
        return pack;
    }

    @Test
    public void everyAttitudeHasItsFrames() {
        for (int id : new int[] {AnimAttitude.ANIM_ATTITUDE_DECEPTION_2, AnimAttitude.ANIM_ATTITUDE_CRASH_3}) {
            AnimAttitude attitude = new AnimAttitude();
            attitude.setAnimAttitude(id);
            assertEquals(id, attitude.getAnimAttitude());
            assertTrue(attitude.getAnimAttitudeFrames() > 0);
        }
    }

    @Test
    public void gaugesMapsAndPacksDrawFromTheFirstFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        RecordingCanvas canvas = new RecordingCanvas();
        new Gauge(surface, activity, 480, 800, 10).render(canvas);
        GaugeHz gaugeHz = new GaugeHz(surface, activity, 480, 800, 10);
        // no energy stock to show
        gaugeHz.update(200, 400, 400, 1210, 1100, 50, 13200, 12000, 6000, 0, 0, 0.8f, 16);
        gaugeHz.render(canvas);
        new RiderPack(100, 100, 800, 1, 10000).render(canvas, 0);

        GameView view = qatar();
        Rider player = RaceTest.field(view, "player");
        ArrayList<Rider> riders = RaceTest.field(view, "riders");
        // The first rider in the list who is not the player.
        Rider other = riders.get(0) == player ? riders.get(1) : riders.get(0);
        // the player's pack merges with the one just behind it
        ArrayList<RiderPack> packs = new ArrayList<RiderPack>();
        packs.add(pack(player, player.posY - 1000, player.posY + 1000));
        packs.add(pack(other, player.posY - 6000, player.posY - 2000));
        Map map = new Map(surface, activity, 480, 800, 10);
        map.update(packs, player, 1000);
        map.render(canvas, player);
        assertEquals("the player's pack is marked", 1, canvas.ovals);
    }

    @Test
    public void aZoomedMapKeepsItsTextSizeAndPutsEachGapBesideItsIcon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameView view = qatar();
        Rider player = RaceTest.field(view, "player");
        ArrayList<Rider> riders = RaceTest.field(view, "riders");
        ArrayList<RiderPack> packs = new ArrayList<RiderPack>();
        packs.add(pack(riders.get(0), 100000, 102000));
        packs.add(pack(riders.get(1), 60000, 62000));
        packs.add(pack(riders.get(2), 20000, 22000));
        // the second gap is under a second, so shown in meters; the third in seconds
        riders.get(1).distanceToFinish = riders.get(0).distanceToFinish;
        riders.get(2).distanceToFinish = riders.get(0).distanceToFinish + 40000;
        MapV map = new MapV(new SurfaceView(activity), activity, 480, 800, 10, 1.0f);
        map.update(packs, player, 1000);
        // A touch at (40, 200) zooms the map. Rendering twice afterwards checks that the zoom does
        // not grow the text size from frame to frame.
        map.zoomIfTouched(40, 200);

        RecordingCanvas first = new RecordingCanvas();
        map.render(first, player);
        RecordingCanvas second = new RecordingCanvas();
        map.render(second, player);
        assertEquals("the text keeps its size", first.textAt.get(2)[2], second.textAt.get(2)[2], 0);
        assertEquals("  4''", first.texts.get(2));
        for (int entry = 1; entry <= 2; entry++) {
            // The last three plain bitmaps drawn are the pack icons in order, so entries 1 and 2
            // pair the second and third icons with texts 1 and 2.
            float iconTop = first.bitmapAt.get(first.bitmapAt.size() - 3 + entry)[1];
            assertEquals("the gap stands at its icon's height", iconTop, first.textAt.get(entry)[1], 0);
        }
    }

    @Test
    public void theHudShowsTenthsAbove100KmH() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HUD hud = new HUD(new SurfaceView(activity), activity, 480, 800, 10);
        hud.speed = 29250; // 105.3 km/h
        hud.update(0);
        RecordingCanvas canvas = new RecordingCanvas();
        hud.render(canvas);
        // The speed is drawn in pieces, with "05." and then the tenth "3" as a separate text.
        assertTrue(canvas.texts.contains("05."));
        assertTrue(canvas.texts.toString(), canvas.texts.contains("3"));
    }

    @Test
    public void spritesScaleAndTurnAboutTheirCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 48 px per meter: a 1 m sprite is 48 px
        Sprite sprite = new Sprite(new SurfaceView(activity), 480, 800, 1000, 1000, 10, 1.0f);
        sprite.createSpriteBitmap(R.drawable.pack1);
        RecordingCanvas canvas = new RecordingCanvas();
        sprite.render(200, 100, 0, canvas, 2);
        // At scale 2 the 48 px sprite covers 96 × 96 px, from (176, 100) to (272, 196).
        assertEquals(new Rect(176, 100, 272, 196), canvas.lastDst);

        sprite.render(200, 100, 90, canvas);
        assertEquals("turns about x, the centre", 200, canvas.translations.get(0)[0], 0);
        // The pivot is half the 48 px sprite below the given y: 100 + 24 = 124.
        assertEquals(124, canvas.translations.get(0)[1], 0);
    }

    @Test
    public void packsCountTheirTeamsAfreshAndRidersFollowOnlyWhoIsAhead() throws Exception {
        GameView view = qatar();
        Rider player = RaceTest.field(view, "player");
        ArrayList<Rider> riders = RaceTest.field(view, "riders");
        RiderPack pack = new RiderPack(0, 0, 800, riders.size(), 10000);
        pack.riders.addAll(riders);
        HashSet<Team> teams = new HashSet<Team>();
        for (Rider r : riders) teams.add(r.team);
        // updateGroupTeams returns the number of team groups, and a second call must give the same
        // count rather than adding to it.
        assertEquals(teams.size(), pack.updateGroupTeams());
        assertEquals("counted again, not added up", teams.size(), pack.updateGroupTeams());
        int counted = 0;
        for (TeamGroup group : pack.teamGroupList) counted += group.nbRiders;
        assertEquals(riders.size(), counted);

        Rider ahead = riders.get(0) == player ? riders.get(1) : riders.get(0);
        Rider behind = riders.get(riders.size() - 1) == player ? riders.get(riders.size() - 2) : riders.get(riders.size() - 1);
        // The two riders stand in line with the player on its x, one 2500 ahead and one 2500
        // behind.
        ahead.posX = behind.posX = player.posX;
        ahead.posY = player.posY + 2500;
        behind.posY = player.posY - 2500;
        player.clearNeighbours();
        player.addNeighbour(ahead);
        player.addNeighbour(behind);
        ((Player) player).lastTouchTime = 0; // not swiped for a while
        player.play(16);
        // The rider behind is as close as the one ahead, yet only the one ahead sets the player's
        // pace.
        assertEquals("500 mm behind the one ahead", ahead.speed + 1800, player.getPaceSpeed());
    }

    @Test
    public void aPackMergedIntoAnotherIsTheOneDropped() throws Exception {
        ArrayList<Rider> all = RaceTest.field(qatar(), "riders");
        // Seven riders are placed on one y, and x alone decides which of them group together.
        ArrayList<Rider> riders = new ArrayList<Rider>(all.subList(0, 7));
        // side by side: one alone, three far off, then two together and one beside the second
        int[] x = {600, 20000, 30000, 40000, 0, 2300, 1200};
        for (int i = 0; i < x.length; i++) {
            riders.get(i).posX = x[i];
            riders.get(i).posY = 100000;
            riders.get(i).rank = i + 1;
        }
        Method update = GameEngine.class.getDeclaredMethod("updateRiderPacks", ArrayList.class, ArrayList.class);
        update.setAccessible(true);
        ArrayList<RiderPack> packs = new ArrayList<RiderPack>();
        update.invoke(new GameEngine(), riders, packs);
        // Five packs remain. Every rider's pack must be one of them and hold a team group for the
        // rider's team, so no rider is left pointing at a pack merged away.
        assertEquals(5, packs.size());
        for (Rider r : riders) {
            boolean kept = false;
            for (RiderPack p : packs) kept |= p == r.pack;
            assertTrue("the pack of the rider at " + r.posX + " is kept", kept);
            assertTrue(r.pack.teamGroupList.fetchTeamGroupInPack(r.team) != null);
        }
    }

    @Test
    public void restoringAtpNeverEmptiesTheEnergyStockBelowZero() throws Exception {
        Rider player = RaceTest.field(qatar(), "player");
        Rider.Physio physio = player.physio;
        // With ATPStock empty and only 100 in JStock, restoring ATP asks for more than JStock
        // holds.
        physio.JStock = 100;
        physio.ATPStock = 0;
        player.speed = 1000;
        player.desiredSpeed = 1000;
        // A step of 1000, far longer than the frame length of 16 used elsewhere, makes the demand
        // on JStock large in one call.
        physio.work(1000, false);
        assertTrue(physio.JStock >= 0);
        physio.work(16, false);
        // A following normal step of 16 checks that PMA does not fall below PMin after the stock
        // ran low.
        assertTrue("PMA stays at least PMin", physio.PMA >= physio.PMin);
    }
}
