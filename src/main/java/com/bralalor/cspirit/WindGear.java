/*
 * Draws a square wind dial bitmap with an arrow rotated to the wind direction and picked by speed
 * band. The constructor sizes everything from pixels per meter and pre-renders the dial and four
 * arrow drawables into bitmaps once. update stores direction and speed, and render then draws the
 * dial at the canvas origin and the rotated arrow centered on it.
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

public class WindGear  {
	private static final float SCALE = 1.0f;
	private static final int MAX_WINDSPEED = UnitConverter.kmh2mms(50);  
	private static final float WINDGEAR_WIDTH = 1.5f; // in meter
	private static final float WINDGEAR_HEIGHT = 1.5f; // in meter

	private static final float WINDARROW_WIDTH = 0.25f; // in meter
	private static final float WINDARROW_HEIGHT = 1.0f; // in meter

	private final int LCDColor = Color.rgb(25, 26, 29);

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
	private Typeface LCDTypeFace;

	public WindGear(SurfaceView surface, Context context, int screenWidth, int screenHeight, int scaleFactor){
		surfaceView = surface; 
		// Integer division: for example, screenWidth 1080 and scaleFactor 10 give 108 px per
		// meter, so the 1.5 m dial is 162 px square.
		pixPerMeter = screenWidth / scaleFactor;
		displayWidth = (int) ((SCALE * WINDGEAR_WIDTH)* pixPerMeter);
		displayHeight = (int)((SCALE * WINDGEAR_HEIGHT)* pixPerMeter);
		windBitmap = createBitmap(R.drawable.windgear);
		arrowBitmapBig = createBitmap(R.drawable.windarrowbig, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapMedium = createBitmap(R.drawable.windarrowmedium, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapLight = createBitmap(R.drawable.windarrowlight, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		arrowBitmapNone = createBitmap(R.drawable.windarrownone, WINDARROW_WIDTH, WINDARROW_HEIGHT );
		LCDTypeFace = Typeface.createFromAsset(((Activity)context).getAssets(), "fonts/LCD-MONO.ttf");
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
	 * Each call overwrites arrowWidth and arrowHeight. All four arrows use the same size (0.25 m
	 * by 1.0 m, 27 by 108 px at 108 px per meter), so render can center any of them with these
	 * shared values.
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

	public void update(int direction, int speed){
		this.speed =  speed ;
		this.direction = direction ;
	}

	public void render(Canvas canvas) {
		int x = 0;
		int y =0;

		canvas.drawBitmap(windBitmap, x, y, null);
		// The save/restore pair confines the arrow rotation, so later drawing on the same canvas
		// is not rotated.
		canvas.save();

		
		// The thresholds use integer math, multiplying before dividing, so the bands are above two
		// thirds, above one third and above one eighth of MAX_WINDSPEED. Any speed at or below one
		// eighth, including zero or a negative value, shows the empty arrow.
		if (speed > MAX_WINDSPEED * 2/3){
			arrowBitmap = arrowBitmapBig ;
		}else if (speed > MAX_WINDSPEED * 1/3){
			arrowBitmap = arrowBitmapMedium ;
		}else if (speed > MAX_WINDSPEED * 1/8){
			arrowBitmap = arrowBitmapLight ;
		}else 
			arrowBitmap = arrowBitmapNone ;
	
		// Rotates clockwise by direction degrees around the dial center, so direction 90 turns the
		// arrow a quarter turn.
		canvas.rotate(direction,displayWidth/2 + x, displayHeight/2 + y );
		canvas.drawBitmap (arrowBitmap, displayWidth/2 + x - arrowWidth /2 , displayHeight/2 + y - arrowHeight /2,null );
		canvas.restore();
		Paint p = new Paint(); 
		p.setColor(LCDColor);
		p.setTypeface(LCDTypeFace);
	}
}
