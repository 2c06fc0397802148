/*
 * Renders a larger wind dial like WindGear, with speed bands taken from Wind.MAX_WINDSPEED, and
 * briefly blinks the dial red after the wind changes. update must be called with the current time
 * before render. It records when direction or speed last changed and computes the blink flag,
 * which render reads to pick a red-tinting paint for the dial. The arrow is rotated by 180 minus
 * the direction, and isBlinking exposes the flag to callers.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

public class WindIndicator  {
	private static final float SCALE = 1.0f;
	private static final int MAX_WINDSPEED = Wind.MAX_WINDSPEED; 
	private static final float WINDGEAR_WIDTH = 2.2f; // in meter
	private static final float WINDGEAR_HEIGHT = 2.2f; // in meter

	private static final float WINDARROW_WIDTH = 0.5f; // in meter
	private static final float WINDARROW_HEIGHT = 1.8f; // in meter

	// Constants  for blinking display
	private  static final long UPDATE_BLINK_NB = 3L;
	private  static final long UPDATE_BLINK_DURATION = 1500L; // 1.5s
	private  static final long UPDATE_BLINK_INTERVAL = 250L; // 0.25s
	private  static final int UPDATE_BLINK_COLOR = 0xFF0000;

	// Wind data
	private int direction ; 
	private int speed ; 

	// for Bitmap display
	public int posX ;
	public int posY ;

	private SurfaceView surfaceView;

	private Bitmap windBitmap;
	private Bitmap arrowBitmapBig;
	private Bitmap arrowBitmapMedium;
	private Bitmap arrowBitmapLight;
	private Bitmap arrowBitmapNone;
	private Bitmap arrowBitmap;

	public int time = 123456 ;
	private int pixPerMeter;
	private int displayWidth;
	private int displayHeight;
	private int arrowWidth ;
	private int arrowHeight ;
	/**
	 * Time of the last change in direction or speed, in the same units as the time passed to
	 * update. Starting at 0 with both wind values at 0 means an initial update(0, 0, t) counts as
	 * no change, and no blink occurs while t is past 1500.
	 */
	private long updateTime = 0;
	private boolean blink = false;
	

	/**
	 * These are integer constants, multiplied first and then divided, so a MAX_WINDSPEED of 9999
	 * would give 999, 3333 and 6666.
	 */
	private static final int WINDSPEED_LIGHT = MAX_WINDSPEED * 1/10;
	private static final int WINDSPEED_MEDIUM = MAX_WINDSPEED * 1/3;
	private static final int WINDSPEED_BIG = MAX_WINDSPEED *  2/3;

	public WindIndicator(SurfaceView surface, Context context, int screenWidth, int screenHeight, int scaleFactor){
		surfaceView = surface; 
		pixPerMeter = screenWidth / scaleFactor;
		displayWidth = (int) ((SCALE * WINDGEAR_WIDTH)* pixPerMeter);
		displayHeight = (int)((SCALE * WINDGEAR_HEIGHT)* pixPerMeter);
		windBitmap = createBitmap(R.drawable.windgear);
		arrowBitmapBig = createBitmap(R.drawable.windarrowbig, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapMedium = createBitmap(R.drawable.windarrowmedium, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapLight = createBitmap(R.drawable.windarrowlight, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapNone = createBitmap(R.drawable.windarrownone, WINDARROW_WIDTH, WINDARROW_HEIGHT );
	}

	public Bitmap createBitmap(int RId){
		Drawable d =surfaceView.getResources().getDrawable(RId); 
		Bitmap b= Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		d.setBounds(0, 0, displayWidth, displayHeight);
		d.draw(canvas);
		return b;
	}

	/**
	 * Each call overwrites arrowWidth and arrowHeight. All four arrows share the 0.5 m by 1.8 m
	 * size, so the last values are valid for centering any of them in render.
	 */
	public Bitmap createBitmap(int RId, float width, float height ){
		arrowWidth = Math.round((SCALE * width)* pixPerMeter);
		arrowHeight = Math.round((SCALE * height) * pixPerMeter);
		Drawable d =surfaceView.getResources().getDrawable(RId); 
		Bitmap b= Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		d.setBounds(0, 0, arrowWidth, arrowHeight);
		d.draw(canvas);
		return b;
	}

	public void update(int direction, int speed, long time){
		// if values are changed, update is saved
		if (this.direction != direction || this.speed != speed){
			this.speed =  speed ;
			this.direction = direction ;
			updateTime = time;
		}

		//check if need to blink 
		if ((updateTime + UPDATE_BLINK_DURATION) < time ){
			blink = false;
		}else if (((time - updateTime)/UPDATE_BLINK_INTERVAL)%2 == 0){
			blink = true;
		}else
			blink = false;
	}

	public void render(Canvas canvas) {
		int x = 0;
		int y =0;

		// if blinking need to blink
		Paint p = null ;
		if (blink) {
			p = new Paint();
			p.setColor(Color.WHITE);
			// Multiplying by white keeps each pixel's color, and adding 0xFF0000 raises the red
			// channel, which gives the red tint. Without blink, p stays null and the dial draws
			// unfiltered.
			ColorFilter filter = new LightingColorFilter(Color.WHITE, UPDATE_BLINK_COLOR);
			p.setColorFilter(filter);
		}
		canvas.drawBitmap(windBitmap, x, y, p);
		canvas.save();

		if (speed > WINDSPEED_BIG){
			arrowBitmap = arrowBitmapBig ;
		}else if (speed > WINDSPEED_MEDIUM){
			arrowBitmap = arrowBitmapMedium ;
		}else if (speed > WINDSPEED_LIGHT){
			arrowBitmap = arrowBitmapLight ;
		}else 
			arrowBitmap = arrowBitmapNone ;

		// Rotates by 180 minus direction degrees about the dial center. Direction 0 turns the
		// arrow half a turn, and direction 90 turns it 90 degrees.
		canvas.rotate(-direction +180,displayWidth/2 + x, displayHeight/2 + y );
		canvas.drawBitmap (arrowBitmap, displayWidth/2 + x - arrowWidth /2 , displayHeight/2 + y - arrowHeight /2,null );
		canvas.restore();
	}
	
	public boolean isBlinking(){
		return blink;
	}
}
