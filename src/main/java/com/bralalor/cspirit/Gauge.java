/*
 * Draws a panel of up to three vertical bars over a background bitmap, positioned in thousandths
 * of a meter and converted to pixels with pixPerMeter, the screen width divided by scaleFactor.
 * The constructor rasterizes the overlay and precomputes each bar's fixed edge and zero-fill edge.
 * update stores the latest readings, and render draws the overlay and then each bar whose maximum
 * is positive, its length set by the current value as a percentage of that maximum and its color
 * by threshold bands. Until update supplies positive maxima, render draws only the overlay, since
 * int fields start at 0.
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

public class Gauge {
    private int gaugePosX = 9000; // in thousandths of a meter (milimeters)
    private int gaugePosY = 1000;
    private Bitmap gaugeBitmap;
    private final int ATPGaugePosX = 850;
    private int ATPGaugePosY;
    private final int ATPGaugeHeight = 3000;
    private final int ATPGaugeWidth = 100;
    public int ATPMaxAbsolute;
    private int ATPStock;
    private final int JGaugePosX = 60;
    private int JGaugePosY;
    private final int JGaugeHeight = 1000;
    private final int JGaugeWidth = 390;
    private int JStockMaxAbsolute;
    private int JStock;
    private final int powerPosX = 650;
    private int powerPosY;
    private final int powerHeight = 3000;
    private final int powerWidth = 50;
    private final int powerSliderWidth = 200;
    private final int powerSliderHeight = 100;
    private int PMA;
    private int PMaxAbsolute;
    private int powerInput;

    private final int gaugeATPColor = Color.rgb(100, 230, 100); // green
    private final int gaugeATPWarningColor = Color.rgb(255, 50, 50); // red
    private final int gaugeJColor = Color.rgb(50, 200, 50);
    private final int gaugeJ50PercentColor = Color.rgb(150, 150, 50);
    private final int gaugeJWarningColor = Color.rgb(255, 50, 50);
    private final int gaugePowerRestoreColor = Color.rgb(32, 32, 250);
    private final int gaugePowerColor = Color.rgb(200, 200, 200);
    private final int gaugePowerAbovePMAColor = Color.rgb(230, 200, 50);
    private final int gaugePowerSprintColor = Color.rgb(255,0,0);

    private SurfaceView surfaceView;
    private int pixPerMeter;
    private int displayWidth;
    private int displayHeight;

    // positions on screen
    private int posJMaxAbsolute;
    private int posATPMaxAbsolute;
    private int posPMaxAbsolute;

    private Typeface gaugeTypeFace;

    /**
     * context must be an Activity, because the font assets are read through a cast to it.
     * displayWidth and displayHeight must be set before createBitmap runs, since it sizes the
     * bitmap from them.
     */
    public Gauge(SurfaceView surface, Context context, int Width, int Height, int scaleFactor) {
        surfaceView = surface;
        // This is an integer quotient, so any fraction is dropped. Width 1920 with scaleFactor
        // 12 gives 160; Width 1000 with 12 gives 83.
        pixPerMeter = Width / scaleFactor;
        // The panel is one meter wide and four tall in scaled units; with pixPerMeter 160 that is
        // a 160 by 640 pixel overlay.
        displayWidth = (int)((1.0) * pixPerMeter);
        displayHeight = (int)((4.0) * pixPerMeter);
        gaugeBitmap = createBitmap(R.drawable.gaugeoverlay);

        // create the fonts to be used here
        gaugeTypeFace = Typeface.createFromAsset(((Activity) context).getAssets(), "fonts/LCD-MONO.ttf");

        // determine gauge positions
        posATPMaxAbsolute = displayHeight - (int)(0.02 * pixPerMeter);
        // The bar's fixed edge; all three bars use this formula. With pixPerMeter 160: 640 + 160 -
        // 116 = 684.
        ATPGaugePosY = displayHeight + gaugePosY * pixPerMeter / 1000 - pixPerMeter * 725 / 1000;
        posJMaxAbsolute = displayHeight - (int)((0.1) * pixPerMeter);
        JGaugePosY = displayHeight + gaugePosY * pixPerMeter / 1000 - pixPerMeter * 725 / 1000;
        posPMaxAbsolute = displayHeight - (int)((0.1) * pixPerMeter);
        powerPosY = displayHeight + gaugePosY * pixPerMeter / 1000 - pixPerMeter * 725 / 1000;
    }

    public void update(int Power, int PMAvalue, int PMaxabsolute, int PMax, int PMin, int ATPmaxAbsolute, int ATPmax, int ATPcurrent, int Jmax, int Jcurrent) {
        powerInput = Power;
        PMA = PMAvalue;
        PMaxAbsolute = PMaxabsolute;
        ATPMaxAbsolute = ATPmaxAbsolute;
        ATPStock = ATPcurrent;
        JStockMaxAbsolute = Jmax;
        JStock = Jcurrent;
    }

    public void render(Canvas canvas) {
        int x, y, percentATPOverAbs, percentJOverAbs, percentPOverAbs, percentPMA;
        int gaugeMinX, gaugeMaxX, gaugeMinY, gaugeMaxY;
        Paint p = new Paint();
        p.setTypeface(gaugeTypeFace);

        // Panel origin in pixels: with pixPerMeter 160, gaugePosX 9000 gives x 1440 and gaugePosY
        // 1000 gives y 160.
        x = gaugePosX * pixPerMeter / 1000;
        y = gaugePosY * pixPerMeter / 1000;

        // 1st draw the gauge background image
        canvas.drawBitmap(gaugeBitmap, x, y, null);

        // The positive-maximum check keeps the percentage division from dividing by zero; with a
        // maximum of 0 the bar is skipped.
        if (ATPMaxAbsolute > 0) {
            gaugeMinX = x + ATPGaugePosX * pixPerMeter / 1000;
            gaugeMaxX = gaugeMinX + ATPGaugeWidth * pixPerMeter / 1000;
            gaugeMinY = ATPGaugePosY;
            // Integer percentage, truncated; a stock above its maximum gives more than 100 and the
            // bar runs past full length.
            percentATPOverAbs = ATPStock * 100 / ATPMaxAbsolute;
            // At 100% with pixPerMeter 160 the edge rises 3000*160*100/100000 = 480 pixels, to Y
            // 637 - 480 = 157.
            gaugeMaxY = posATPMaxAbsolute - (ATPGaugeHeight * pixPerMeter * percentATPOverAbs / 100000);
            // Exactly 20% takes the warning color, as the test is strictly greater.
            if (percentATPOverAbs>20)
                p.setColor(gaugeATPColor);
            else
                p.setColor(gaugeATPWarningColor);
            canvas.drawRect(gaugeMinX, gaugeMinY, gaugeMaxX, gaugeMaxY, p);
        }

        if (JStockMaxAbsolute > 0) { // draw the Jstock
            gaugeMinX = x + JGaugePosX * pixPerMeter / 1000;
            gaugeMaxX = gaugeMinX + JGaugeWidth * pixPerMeter / 1000;
            gaugeMinY = JGaugePosY;
            percentJOverAbs = JStock * 100 / JStockMaxAbsolute;
            gaugeMaxY = posJMaxAbsolute - (JGaugeHeight * pixPerMeter * percentJOverAbs / 100000);
            // Below 20% warning color, 20 to 49% middle color, 50% and up normal color.
            if (percentJOverAbs < 20)
                p.setColor(gaugeJWarningColor);
            else if (percentJOverAbs < 50)
                p.setColor(gaugeJ50PercentColor);
            else
                p.setColor(gaugeJColor);
            canvas.drawRect(gaugeMinX, gaugeMinY, gaugeMaxX, gaugeMaxY, p);
            canvas.drawRect(gaugeMinX, gaugeMinY, gaugeMaxX, gaugeMaxY, p);
        }

        if (PMaxAbsolute > 0) {
            gaugeMinX = x + powerPosX * pixPerMeter / 1000;
            gaugeMaxX = gaugeMinX + powerWidth * pixPerMeter / 1000;
            gaugeMinY = powerPosY;
            percentPOverAbs = powerInput * 100 / PMaxAbsolute;
            gaugeMaxY = posPMaxAbsolute - (powerHeight * pixPerMeter * percentPOverAbs / 100000);
            // With PMA 200: power 261 is sprint (limit 260), 250 is above PMA, 100 is normal since
            // it exceeds 80, and 80 or less is restore. This color paints all three rectangles
            // below.
            if (powerInput>(PMA * 1.3)) // sprint above 130% of PMA
                p.setColor(gaugePowerSprintColor);
            else if (powerInput > PMA)
                p.setColor(gaugePowerAbovePMAColor);
            else if (powerInput > PMA*0.4)
                p.setColor(gaugePowerColor);
            else
                p.setColor(gaugePowerRestoreColor);
            int pixPowerSliderWidth = powerSliderWidth * pixPerMeter / 1000;
            int pixPowerSliderHeight = powerSliderHeight * pixPerMeter / 1000;
            // The PMA marker's Y uses the bar's percentage scale. With pixPerMeter 160 the slider
            // is 32 by 16 pixels, so the marker spans 64 pixels centered on gaugeMinX and 8 pixels
            // above PMAY.
            percentPMA = PMA * 100 / PMaxAbsolute;
            int PMAY = posPMaxAbsolute - (powerHeight *pixPerMeter * percentPMA / 100000);
            canvas.drawRect(gaugeMinX-pixPowerSliderWidth, PMAY-pixPowerSliderHeight/2, gaugeMinX+pixPowerSliderWidth, PMAY, p);
            canvas.drawRect(gaugeMinX, gaugeMinY, gaugeMaxX, gaugeMaxY, p);
            // Slider cap at the bar's moving edge, one slider width wide centered on gaugeMinX.
            canvas.drawRect(gaugeMinX-pixPowerSliderWidth/2, gaugeMaxY - pixPowerSliderHeight, gaugeMinX + pixPowerSliderWidth/2, gaugeMaxY, p);
        }

    }

    /**
     * Stretches the drawable to the panel size in a new ARGB bitmap.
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
