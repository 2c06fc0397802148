/*
 * Sprite for landscape objects; its constructor rederives the scale and pixel size. For example,
 * bitmapWidth 1200 with scaleFactor 12 gives pixPerMeter 100, and a worldWidth of 1900 gives 100 *
 * 1900 / 1000 = 190 pixels.
 */
package com.bralalor.cspirit;

import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Sprite used for landscape objects
 */
public class LandscapeSprite extends Sprite {

	static int spriteCount=0;

	//Index value to store landscape type specifics (car, building...)
	public int index;

	public LandscapeSprite(SurfaceView infoPanel, int bitmapWidth,
			int bitmapHeight, int worldWidth, int worldHeight, int scaleFactor,float quality) {

		super(infoPanel, bitmapWidth, bitmapHeight, worldWidth, worldHeight, scaleFactor, quality);


		surfaceView=infoPanel;
		screenHeight=bitmapHeight;
		screenWidth=bitmapWidth;

		pixPerMeter = screenWidth / scaleFactor;

		pixWidth=pixPerMeter*worldWidth/1000;
		pixHeight=pixPerMeter*worldHeight/1000;

		// Each sprite starts with an empty image list.
		bitmaps = new ArrayList<>();


	}


	public void createObject(int objtyp){

	}



	}
