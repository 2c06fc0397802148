/*
 * Works out a square display area two meters on each side in screen pixels, loads an LCD-style
 * font from the app's assets, and draws drawable resources into bitmaps of that size. The
 * constructor must run first, because createBitmap and render use the sizes, surface view and
 * typeface it sets.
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

public class PowerGear {
	private static final float POWERGEAR_WIDTH = 2.0f;
	private static final float POWERGEAR_HEIGHT = 2.0f;
	private final int LCDColor = Color.rgb(25,26,29);

	private int pixPerMeter;

	public int posX, posY;
	public int position = 0;
	public int time = 123456;

	private int displayWidth, displayHeight;
	private Typeface LCDTypeFace;


	private static final float SCALE = 1.0f;
	private SurfaceView surfaceView;

	public PowerGear(SurfaceView surfaceView, Context context, int screenWidth, int screenHeight, int scaleFactor){

		this.surfaceView = surfaceView;
		// Integer division drops any remainder: a screenWidth of 1080 with scaleFactor 10 gives
		// 108 pixels per meter, so the display becomes 216 by 216. A scaleFactor of zero throws
		// ArithmeticException.
		this.pixPerMeter = screenWidth / scaleFactor;
		this.displayWidth = (int) (POWERGEAR_WIDTH * this.pixPerMeter);
		this.displayHeight = (int) (POWERGEAR_HEIGHT * this.pixPerMeter);

		// The context must be an Activity, or this cast throws ClassCastException.
		LCDTypeFace = Typeface.createFromAsset(((Activity)context).getAssets(), "fonts/LCD-MONO.ttf");
	}


	public Bitmap createBitmap(int RId){

		Drawable d = this.surfaceView.getResources().getDrawable(RId);
		Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// The drawable is stretched to fill the whole bitmap, whatever its own size.
		d.setBounds(0, 0, displayWidth, displayHeight);
		d.draw(canvas);

		return b;
	}

	public void update(int power){
	}

	public void setATPWarning(boolean warn){
	}

	public void render(Canvas canvas) {

		Paint p = new Paint();
		p.setColor(LCDColor);
		p.setTypeface(LCDTypeFace);
	}

}
