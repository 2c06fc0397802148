/*
 * Describes one roadside item by type code, direction, world position and an index into a
 * LandscapeSprite, and draws it through that sprite. The first constructor picks the index by
 * cycling a class-wide creation counter, so consecutive objects of one type get different images.
 * The second constructor takes the index from the caller. Neither constructor sets posX or posY,
 * so callers assign them before renderSelfPos, or the item is drawn at 0, 0.
 */
package com.bralalor.cspirit;

import android.graphics.Canvas;
import android.view.SurfaceView;

public class LandscapeObject  {
	
	//counts created landscape objects, used to cycle sprite indexes
	static int objectCount = 0;

	public static final int CAR = 1;
	public static final int CAR_WIDTH = 1900;
	public static final int CAR_HEIGHT = 4000;

	public static final int PEOPLE = 2;
	public static final int PEOPLE_WIDTH = 1000;
	public static final int PEOPLE_HEIGHT = 1000;

	public static final int BUILDING = 3;
	public static final int BUILDING_WIDTH = 4000;
	public static final int BUILDING_HEIGHT = 10000;
	
	public static final int TREE = 10;
	public static final int TREE_WIDTH = 3500;
	public static final int TREE_HEIGHT = 3000;
	
	public static final int AD =100;
	public static final int AD_WIDTH = 1000;
	public static final int AD_HEIGHT = 3750;
	
	public static final int SIGNS_WIDTH =1000;
	public static final int SIGNS_HEIGHT = 1000;
	
	public static final int ARRIVAL = 200;
	public static final int ARRIVAL_SMALL_WIDTH = 7800;
	public static final int ARRIVAL_SMALL_HEIGHT = 4160;
	public static final int ARRIVAL_LARGE_WIDTH = 10000;
	public static final int ARRIVAL_LARGE_HEIGHT = 4385;
	
	public static final int FLAMME_ROUGE = 500;


	//type of object : car, people...
	protected int type;

	//direction of sprite
	protected int direction;
	//position of sprite in world
	public int posX;
	public int posY;
	//index of item in object - reference to item on sprite map
	protected int  index;

	public int objectID;


	/**
	 * Sprite this object draws through; renderSelfPos hands it position, direction, the reference
	 * position and index.
	 */
	private LandscapeSprite landscapeSprite;

	//constructor that picks the sprite index by cycling over the object count
	public LandscapeObject(LandscapeSprite los, int objtyp, SurfaceView infoPanel,int bitmapWidth, int bitmapHeight, int worldWidth,
			int worldHeight, int dir, int scaleFactor) {

		landscapeSprite=los;
		type=objtyp;
		direction=dir;
		
		index=0;
		
		// The counter is shared by every type and incremented before the modulo tests, so the
		// first object built has count 1. A CAR built as the 11th object of any type gets 11 % 8 =
		// 3, which is index 3.
		objectCount++;
		
		if (objtyp==CAR) {
			if ((objectCount % 8)==0) index=0;
			if ((objectCount % 8)==1) index=1;
			if ((objectCount % 8)==2) index=2;
			if ((objectCount % 8)==3) index=3;
			if ((objectCount % 8)==4) index=4;
			if ((objectCount % 8)==5) index=5;
			if ((objectCount % 8)==6) index=6;
			if ((objectCount % 8)==7) index=7;
					
		}
		
		if (objtyp==TREE) {
			if ((objectCount % 4)==0) index=0;
			if ((objectCount % 4)==1) index=1;
			if ((objectCount % 4)==2) index=2;
			if ((objectCount % 4)==3) index=3;
					
		}

		if (objtyp==PEOPLE) {
			if ((objectCount % 4)==0) index=0;
			if ((objectCount % 4)==1) index=1;
			if ((objectCount % 4)==2) index=2;
			if ((objectCount % 4)==3) index=3;
					
		}
		
		if (objtyp==BUILDING) {
			if ((objectCount % 8)==0) index=0;
			if ((objectCount % 8)==1) index=1;
			if ((objectCount % 8)==2) index=2;
			if ((objectCount % 8)==3) index=3;
			if ((objectCount % 8)==4) index=4;
			if ((objectCount % 8)==5) index=5;
			if ((objectCount % 8)==6) index=6;
			if ((objectCount % 8)==7) index=7;
					
			
		}
		
		// Only remainders 0 and 1 are mapped, so an ad built at count 5 (5 % 3 = 2) keeps the
		// index 0 set above. Types with no branch here, such as ARRIVAL, also keep 0.
		if (objtyp==AD) {
			if ((objectCount % 3)==0) index=0;
			if ((objectCount % 3)==1) index=1;
					
		}
		
	}

	//constructor with an explicit sprite index
	public LandscapeObject(LandscapeSprite los, int objtyp, SurfaceView infoPanel,int bitmapWidth, int bitmapHeight, int worldWidth,
			int worldHeight, int dir, int scaleFactor, int idx) {

		landscapeSprite=los;
		type=objtyp;
		direction=dir;
		// objectCount is left unchanged here, so objects built this way don't shift the cycle used
		// by the other constructor.
		index=idx;



	}

	public void renderSelfPos(Canvas canvas, int refPosition) {

		landscapeSprite .renderPos(posX, posY, direction,canvas,refPosition,index);

	}

}
