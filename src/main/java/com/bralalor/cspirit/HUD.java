/*
 * Draws a race dashboard in the top-right corner of a canvas: a prebuilt background bitmap, then
 * rank, speed and a chronometer in an LCD font. The caller writes the public speed, position and
 * chronoTime fields, calls update to split speed into whole and tenth digits, then calls render
 * each frame. All sizes come from pixPerMeter, the screen width divided by the given scale factor,
 * so the layout is written in meters. A touch on the box through zoomIfTouched arms a 2x zoom that
 * render applies once 400 ms of chronoTime have passed, and zoomCancel disarms it.
 */
package com.bralalor.cspirit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

public class HUD {

	/* CONST */
	private static final int PIXPERMETER_REF = 48;

	/**
	 * Not final because render multiplies it by the zoom factor and divides it back; HUD_WIDTH,
	 * HUD_HEIGHT and the font sizes below are fixed from the initial 1.5 when the object is built,
	 * so only text offsets follow the zoom.
	 */
	private float SCALE = 1.5f; // LCD Sizing scale
	private final float HUD_WIDTH = 2f*SCALE; // in meters
	private final float HUD_HEIGHT = 2.5f*SCALE;
	
	private final int LCDColor = Color.rgb(25, 26, 29);
	private final int LCDColorWarning = Color.rgb(250, 26, 29);
	private final int LCDFontSizeSpeed = Math.round(24 * SCALE);
	private final int LCDFontSizeSpeedSmall = Math.round(14 * SCALE);
	private final int LCDFontSizeSpeedSmallLabel = Math.round(10 * SCALE);
	public float speed = 0.0f;
	public long elapsedTimeMS = 0; // time since last refresh (milisec)
	public long chronoTime = 0; // chrono from race beginning (milisec)

	private int pixPerMeter;
	private int displayWidth;
	private int displayHeight;

	private int screenHeight;
	private int screenWidth;
	private int fontScaleRatio;

	private boolean ATPWarning = false;

	private int kmh = 0;
	private int hmh = 0;
	public int position = 0;
	public int time = 123456;
	
	private SurfaceView surfaceView;
	private Typeface LCDTypeFace; // Font for HUD

	private Bitmap hudBitmap;
	
	private int zoomFactor = 1;
	private long touchTime = 0; // Time of the last touch

	public HUD(SurfaceView surface, Context context, int screenWidth,
			int screenHeight, int scaleFactor) {

		this.surfaceView = surface;
		// A 720 px wide screen with scaleFactor 15 gives 48 px per meter, a 144 x 180 px box and a
		// fontScaleRatio of 100, which every font size is multiplied by as a percentage.
		this.pixPerMeter = screenWidth / scaleFactor;
		this.displayWidth = (int) (pixPerMeter * HUD_WIDTH);
		this.displayHeight = (int) (pixPerMeter * HUD_HEIGHT);
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.fontScaleRatio = (pixPerMeter * 100) / PIXPERMETER_REF;
		this.hudBitmap = this.createBitmap(R.drawable.display);
		LCDTypeFace = Typeface.createFromAsset(((Activity)context).getAssets(),"fonts/LCD-MONO.ttf");
	}

	public Bitmap createBitmap(int RId) {
		Drawable d = this.surfaceView.getResources().getDrawable(RId);
		Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		d.setBounds(0, 0, displayWidth, displayHeight);
		d.draw(canvas);

		return b;
	}

	public void update(long elapsedTime) {
		// Convert speed into km.h
		float tmpKmh = 3600 * this.speed / 1000000;
		this.kmh = (int) Math.floor(tmpKmh) % 100;
		this.hmh = (int) ((tmpKmh - Math.floor(tmpKmh)) * 10);
	}

	public void setATPWarning(boolean warn) {
		this.ATPWarning = warn;
	}

	public boolean zoomIfTouched(int testX, int testY) {
		// The hit area is the unzoomed box flush with the right edge and 3.75 m tall from the top,
		// with strict bounds so edge pixels miss; the touch time comes from chronoTime, which must
		// be current for the 400 ms delay in render to work.
		int x = this.screenWidth - (int) (this.HUD_WIDTH * this.pixPerMeter);
		// render draws the HUD at the top of the screen
		int y = 0;
		
		if ((testX > x && testX < x+(this.HUD_WIDTH * this.pixPerMeter)) && (testY > y && testY < y+(this.HUD_HEIGHT * this.pixPerMeter))) {
			this.touchTime = chronoTime;
			this.zoomFactor = 2;
			return true;
		} else
			return false;
	}
	
	public void zoomCancel() {
		this.zoomFactor = 1;
	}
	
	
	/*
	 * SURFACE VIEW FUNCTIONS
	 */

	public void render(Canvas canvas) {
		float ranklabel_posX = 0.0f, ranklabel_posY = 0.0f, rank_posX = 0.0f, rank_posY = 0.0f, speed_km_posX = 0.0f, speed_hm_posX = 0.0f, speed_posY = 0.0f, speedlabel_posX = 0.0f, speedlabel_posY = 0.0f;
		float time_mPosX = 0.0f, time_sPosX = 0.0f, time_cPosX = 0.0f, time_posY = 0.0f, timelabel_posX = 0.0f, timelabel_posY = 0.0f;
		int scaleFactor = 1;
		
		// Zoom only once the touch has lasted 400 ms
		if(this.zoomFactor == 2 &&  this.touchTime+400 < chronoTime)
			scaleFactor = this.zoomFactor;
		
		// Scaled here and divided back at the end of the method; the two steps must stay paired or
		// the next frame starts from doubled values.
		SCALE = SCALE*scaleFactor; 
		fontScaleRatio = fontScaleRatio * scaleFactor;
		
		// Text Lines positions Calculation
		int posx = this.screenWidth
				- (int) ((HUD_WIDTH-0.2) * this.pixPerMeter)*scaleFactor;
		// The background's left edge (posx above) sits 2.8 m times the zoom factor left of the
		// screen's right edge: at 48 px per meter that is screenWidth minus 134, or minus 268 when
		// zoomed.
		int posy = 0;
				
		// Background
		canvas.drawBitmap(this.hudBitmap, new Rect(0, 0, displayWidth,
				displayHeight), new Rect(posx, posy, (int) (HUD_WIDTH
				* this.pixPerMeter)*scaleFactor + posx, (int) (HUD_HEIGHT
				* this.pixPerMeter)*scaleFactor + posy), null);

		// One Paint serves all text, so each size and color change carries over to every later
		// drawText until set again.
		Paint p = new Paint();
		p.setColor(this.LCDColor);
		p.setTypeface(this.LCDTypeFace);
		
		// RANKING AREA
		// Text positions
		ranklabel_posX = 0.55f*SCALE;
		ranklabel_posY = 0.73f*SCALE;
		rank_posX =  1.00f*SCALE;
		rank_posY =  0.95f*SCALE;
		
		// RANK Label
		p.setTextSize(this.LCDFontSizeSpeedSmallLabel * this.fontScaleRatio
				/ 100);
		canvas.drawText("RANK", (int) (this.pixPerMeter * ranklabel_posX) + posx,
				(int) (this.pixPerMeter * ranklabel_posY) + posy, p);

		// Pos
		p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
		canvas.drawText(String.format("%2d", position),
				(int) (this.pixPerMeter * rank_posX) + posx, (int) (pixPerMeter
						* rank_posY) + posy, p);
		
		// SPEED AREA
		// Text positions
		speedlabel_posX = 0.5f*SCALE;
		speedlabel_posY = 1.54f*SCALE;
		speed_posY =  1.90f*SCALE;
		speed_km_posX =  0.55f*SCALE;
		speed_hm_posX =  1.25f*SCALE;
		
		// SPEED Label
		if (this.ATPWarning)
			p.setColor(this.LCDColorWarning);
		// When ATPWarning is set the paint has just turned red, and it stays red for the speed
		// digits and the whole time area below because the color is not set back.
		p.setTextSize(this.LCDFontSizeSpeedSmallLabel * this.fontScaleRatio
				/ 100);
		canvas.drawText("SPEED", (int) (this.pixPerMeter * speedlabel_posX) + posx,
				(int) (this.pixPerMeter * speedlabel_posY) + posy, p);

		// kmh
		p.setTextSize(this.LCDFontSizeSpeed * this.fontScaleRatio / 100);
		canvas.drawText(String.format("%02d.", this.kmh),
				(int) (this.pixPerMeter * speed_km_posX) + posx, (int) (pixPerMeter
						* speed_posY) + posy, p);
		// hmh
		p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio / 100);
		canvas.drawText(String.format("%1d", this.hmh),
				(int) (this.pixPerMeter * speed_hm_posX) + posx, (int) (pixPerMeter
						* speed_posY) + posy, p);

		// TIME AREA
		// Text positions
		timelabel_posY = 1.12f*SCALE;
		timelabel_posX =  0.5f*SCALE;
		time_posY =  1.34f*SCALE;
		time_mPosX =  0.46f*SCALE;
		time_sPosX =  0.88f*SCALE;
		time_cPosX =  1.30f*SCALE;
		
		// TIME Label
		p.setTextSize(this.LCDFontSizeSpeedSmallLabel * this.fontScaleRatio
				/ 100);
		canvas.drawText("Time", (int) (this.pixPerMeter * timelabel_posX) + posx,
				(int) (this.pixPerMeter * timelabel_posY) + posy, p);

		// Minutes
		p.setTextSize(this.LCDFontSizeSpeedSmall * this.fontScaleRatio / 100);
		// chronoTime is split into minutes, seconds and hundredths: 83456 ms gives 1, 23 and 45,
		// drawn as " 1:", "23:" and "45".
		long min = (chronoTime) / (1000 * 60);
		canvas.drawText(String.format("%2d:", min),
				(int) (this.pixPerMeter * time_mPosX) + posx, (int) (pixPerMeter
						* time_posY) + posy, p);

		// Seconds
		long sec = (chronoTime - min * 60 * 1000) / 1000;
		canvas.drawText(String.format("%2d:", sec),
				(int) (this.pixPerMeter * time_sPosX) + posx, (int) (pixPerMeter
						* time_posY) + posy, p);
		//Centiemes (1 *10 ms)
		long cent = (chronoTime - min * 60 * 1000 - sec * 1000) / 10;
		canvas.drawText(String.format("%2d",	cent),
				(int) (this.pixPerMeter * time_cPosX) + posx, (int) (pixPerMeter
						* time_posY) + posy, p);
		
		this.SCALE = this.SCALE / scaleFactor;
		this.fontScaleRatio = this.fontScaleRatio / scaleFactor;
	}
}
