/*
 * Draws a layered debug overlay anchored near the bottom-right corner of the screen, with text
 * placed at meter offsets above that anchor. The caller sets the public speed, physiology, gap and
 * timing fields, calls update to split desiredSpeed and paceSpeed into whole km/h and tenths, then
 * calls render. debugLevel picks how much is shown: level 1 draws the desired speed and a frame
 * rate, 2 adds the P, J and ATP values, and 3 adds the pace speed, frame time and gaps.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceView;

public class HUDDebug {

	/* CONST */
	private final static float SCALE = 1.25f; // LCD Sizing scale
	private final static float HUD_WIDTH = 2f * SCALE; // in meters
	private final static float HUD_HEIGHT = 2.5f * SCALE;
	private final static int PIXPERMETER_REF = 48;

	/**
	 * Levels are cumulative thresholds, so the default 2 shows the first two groups and 0 or less
	 * draws nothing.
	 */
	public int debugLevel = 2;

	private int LCDColor = Color.rgb(100, 100, 250);
	private int LCDColorWhite = Color.rgb(250, 250, 250);
	private int LCDColorPhysio = Color.rgb(250, 200, 200);

	private int LCDFontSizeSpeed = 30;
	private int LCDFontSizeSpeedSmall = 20;
	public float desiredSpeed = 0.0f;
	public float paceSpeed = 0.0f;
	public long elapsedTimeMS = 0; // time since last refresh (milisec)
	public int gapFront = 0;
	public int gapBehind = 0;
	public int gapHead = 0;
	public int metersToGo = 0;

	private int pixPerMeter, screenHeight, screenWidth;

	private int desiredSpeedkmh = 0;
	private int desiredSpeedhmh = 0;
	private int paceSpeedkmh = 0;
	private int paceSpeedhmh = 0;
	public int P = 0;
	public int PMax = 0;
	public int PMin = 0;
	public int PMA = 0;
	public int JStock = 0;
	public int ATPStock = 0;
	public int JMax = 0;
	public int ATPMax = 0;
	public int position = 0;
	Typeface LCDTypeFace;

	private int fontScaleRatio;
	public int posX;
	public int posY;

	public HUDDebug(SurfaceView surface, Context context, int screenWidth,
			int screenHeight, int scaleFactor) {

		this.pixPerMeter = screenWidth / scaleFactor;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.LCDTypeFace = Typeface.createFromAsset(((Activity) context)
				.getAssets(), "fonts/LCD-MONO.ttf");
		// 48 px per meter gives 100, keeping the 30 and 20 px font sizes unchanged; unlike the
		// main HUD these sizes do not include SCALE.
		this.fontScaleRatio = (pixPerMeter * 100) / PIXPERMETER_REF;
	}

	public void update(long elapsedTime) {
		// Convert speed into km.h
		float tmpKmh = 3600 * this.desiredSpeed / 1000000;
		this.desiredSpeedkmh = (int) Math.floor(tmpKmh) % 100;
		this.desiredSpeedhmh = (int) ((tmpKmh - Math.floor(tmpKmh)) * 10);
		tmpKmh = 3600 * this.paceSpeed / 1000000;
		this.paceSpeedkmh = (int) Math.floor(tmpKmh) % 100;
		this.paceSpeedhmh = (int) ((tmpKmh - Math.floor(tmpKmh)) * 10);
	}

	/*
	 * SURFACE VIEW FUNCTIONS
	 */

	public void render(Canvas canvas) {

		// Text Lines positions Calculation
		int x = this.screenWidth - (int) (HUD_WIDTH * this.pixPerMeter);
		// The anchor is 2.5 m left of the right edge and 3.125 m above the bottom; negative y
		// offsets below move text upward, as far as 14.25 m above it.
		int y = this.screenHeight - (int) (HUD_HEIGHT * this.pixPerMeter);

		Paint p = new Paint();
		p.setColor(this.LCDColor);
		p.setTypeface(this.LCDTypeFace);

		if (this.debugLevel >= 1) {
			p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
			canvas.drawText(String.format("%02d", this.desiredSpeedkmh),
					(int) (0.80 * pixPerMeter) + x, (int) (0.0 * pixPerMeter)
							+ y, p);

			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			canvas.drawText(String.format("%1d", this.desiredSpeedhmh),
					(int) (1.40 * pixPerMeter) + x, (int) (0.0 * pixPerMeter)
							+ y, p);

			p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
			// The frame rate is 1000 divided by the frame time, skipped when it is zero; 16 ms
			// gives 62, printed as "0062 fps". elapsedTimeMS is a public field that update does
			// not set.
			if (this.elapsedTimeMS != 0)
				canvas
						.drawText(String.format("%04d fps",
								(1000 / this.elapsedTimeMS)),
								(int) (0.2 * pixPerMeter) + x,
								(int) (-2 * pixPerMeter) + y, p);
		}

		if (this.debugLevel >= 2) {
			p.setColor(this.LCDColorPhysio);

			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			canvas
					.drawText(String.format("PMAX[%4d]-PMA[%3d]-PMin[%3d]",
							this.PMax, this.PMA, this.PMin), -6 * this.pixPerMeter
							+ x, (int) (-13.25 * pixPerMeter) + y, p);

			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			canvas.drawText(String.format("P : %3d", this.P), -6
					* this.pixPerMeter + x, (int) (-12.75 * pixPerMeter) + y, p);

			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			// %9d pads each stock and maximum to nine characters so both bracketed pairs keep
			// fixed columns.
			canvas.drawText(String.format("[%9d / %9d][%9d / %9d]",
					this.JStock, this.JMax, this.ATPStock, this.ATPMax), -6
					* this.pixPerMeter + x, (int) (-12.25 * pixPerMeter) + y, p);
		}

		if (this.debugLevel >= 3) {
			p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
			canvas.drawText(String.format("%02d", this.paceSpeedkmh),
					(int) (0.80 * pixPerMeter) + x, (int) (-0.80 * pixPerMeter)
							+ y, p);

			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			canvas.drawText(String.format("%1d", this.paceSpeedhmh),
					(int) (1.40 * pixPerMeter) + x, (int) (-0.80 * pixPerMeter)
							+ y, p);

			p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
			canvas
					.drawText(String.format("%04d ms", this.elapsedTimeMS),
							(int) (0.2 * pixPerMeter) + x,
							(int) (-1.40 * pixPerMeter) + y, p);

			p.setColor(this.LCDColorWhite);
			p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio
					/ 100);
			// These rows sit 0.25 m apart from 14.25 m up; the three gaps are integer-divided by
			// 1000 before printing, so 12345 shows as "00012".
			canvas.drawText(String.format("To go  : %05d ", this.metersToGo),
					(int) (-0.2 * pixPerMeter) + x,
					(int) (-14.25 * pixPerMeter) + y, p);

			canvas.drawText(String.format("Leader : %05d ",
					this.gapHead / 1000), (int) (-0.2 * pixPerMeter) + x,
					(int) (-14 * pixPerMeter) + y, p);

			canvas.drawText(String.format("Front  : %05d ",
					this.gapFront / 1000), (int) (-0.2 * pixPerMeter) + x,
					(int) (-13.75 * pixPerMeter) + y, p);

			canvas.drawText(String.format("Behind : %05d ",
					this.gapBehind / 1000), (int) (-0.2 * pixPerMeter) + x,
					(int) (-13.5 * pixPerMeter) + y, p);

		}
	}
}
