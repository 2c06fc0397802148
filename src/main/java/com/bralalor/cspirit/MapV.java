/*
 * Builds and draws a minimap of rider packs. update() rebuilds packMap at most once per
 * UPDATE_INTERVAL. It copies each RiderPack into a MapPack, merges neighbours whose gap is under
 * MAP_GAP_THRESHOLD, keeps at most MAX_PACKS entries and flags the one holding the player.
 * render() draws the background, a finish bitmap when the leader is near the end, then one sprite
 * and one label per entry in vertical slots. The label is the distance to finish for the first
 * entry and the gap to the previous entry for the others. zoomIfTouched() and zoomCancel() switch
 * zoomFactor, which render() applies to text size and positions.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MapV {

    static final float MAP_POSX = 0;
    static final float MAP_POSY = 2f;
    static final float MAP_WIDTH = 1.8f;
    static final float MAP_HEIGHT = 8.5f;
    static final float FINISH_WIDTH = 1.08f;
    static final float FINISH_HEIGHT = 0.5f;

    static final int MAX_PACKS = 4;

    /**
     * update() rebuilds the map once the summed elapsedTime reaches this value, so with 16 ms
     * frames it rebuilds on about every 63rd call (63 * 16 = 1008).
     */
    private static int UPDATE_INTERVAL = 1000;

    /**
     * Base text size, scaled by fontScaleRatio / 100 in render(); with a ratio of 225 the text
     * size is 26 * 225 / 100 = 58.
     */
    private final int mapFontSize = 26;

    private static final int PIXPERMETER_REF = 48; // reference pixels per meter for font scaling
    /**
     * Compared against the distance from the last kept entry's minY down to the next pack's maxY
     * in update().
     */
    static final int MAP_GAP_THRESHOLD = 4000; // packs closer than this are merged on the map

    // Screen specs
    private SurfaceView surfaceView;
    private Typeface mapTypeFace;

    /**
     * Map pixels per world meter; every size and position below is this value times a meter
     * constant.
     */
    private int pixPerMeter;

    /**
     * Hold the map's own pixel size, not the screen's; inside the constructor the same-named
     * parameters (screen size) shadow them and go to the sprites.
     */
    private int displayWidth, displayHeight;
    private int finishWidth, finishHeight;

    /**
     * Rasterised once in the constructor at map and finish size, then reused every frame.
     */
    private Bitmap mapBitmap, finishBitmap;


    // Font scaling
    private int fontScaleRatio;

    /**
     * One sprite per pack-size class; render() picks one by rider count.
     */
    private Sprite mapPack01, mapPack02, mapPack03, mapPackSmall, mapPackBig;
    /**
     * Same classes drawn instead when the player's position lies inside the entry.
     */
    private Sprite mapPack01Ply, mapPack02Ply, mapPack03Ply, mapPackSmallPly, mapPackBigPly;

    /**
     * Milliseconds summed since the last rebuild; cleared to 0 when the map is rebuilt, dropping
     * any overshoot.
     */
    private int elapsedTimeSinceLastUpdate;

    /**
     * Entries in the order of the incoming packs, rebuilt from empty on each update; render()
     * reads them as display slots.
     */
    private ArrayList<MapPack> packMap;

    /**
     * Set only by zoomIfTouched() and zoomCancel().
     */
    private int zoomFactor; // 1 no zoom, 2 = x2 zoom

    // -- Some colors

    private final int mapColor = Color.rgb(220, 220, 200);
    private final int gapColor = Color.rgb(220, 220, 200);
    /**
     * Used for the label when the time gap to the previous entry exceeds 10.
     */
    private final int gapBigColor = Color.rgb(255, 100, 100);
    /**
     * Leader label colour while the distance to finish is above DISTANCE_TO_DISPLAY_FINISH.
     */
    private final int gapFinishColor = Color.rgb(150, 200, 150);
    /**
     * Leader label colour once the distance is between 0 and DISTANCE_TO_DISPLAY_FINISH.
     */
    private final int gapFinishColorNear = Color.rgb(250, 100, 100);

    /**
     * Same units as distanceToFinish; the finish bitmap appears only below it, and labels show
     * these units divided by 1000.
     */
    private int DISTANCE_TO_DISPLAY_FINISH = 250000;

    public  MapV(
            SurfaceView surface,
            Context context,
            int displayWidth, int displayHeight,
            int scaleFactor,
            float graphicsQuality) {

        elapsedTimeSinceLastUpdate = 0;
        this.packMap = new ArrayList<MapPack>();
        this.zoomFactor = 1;

        this.surfaceView = surface;

        // Integer division, so e.g. 1080 / 10 = 108 px per meter. Every size below derives from
        // it, and scaleFactor must be nonzero.
        this.pixPerMeter = displayWidth / scaleFactor;

        // size of the map relative to screen

        this.displayWidth  = (int) (pixPerMeter * MAP_WIDTH);
        // With 108 px per meter the map is 194 x 918 px and the finish bitmap 116 x 54 px (casts
        // truncate 194.4 and 116.64).
        this.displayHeight = (int) (pixPerMeter * MAP_HEIGHT);
        this.finishWidth   = (int) (pixPerMeter * FINISH_WIDTH);
        this.finishHeight  = (int) (pixPerMeter * FINISH_HEIGHT);

        // Percentage of the 48 px/m reference: 108 * 100 / 48 = 225, so text is 2.25 times the
        // base size.
        this.fontScaleRatio = pixPerMeter * 100 / PIXPERMETER_REF;

        // Both helpers read the size fields set just above, so these calls must stay after them.
        this.mapBitmap = createBitmap(R.drawable.map);
        this.finishBitmap = createBitmapFinish(R.drawable.finish);

        // The context is cast to Activity to reach its assets; any other Context type throws
        // ClassCastException here.
        this.mapTypeFace = Typeface.createFromAsset(((Activity) context).getAssets(), "fonts/LCD-MONO.ttf");

        // -- sprites --

        int dspMapWidth = 1080, dspMapHeight = 1200;

        // displayWidth and displayHeight here are the constructor parameters, not the map-size
        // fields.
        mapPack01 = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack01.createSpriteBitmap(R.drawable.pack1);

        mapPack02 = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack02.createSpriteBitmap(R.drawable.pack2);

        mapPack03 = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack03.createSpriteBitmap(R.drawable.pack3);

        mapPackSmall = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPackSmall.createSpriteBitmap(R.drawable.pack4);

        mapPackBig = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPackBig.createSpriteBitmap(R.drawable.pack5);

        mapPack01Ply = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack01Ply.createSpriteBitmap(R.drawable.pack1ply);

        mapPack02Ply = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack02Ply.createSpriteBitmap(R.drawable.pack2ply);

        mapPack03Ply = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPack03Ply.createSpriteBitmap(R.drawable.pack3ply);

        mapPackSmallPly = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPackSmallPly.createSpriteBitmap(R.drawable.pack4ply);

        mapPackBigPly = new Sprite(surface, displayWidth, displayHeight, dspMapWidth, dspMapHeight, scaleFactor, graphicsQuality);
        mapPackBigPly.createSpriteBitmap(R.drawable.pack5ply);
    }

    /**
     * Stretches the drawable to the full map bounds on a new ARGB_8888 bitmap, so the result
     * always has the map's pixel size whatever the resource's own size is.
     */
    public Bitmap createBitmap(int RId) {
        Drawable d = surfaceView.getResources().getDrawable(RId);

        Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // draw bmp on canvas
        d.setBounds(0, 0, displayWidth, displayHeight);
        d.draw(canvas);

        return b;
    }

    /**
     * Same as createBitmap but sized to the finish marker.
     */
    public Bitmap createBitmapFinish(int RId) {
        Drawable d = surfaceView.getResources().getDrawable(RId);

        Bitmap b = Bitmap.createBitmap(finishWidth, finishHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // draw bmp on canvas
        d.setBounds(0, 0, finishWidth, finishHeight);
        d.draw(canvas);

        return b;
    }

    public void update(ArrayList<RiderPack> packs, Rider player, long elapsedTime) {

        // Every n milliseconds, update the Map

        elapsedTimeSinceLastUpdate += elapsedTime;
        // Resetting to 0 rather than subtracting the interval discards the overshoot, so rebuilds
        // drift slightly later than every interval.
        if(elapsedTimeSinceLastUpdate >= UPDATE_INTERVAL) {
            elapsedTimeSinceLastUpdate = 0;

            // Let's build the Map
            // -------------------

            packMap.removeAll(packMap);  // start from scratch

            // Mirrors packMap.size(); nbMapPacks - 1 indexes the last kept entry, and the loop
            // ends as soon as MAX_PACKS entries exist, so later packs are neither added nor
            // merged.
            int nbMapPacks = 0;

            // -- loop through the packs and fill the map arraylist --
            for (int i = 0; i < packs.size() && nbMapPacks < MAX_PACKS; i++) {
                RiderPack pack = packs.get(i);

                // Create a MapPack to store the data
                MapPack mapPack = new MapPack(
                        pack.nbRiders,
                        pack.speed,
                        pack.minY,
                        pack.maxY,
                        pack.getDistanceToFinish());

                // Does the player belong to pack ? (ie minY <= py <= maxY)
                if(mapPack != null) {
                    // Both bounds are inclusive, so a player exactly on minY or maxY counts as
                    // inside.
                    if(mapPack.maxY >= player.posY && mapPack.minY <= player.posY) {
                        mapPack.playerInside = true;
                    }
                    else {
                        mapPack.playerInside = false;
                    }
                }

                // First one
                if (packMap.size() == 0) {
                    // The leading entry has no predecessor, so its gap is 0 and render() shows
                    // distance to finish instead.
                    mapPack.priorPackDistance = 0;
                    packMap.add(mapPack);
                    nbMapPacks++;
                }
                // Otherwise, add or update last one if gap smaller than threshold
                else {
                    // Merges when the gap is under the threshold: with the last entry's minY at
                    // 10000, a pack with maxY 7000 merges (7000 > 6000) but one with maxY 5000
                    // starts a new entry. A merge extends minY, sums riders and ORs the player
                    // flag, while speed, maxY and distanceToFinish stay from the group's first
                    // pack.
                    if (mapPack.maxY > packMap.get(nbMapPacks - 1).minY - MAP_GAP_THRESHOLD) {
                        packMap.get(nbMapPacks - 1).minY = mapPack.minY;
                        packMap.get(nbMapPacks - 1).nbRiders += mapPack.nbRiders;
                        packMap.get(nbMapPacks - 1).playerInside = mapPack.playerInside || packMap.get(nbMapPacks - 1).playerInside;
                    }
                    else {
                        // Measured against the last kept entry, which may be a merged group; for
                        // example 50000 - 44000 = 6000.
                        mapPack.priorPackDistance = mapPack.distanceToFinish - packMap.get(nbMapPacks - 1).distanceToFinish;
                        packMap.add(mapPack);
                        nbMapPacks++;
                    }
                }
            }
        }
    }

    public void render(Canvas canvas, Rider player) {
        final int scale = zoomFactor;

        // Mutates the field for this frame and is undone at the end of render(); the multiply and
        // the divide must stay paired or the ratio compounds every frame.
        fontScaleRatio *= scale;

        // Map background
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setAlpha(192); // slightly transparent so that texture behind is seen
        // With 108 px/m the map's top-left is (0, 216).
        final int mapPosX = (int) (MAP_POSX * pixPerMeter);
        final int mapPosY = (int) (MAP_POSY * pixPerMeter);

        canvas.drawBitmap(mapBitmap, mapPosX, mapPosY, bitmapPaint);

        // Map components

        int incGap;
        Paint textPaint = new Paint();
        textPaint.setColor(mapColor);
        textPaint.setTypeface(mapTypeFace);

        // -- loop through the mapPacks --

        int countPacks = 0;

        // Sprite anchor 0.9 m right and 0.7 m down from the map origin: (97, 291) at 108 px/m.
        int mapDspPosX = mapPosX + (int) (pixPerMeter * 0.9);
        int mapDspPosY = mapPosY + (int) (pixPerMeter * 0.7);

        // Vertical slot height: (918 - 291) / 4 = 156 px at 108 px/m.
        int gapBetweenDsp = (displayHeight - mapDspPosY) / MAX_PACKS;

        if(packMap.size() > 0) {
            // Only the first entry decides whether the finish marker is drawn.
            if(packMap.get(0).distanceToFinish < DISTANCE_TO_DISPLAY_FINISH) {
                textPaint.setColor(Color.WHITE);
                // Moves the marker linearly from the top slot (0 px offset at the threshold) to
                // one full slot lower (156 px at distance 0); at 125000 the offset is 156 - 78 =
                // 78. The marker is centred in the map width with its bottom edge at that height.
                incGap = gapBetweenDsp - packMap.get(0).distanceToFinish * gapBetweenDsp / DISTANCE_TO_DISPLAY_FINISH;
                canvas.drawBitmap(finishBitmap, displayWidth / 2 - finishWidth / 2, mapDspPosY + incGap - finishHeight, null);
            }
        }

        for (MapPack mp : packMap) {
            int dspY;

            // Pack picture
            {
                // Slot n sits n + 1 slot heights below the anchor, so the first entry is drawn one
                // slot down.
                incGap = (countPacks + 1) * gapBetweenDsp;

                // Zoom doubles the whole y coordinate, not only the offset.
                dspY = (mapDspPosY + incGap) * scale;
                // An entry past the finish (negative distance) is drawn one slot higher.
                if(mp.distanceToFinish < 0) {
                    dspY -= gapBetweenDsp;
                }

                // Rider counts 1, 2 and 3 have their own sprites; every other count under 12 uses
                // the small sprite and 12 or more the big one.
                if (mp.nbRiders == 1) {
                    if (mp.playerInside) {
                        mapPack01Ply.render(mapDspPosX, dspY, 0, canvas);
                    } else {
                        mapPack01.render(mapDspPosX, dspY, 0, canvas);
                    }
                }
                else if (mp.nbRiders == 2) {
                    if (mp.playerInside) {
                        mapPack02Ply.render(mapDspPosX, dspY, 0, canvas);
                    } else {
                        mapPack02.render(mapDspPosX, dspY, 0, canvas);
                    }
                }
                else if (mp.nbRiders == 3) {
                    if (mp.playerInside) {
                        mapPack03Ply.render(mapDspPosX, dspY, 0, canvas);
                    } else {
                        mapPack03.render(mapDspPosX, dspY, 0, canvas);
                    }
                }
                else if (mp.nbRiders < 12) {
                    if (mp.playerInside) {
                        mapPackSmallPly.render(mapDspPosX, dspY, 0, canvas);
                    } else {
                        mapPackSmall.render(mapDspPosX, dspY, 0, canvas);
                    }

                }
                else {
                    if (mp.playerInside) {
                        mapPackBigPly.render(mapDspPosX, dspY, 0, canvas);
                    }
                    else {
                        mapPackBig.render(mapDspPosX, dspY, 0, canvas);

                    }
                }
            }

            // color gap
            textPaint.setColor(gapColor);

            // Text (gap)
            if (countPacks == 0) {
                // The leading entry shows distance to finish divided by 1000: green above
                // DISTANCE_TO_DISPLAY_FINISH, red above 0, and no text at 0 or below.
                textPaint.setTextSize(fontScaleRatio * mapFontSize / 100);
                if(mp.distanceToFinish > DISTANCE_TO_DISPLAY_FINISH) {
                    textPaint.setColor(gapFinishColor);
                    // %5d pads the number to five characters; x is mapDspPosX minus half the map
                    // width, 97 - 97 = 0 at 108 px/m, and is not multiplied by the zoom.
                    canvas.drawText(String.format("%5d", mp.distanceToFinish / 1000),
                            mapDspPosX - displayWidth / 2, dspY, textPaint);
                }
                else if (mp.distanceToFinish > 0){
                    textPaint.setColor(gapFinishColorNear);
                    canvas.drawText(String.format("%5d", mp.distanceToFinish / 1000),
                            mapDspPosX - displayWidth / 2, dspY, textPaint);
                }
            }
            else {
                textPaint.setTextSize(fontScaleRatio * mapFontSize / 100);

                // Integer division: 6000 / 1500 = 4; any gap smaller than one speed unit gives 0.
                int secGap = mp.priorPackDistance / mp.speed;

                if(secGap > 10) {
                    textPaint.setColor(gapBigColor);
                }

                // A zero time gap falls back to showing the distance gap divided by 1000 with an m
                // suffix.
                if (secGap == 0) {
                    canvas.drawText(String.format("%3d m", mp.priorPackDistance / 1000),
                            (mapDspPosX - displayWidth / 2)  * scale, dspY, textPaint);
                }
                else {
                    // Drawn 10 px further right than the distance form, and x is multiplied by the
                    // zoom.
                    canvas.drawText(String.format("%3d''", secGap),
                            (mapDspPosX + 10 - displayWidth / 2)  * scale, dspY, textPaint);
                }
            }

            countPacks++;
        }

        // Restores the ratio multiplied at the start, e.g. 450 / 2 = 225.
        fontScaleRatio /= scale;
    }

    /**
     * Bounds are exclusive: at 108 px/m a touch zooms only for 0 < x < 194.4 and 216 < y < 1134. A
     * touch outside leaves the current zoom unchanged.
     */
    public void zoomIfTouched(int posTouchX, int posTouchY) {
        final int mapMinPosX = (int) (MAP_POSX * pixPerMeter);
        final float mapMaxPosX = mapMinPosX + pixPerMeter * MAP_WIDTH;

        final int mapMinPosY = (int) (MAP_POSY * pixPerMeter);
        final float mapMaxPosY = mapMinPosY + pixPerMeter * MAP_HEIGHT;

        if (posTouchX > mapMinPosX && posTouchX < mapMaxPosX && posTouchY > mapMinPosY && posTouchY < mapMaxPosY) {
            zoomFactor = 2;
        }
    }

    /**
     * Returns render() to unscaled positions and text.
     */
    public void zoomCancel() {
        zoomFactor = 1;
    }

    // -- element to hold pict, gaps, etc...

    public class MapPack {

        protected int nbRiders;
        protected int speed;
        /**
         * Set for every pack in update(); after a merge it is true if any merged pack held the
         * player.
         */
        protected boolean playerInside;
        /**
         * Vertical extent of the pack; a merge lowers minY to the last merged pack's minY.
         */
        protected int minY, maxY;
        protected int distanceToFinish;
        /**
         * Assigned only in update(); stays at the default 0 until then.
         */
        protected int priorPackDistance;

        public MapPack(int nbRiders, int speed, int minY, int maxY, int distanceToFinish) {
            this.nbRiders = nbRiders;
            this.speed = speed;
            this.minY = minY;
            this.maxY = maxY;
            this.distanceToFinish = distanceToFinish;
        }
    }
}
