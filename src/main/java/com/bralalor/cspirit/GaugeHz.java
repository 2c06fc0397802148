/*
 * Draws a horizontal gauge panel along the bottom edge of the screen, sized in meters and
 * converted to pixels through pixPerMeter, the screen width divided by scaleFactor. The
 * constructor rasterizes each drawable once at its size in meters and turns offsets in thousandths
 * of a meter into pixel positions; the create methods also fill the width and height fields that
 * render reads. update stores the latest values, picks a speed for each of the two turbines and
 * advances their angles by elapsedTime. render then draws in a fixed order: the J stock cropped
 * from the top, the ATP stock cropped from the right, the tinted power base, the PMA line, the
 * overlay and the two rotated turbines.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

public class GaugeHz {
    /**
     * Panel size in meters, multiplied by pixPerMeter and truncated; with pixPerMeter 160 the
     * panel is 1622 by 546 pixels.
     */
    private final static float GAUGEHZ_WIDTH = 10.14f;
    private final static float GAUGEHZ_HEIGHT = 3.4125f;
    private int gaugePosX;
    private int gaugePosY;
    private Bitmap bmpGaugeOverlay;

    private final static float ATPSTOCK_WIDTH = 6.6299996f;
    private final static float ATPSTOCK_HEIGHT = 0.41599998f;
    /**
     * Offsets in thousandths of a meter from the panel origin; the constructor turns each into a
     * pixel position.
     */
    private final int ATPGAUGE_POSX = 2014;
    private final int ATPGAUGE_POSY = 2340;
    private int ATPGaugePosX;
    private int ATPGaugePosY;
    private Bitmap bmpATPStockOrange;
    private Bitmap bmpATPStockRed;
    private Bitmap bmpATPStock;
    private int ATPStockWidth;
    private int ATPStockHeight;

    public int ATPMaxAbsolute;
    private int ATPStock;
    private static final float JSTOCK_WIDTH = 1.105f;
    private static final float JSTOCK_HEIGHT = 1.3f;
    private final int JGAUGE_POSX = 8775;
    private final int JGAUGE_POSY = 520;
    private int JGaugePosX;
    private int JGaugePosY;
    private Bitmap bmpJStockGreen;
    private Bitmap bmpJStockYellow;
    private Bitmap bmpJStock;
    private int JStockWidth;
    private int JStockHeight;
    private int JStockMaxAbsolute;
    private int JStock;

    private final static float POWERBASE_WIDTH = .585f;
    private final static float POWERBASE_HEIGHT = 2.145f;
    private final int POWERBASE_POSX = 325;
    private final int POWERBASE_POSY = 922;
    private int powerBasePosX;
    private int powerBasePosY;
    private int powerBaseWidth;
    private int powerBaseHeight;
    private Bitmap bmpPowerBase;
    private int PMA;
    private int PMABase;
    private float PMARestore;
    private int powerInput;

    private final static float TURBINE_DIAM = .728f;
    private Bitmap bmpTurbineJStock;
    private Bitmap bmpTurbineATPStock;
    private int turbineWidth;
    private int turbineHeight;
    /**
     * Turbine speeds: update adds speed * elapsedTime to an accumulator and divides by 1000 for
     * degrees, so a speed is degrees per 1000 units of elapsedTime.
     */
    private final int TURBINESPEED_STOPPED = 0;
    private final int TURBINESPEED_LOW = 10;
    private final int TURBINESPEED_MEDIUM = 30;
    private final int TURBINESPEED_CHARGING = 100;
    private final int TURBINESPEED_ATPINUSE = 200;
    private final int TURBINESPEED_ATPMAX = 500;
    private final int JTURBINE_POSX = 8534;
    private final int JTURBINE_POSY = 2177;
    private int JTurbinePosX;
    private int JTurbinePosY;
    private int JTurbineDirection = 0;
    private int JTurbineDirectionAccumulator = 0;
    /**
     * Start values only; the first update overwrites both speeds.
     */
    private int JTurbineSpeed = 50;
    private final int ATPTURBINE_POSX = 1111;
    private final int ATPTURBINE_POSY = 2177;
    private int ATPTurbinePosX;
    private int ATPTurbinePosY;
    private int ATPTurbineDirection = 0;
    private int ATPTurbineDirectionAccumulator = 0;
    private int ATPTurbineSpeed = 250;

    private final int gaugeJ50PercentColor = Color.rgb(150, 150, 50);
    private final int gaugeJWarningColor = Color.rgb(255, 50, 50);

    private SurfaceView surfaceView;
    private int pixPerMeter;
    private int displayWidth;
    private int displayHeight;

    private Typeface gaugeTypeFace;

    /**
     * Opaque ARGB tints passed to LightingColorFilter as multipliers for the power base bitmap.
     */
    private static final int POWERCOLOR_RED = 0xfff62e00;
    private static final int POWERCOLOR_ORANGE = 0xffff9500;
    private static final int POWERCOLOR_YELLOW = 0xffffd608;
    private static final int POWERCOLOR_GREEN = 0xffa4d068;
    private static final float SCALE = 1.3f;

    long lastTime;

    /**
     * context must be an Activity, because the font assets are read through a cast. The create
     * calls need pixPerMeter and the display size set first, and each stores the width and height
     * fields that render reads.
     */
    public GaugeHz(SurfaceView surface, Context context, int Width, int Height, int scaleFactor) {
        surfaceView = surface;
        pixPerMeter = Width / scaleFactor;
        displayWidth = (int)((GAUGEHZ_WIDTH) * pixPerMeter);
        displayHeight = (int)((GAUGEHZ_HEIGHT) * pixPerMeter);
        gaugePosX = 0;
        // Bottom-aligns the panel: Height 1080 with pixPerMeter 160 gives 1080 - 546 = 534.
        gaugePosY = Height - (int)(GAUGEHZ_HEIGHT * pixPerMeter);

        bmpGaugeOverlay = createBitmap(R.drawable.gaugeoverlay);
        bmpJStockGreen = createJStock(R.drawable.gaugeenergygreen, JSTOCK_WIDTH, JSTOCK_HEIGHT);
        bmpJStockYellow = createJStock(R.drawable.gaugeenergyyellow, JSTOCK_WIDTH, JSTOCK_HEIGHT);
        bmpATPStockOrange = createATPStock(R.drawable.gaugeatp, ATPSTOCK_WIDTH, ATPSTOCK_HEIGHT);
        bmpATPStockRed = createATPStock(R.drawable.gaugeatpred, ATPSTOCK_WIDTH, ATPSTOCK_HEIGHT);
        bmpPowerBase = createPowerBase(R.drawable.powerbase, POWERBASE_WIDTH, POWERBASE_HEIGHT);
        bmpTurbineJStock = createTurbine(R.drawable.turbineprop, TURBINE_DIAM, TURBINE_DIAM);
        bmpTurbineATPStock = createTurbine(R.drawable.turbineprop, TURBINE_DIAM, TURBINE_DIAM);

        // create the fonts to be used here
        gaugeTypeFace = Typeface.createFromAsset(((Activity) context).getAssets(), "fonts/LCD-MONO.ttf");

        // For example 8775 * 160 / 1000 = 1404 pixels right of the panel's left edge.
        JGaugePosX = gaugePosX + JGAUGE_POSX * pixPerMeter / 1000;
        JGaugePosY = gaugePosY + JGAUGE_POSY * pixPerMeter / 1000;
        ATPGaugePosX = gaugePosX + ATPGAUGE_POSX * pixPerMeter / 1000;
        ATPGaugePosY = gaugePosY + ATPGAUGE_POSY * pixPerMeter / 1000;
        powerBasePosX = gaugePosX + POWERBASE_POSX * pixPerMeter / 1000;
        powerBasePosY = gaugePosY + POWERBASE_POSY * pixPerMeter / 1000;
        JTurbinePosX = gaugePosX + JTURBINE_POSX * pixPerMeter / 1000;
        JTurbinePosY = gaugePosY + JTURBINE_POSY * pixPerMeter / 1000;
        ATPTurbinePosX = gaugePosX + ATPTURBINE_POSX * pixPerMeter / 1000;
        ATPTurbinePosY = gaugePosY + ATPTURBINE_POSY * pixPerMeter / 1000;
    }

    /**
     * Besides returning the bitmap, stores its rounded pixel size in JStockWidth and JStockHeight;
     * both stock bitmaps are built at the same size, so the fields fit either. With pixPerMeter
     * 160 that is 177 by 208.
     */
    public Bitmap createJStock(int resId, float m_width, float m_height) {
        JStockWidth = Math.round(pixPerMeter * m_width);
        JStockHeight = Math.round(pixPerMeter * m_height);
        Drawable d = surfaceView.getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(JStockWidth, JStockHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, JStockWidth, JStockHeight);
        d.draw(canvas);
        return b;
    }

    /**
     * Sets ATPStockWidth and ATPStockHeight the same way; with pixPerMeter 160, 6.63 * 160 =
     * 1060.8 rounds to 1061 and the height to 67.
     */
    public Bitmap createATPStock(int resId, float m_width, float m_height) {
        ATPStockWidth = Math.round(pixPerMeter * m_width);
        ATPStockHeight = Math.round(pixPerMeter * m_height);
        Drawable d = surfaceView.getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(ATPStockWidth, ATPStockHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, ATPStockWidth, ATPStockHeight);
        d.draw(canvas);
        return b;
    }

    /**
     * Sets powerBaseWidth and powerBaseHeight, which render uses for both the bitmap and the PMA
     * line; 94 by 343 at pixPerMeter 160.
     */
    public Bitmap createPowerBase(int resId, float m_width, float m_height) {
        powerBaseWidth = Math.round(pixPerMeter * m_width);
        powerBaseHeight = Math.round(pixPerMeter * m_height);
        Drawable d = surfaceView.getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(powerBaseWidth, powerBaseHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, powerBaseWidth, powerBaseHeight);
        d.draw(canvas);
        return b;
    }

    /**
     * Both turbines are built at the same diameter, so one pair of size fields serves both; 116 by
     * 116 at pixPerMeter 160.
     */
    public Bitmap createTurbine(int resId, float m_width, float m_height) {
        turbineWidth = Math.round(pixPerMeter * m_width);
        turbineHeight = Math.round(pixPerMeter * m_height);
        Drawable d = surfaceView.getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(turbineWidth, turbineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, turbineWidth, turbineHeight);
        d.draw(canvas);
        return b;
    }

    public void update(int Power, int PMAbase, int PMAvalue, int PMaxAbsolute, int PMax, int PMin, int ATPmaxAbsolute, int ATPmax, int ATPcurrent, int Jmax, int Jcurrent, float PMArestore, long elapsedTime) {
        powerInput = Power;
        PMA = PMAvalue;
        PMABase = PMAbase;
        PMARestore = PMArestore;
        ATPMaxAbsolute = ATPmaxAbsolute;
        ATPStock = ATPcurrent;
        JStockMaxAbsolute = Jmax;
        JStock = Jcurrent;

        // J turbine: charging speed while ATPStock is below ATPmax; otherwise low or medium by
        // power against a third of PMA in integer division. With PMA 200 the split is at 66: 65 is
        // low, 66 is medium.
        if (ATPStock < ATPmax)
            JTurbineSpeed = TURBINESPEED_CHARGING;
        else
            JTurbineSpeed = (Power < (PMA / 3)) ? TURBINESPEED_LOW : TURBINESPEED_MEDIUM;

        // ATP turbine: stopped below PMA, maximum above 130% of PMA, in use between; power equal
        // to PMA counts as in use.
        if (Power < PMA)
            ATPTurbineSpeed = TURBINESPEED_STOPPED;
        else if (Power > (PMA * 1.3))
            ATPTurbineSpeed = TURBINESPEED_ATPMAX;
        else
            ATPTurbineSpeed = TURBINESPEED_ATPINUSE;

        // The accumulator keeps fractions of a degree so slow speeds still turn: speed 100 with
        // elapsedTime 50 adds 5000, or 5 degrees, while speed 10 with elapsedTime 16 adds 160 and
        // moves one degree about every seventh call.
        JTurbineDirectionAccumulator += JTurbineSpeed * elapsedTime;
        JTurbineDirection = (JTurbineDirectionAccumulator/1000)%360;
        ATPTurbineDirectionAccumulator += ATPTurbineSpeed * elapsedTime;
        ATPTurbineDirection = (ATPTurbineDirectionAccumulator/1000)%360;

        lastTime = elapsedTime;

    }

    /**
     * @param canvas printing canvas
     */
    public void render(Canvas canvas) {
        int JStockMaxY, JStockMinY, deltaY, percentJOverAbs;
        int ATPStockMinX, ATPStockMaxX, deltaX, percentATPOverAbs;
        int powerBaseMaxY, powerBaseMinY, DeltaPMAY;
        int pixPowerSliderWidth;
        ColorFilter POWERFILTER;

        Paint p = new Paint();
        p.setTypeface(gaugeTypeFace);

        // Draw energy stock. Source and destination rect is a lower section of the bmp if < 100%
        JStockMinY = JGaugePosY + JStockHeight;
        JStockMaxY = JGaugePosY;
        deltaY = 0;
        bmpJStock = bmpJStockGreen;
        if (JStockMaxAbsolute > 0) {
            percentJOverAbs = JStock * 100 / JStockMaxAbsolute;
            // The unfilled fraction is cut from the top of both source and destination, anchoring
            // the fill at the bottom: height 208 at 75% gives deltaY 52, so rows 52 to 208 are
            // drawn at JGaugePosY + 52. With no maximum deltaY stays 0 and the full bitmap shows.
            deltaY = JStockHeight * (100 - percentJOverAbs) / 100;
            JStockMaxY += deltaY;
            // Only the 20 to 39% band switches to the yellow bitmap; every other percentage keeps
            // the green one.
            if (percentJOverAbs < 20) {
                p.setColor(gaugeJWarningColor);
            } else if (percentJOverAbs < 40) {
                p.setColor(gaugeJ50PercentColor);
                bmpJStock = bmpJStockYellow;
            }
        }
        canvas.drawBitmap(bmpJStock,
                new Rect(0, deltaY, JStockWidth, JStockHeight),
                new Rect(JGaugePosX, JStockMaxY, JGaugePosX + JStockWidth, JStockMinY), p);

        // Draw ATP stock. Source rect is the right section of the bmp if < 100%
        ATPStockMinX = ATPGaugePosX;
        ATPStockMaxX = ATPGaugePosX + ATPStockWidth;
        bmpATPStock = bmpATPStockOrange;
        if (ATPMaxAbsolute > 0) {
            percentATPOverAbs = ATPStock * 100 / ATPMaxAbsolute;
            // The empty part is cut from the right: the source starts deltaX in and is drawn
            // left-aligned at ATPGaugePosX. Width 1061 at 50% gives deltaX 530, showing source
            // columns 530 to 1061 in 531 pixels. Below 20% the red bitmap is used.
            deltaX = ATPStockWidth * (100 - percentATPOverAbs) / 100;
            ATPStockMaxX -= deltaX;
            if (percentATPOverAbs < 20)
                bmpATPStock = bmpATPStockRed;
        } else {
            // With no maximum the destination's right edge is set to 0, at or left of its left
            // edge, so the rectangle has no positive width.
            deltaX = ATPStockMaxX;
            ATPStockMaxX = 0;
        }
        canvas.drawBitmap(bmpATPStock,
                new Rect(deltaX, 0, ATPStockWidth, ATPStockHeight),
                new Rect(ATPStockMinX, ATPGaugePosY, ATPStockMaxX, ATPGaugePosY + ATPStockHeight), null);

        // Draw powerbase
        powerBaseMinY = powerBasePosY + powerBaseHeight;
        powerBaseMaxY = powerBasePosY;
        deltaY = 0;
        // At or above 130% of PMA deltaY stays 0 and the whole power base is drawn.
        if (powerInput < (PMA * 1.3)) {
            // The bottom quarter always shows and the upper three quarters scale with power
            // against PMABase, which must not be zero here. Height 343, PMABase 200, power 100: 85
            // + 257*50/100 = 85 + 128 = 213 rows cut from the top. Power above PMABase makes the
            // second term negative.
            deltaY = powerBaseHeight / 4 + powerBaseHeight * 3 / 4 * (100 - (powerInput * 100)/PMABase) / 100;
        }
        Paint p1 = new Paint();
        p1.setColor(Color.WHITE);
        // LightingColorFilter multiplies each pixel's color by the tint and adds nothing. Above
        // 130% of PMA red, above PMA orange, above PMA times PMARestore yellow, otherwise green.
        if (powerInput > PMA * 1.3)
            POWERFILTER = new LightingColorFilter(POWERCOLOR_RED, 0);
        else if (powerInput > PMA)
            POWERFILTER = new LightingColorFilter(POWERCOLOR_ORANGE, 0);
        else if (powerInput > PMA * PMARestore)
            POWERFILTER = new LightingColorFilter(POWERCOLOR_YELLOW, 0);
        else
            POWERFILTER = new LightingColorFilter(POWERCOLOR_GREEN, 0);
        p1.setColorFilter(POWERFILTER);

        canvas.drawBitmap(bmpPowerBase,
                new Rect(0, deltaY, powerBaseWidth, powerBaseHeight),
                new Rect(powerBasePosX, powerBaseMaxY + deltaY, powerBasePosX + powerBaseWidth, powerBaseMinY), p1);

        // Draw power line at PMA level
        DeltaPMAY = powerBaseHeight - powerBaseHeight * 3/4 * (PMA * 100/PMABase) / 100;
        final int PMA_LINE_HEIGHT = 4;
        pixPowerSliderWidth = powerBaseWidth;
        p = new Paint();
        p.setColor(gaugeJWarningColor);
        // A line PMA_LINE_HEIGHT pixels tall centered on that offset; its height is in pixels and
        // does not scale with pixPerMeter.
        canvas.drawRect(powerBasePosX, powerBasePosY + DeltaPMAY - (PMA_LINE_HEIGHT / 2), powerBasePosX + pixPowerSliderWidth, powerBasePosY + DeltaPMAY + PMA_LINE_HEIGHT / 2, p);

        // Draw gauge overlay
        canvas.drawBitmap(bmpGaugeOverlay, gaugePosX, gaugePosY, null);

        // Draw rotating turbines
        canvas.save();
        canvas.rotate(JTurbineDirection, JTurbinePosX + turbineWidth/2, JTurbinePosY + turbineHeight/2);
        canvas.drawBitmap(bmpTurbineJStock, JTurbinePosX, JTurbinePosY, null);
        canvas.restore();
        canvas.save();
        canvas.rotate(ATPTurbineDirection, ATPTurbinePosX + turbineWidth/2, ATPTurbinePosY + turbineHeight/2);
        canvas.drawBitmap(bmpTurbineATPStock, ATPTurbinePosX, ATPTurbinePosY, null);
        canvas.restore();

    }

    /**
     * Stretches the drawable to the full panel size in a new ARGB bitmap; displayWidth and
     * displayHeight must be set first.
     */
    public Bitmap createBitmap(int resId) {
        Drawable d = surfaceView.getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, displayWidth, displayHeight);
        d.draw(canvas);
        return b;
    }
}
