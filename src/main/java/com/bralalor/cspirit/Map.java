/*
 * Draws a strip-shaped race map of rider groups ahead of the finish, with the gaps between groups
 * and a mark under the player's group. update takes the time since its previous call and rebuilds
 * packMap at most once per accumulated second. It copies RiderPack entries in list order and
 * merges those lying close together. render reads packMap and places each entry one step further
 * left from the right end of the strip. Until the first second has accumulated, packMap is empty
 * and render draws only the background.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import java.util.ArrayList;

public class Map {

	//update map information every second
	private static int UPDATE_INTERVAL=1000; 

	//maximum display for number of gaps = 5
	static final int MAX_PACKS=5;

	/**
	 * A pack is merged when its maxY exceeds the current display pack's minY minus this value.
	 */
	static final int MAP_GAP_THRESHOLD = 4000;
	
	//Distance from finish to display finish
	private int DISTANCE_TO_DISPLAY_FINISH = 250000;
	

	private SurfaceView surfaceView;

	private Bitmap mapBitmap;
	private Typeface mapTypeFace;

	private int elapsedTimeSinceLastUpdate=0;

	private Sprite mapPack01;
	private Sprite mapPack02;
	private Sprite mapPack03;
	private Sprite mapPackSmall;
	private Sprite mapPackBig;
	
	static final int PACK_WIDTH=64;
	static final int PACK_HEIGHT=64;

	//graphics in pixels
	private int screenWidth;
	private int displayWidth, displayHeight;
	private int pixPerMeter;

	//Color for map
	private final int mapColor = Color.rgb(220, 220, 200);
	private final int gapColor = Color.rgb(220, 220, 200);
	private final int gapBigColor = Color.rgb(255, 100, 100);
	private final int gapFinishColor = Color.rgb(200, 150, 150);
	private final int playerPackColor = Color.rgb(220, 220, 50);
	
	private final int mapFontSize = 16;
	private final int mapFontSizeSmall = 12;


	/**
	 * Snapshot of one display group taken from a RiderPack. After merging, nbRiders, minY and
	 * playerInside cover all merged packs, while speed, maxY and distanceToFinish stay those of
	 * the first pack.
	 */
	public class MapPack {

		protected int nbRiders;
		protected int speed;
		protected int minY;
		protected int maxY;
		protected int distanceToFinish;
		/**
		 * distanceToFinish minus that of the previous display pack, or 0 for the first; render
		 * divides it by speed to get the gap it prints.
		 */
		protected int priorPackDistance;
		
		protected boolean playerInside;
		
		public MapPack(int nbR, int s, int min, int max, int dtf) {
			nbRiders  = nbR;
			speed = s;
			minY = min;
			maxY = max;
			distanceToFinish = dtf;
		}
	}
 
	private ArrayList<MapPack> packMap = new ArrayList<MapPack>();

	public Map (SurfaceView surfaceV, Context context, int screenW, int screenH, int sF) {
		
		surfaceView = surfaceV;
		pixPerMeter = screenW / sF;

		displayWidth = (int) (pixPerMeter * 8.0);
		displayHeight = (int) (pixPerMeter * 1.0);
		
		screenWidth = screenW;

		// Must come after the displayWidth and displayHeight assignments, because createBitmap
		// sizes its bitmap from them.
		mapBitmap = createBitmap(R.drawable.map);
		// PACK_WIDTH and PACK_HEIGHT are pixels; Sprite takes thousandths of a meter.
		int packW = PACK_WIDTH * 1000 / pixPerMeter, packH = PACK_HEIGHT * 1000 / pixPerMeter;
		// With pixPerMeter 100, packW and packH are both 64 * 1000 / 100 = 640.
		mapPack01 = new Sprite(surfaceV, screenW, screenH, packW, packH, sF, 1.0f);
		mapPack01.createSpriteBitmap(R.drawable.pack1);
		mapPack02 = new Sprite(surfaceV, screenW, screenH, packW, packH, sF, 1.0f);
		mapPack02.createSpriteBitmap(R.drawable.pack2);
		mapPack03 = new Sprite(surfaceV, screenW, screenH, packW, packH, sF, 1.0f);
		mapPack03.createSpriteBitmap(R.drawable.pack3);
		mapPackSmall = new Sprite(surfaceV, screenW, screenH, packW, packH, sF, 1.0f);
		mapPackSmall.createSpriteBitmap(R.drawable.pack4);
		mapPackBig = new Sprite(surfaceV, screenW, screenH, packW, packH, sF, 1.0f);
		mapPackBig.createSpriteBitmap(R.drawable.pack5);
	}


	public Bitmap createBitmap(int RId) {

		// The drawable is rasterized once into a display-sized bitmap, so render only has to blit
		// it.
		Drawable map = surfaceView.getResources().getDrawable(RId);

		Bitmap myBitmap = Bitmap.createBitmap( displayWidth, displayHeight, Bitmap.Config.ARGB_8888 );
		Canvas myCanvas = new Canvas(myBitmap);
		map.setBounds( 0, 0, displayWidth,displayHeight);
		map.draw(myCanvas);

		return myBitmap;
	}

	public void update(ArrayList<RiderPack> packs, Rider player, long elapsedTime) {

		elapsedTimeSinceLastUpdate += elapsedTime;
		
		if (elapsedTimeSinceLastUpdate >= UPDATE_INTERVAL) {

			// The counter is reset to zero rather than reduced by the interval, so time beyond the
			// second is dropped.
			elapsedTimeSinceLastUpdate = 0;

			packMap.removeAll(packMap);

			int nbMapPacks = 0;

			// For all packs
			for (int i = 0; i < packs.size() && nbMapPacks < MAX_PACKS; i++) {

				RiderPack updatePack = packs.get(i);
				MapPack mapPack = new  MapPack(updatePack.nbRiders, updatePack.speed,updatePack.minY,  updatePack.maxY,  updatePack.getDistanceToFinish());
				if (mapPack != null) {
					//Determine if player is in this pack
				
					if ((mapPack.maxY>=player.posY) && (mapPack.minY<=player.posY))
					{
						mapPack.playerInside=true;
					}
					else mapPack.playerInside=false;
				}

				//Packs closer than MAP_GAP_THRESHOLD to the previous display pack are merged into it
				if (packMap.size()==0) {
					mapPack.priorPackDistance=0;
					packMap.add(mapPack);
					nbMapPacks++;
				} else {
					// Compared only against the last display pack. If that pack's minY is 50000, a
					// pack with maxY 47000 (above 46000) is merged and pulls minY down to its own,
					// while maxY 45000 starts a new display pack. The loop stops once five display
					// packs exist, so any later packs are left out.
					if (mapPack.maxY > (packMap.get(nbMapPacks-1).minY-MAP_GAP_THRESHOLD)) {// Merge packs
						packMap.get(nbMapPacks-1).minY = mapPack.minY;
						packMap.get(nbMapPacks-1).nbRiders += mapPack.nbRiders;
						packMap.get(nbMapPacks-1).playerInside|=mapPack.playerInside;
					} else {
						mapPack.priorPackDistance = mapPack.distanceToFinish -  packMap.get(nbMapPacks-1).distanceToFinish;
						packMap.add(mapPack);
						nbMapPacks++;
					}
				}
			}
		}
	}
	public void render(Canvas canvas, Rider player) {
		
		int startX = 100 + (screenWidth/6);
		int startY = 0;
		int gap = 0;
		int startOffset = 0;

		canvas.drawBitmap(mapBitmap, startX, startY, null);
		
		// Text properties for riders
		Paint paint = new Paint();
		paint.setColor(mapColor);
		paint.setTypeface(mapTypeFace);
		
		int gapY = startY + (int) (0.3 * pixPerMeter);
		int gapX = startX + (int) (0.5 * pixPerMeter);
		int endX = displayWidth - (int) (0.8 * pixPerMeter);
		// The span is split into five slots. With a 1200-pixel screen and pixPerMeter 100, gapX is
		// 350, endX is 720 and step is 74.
		int step = (endX - gapX)/ 5;

		if (packMap.size()>0 && packMap.get(0).distanceToFinish < DISTANCE_TO_DISPLAY_FINISH) {
				
			paint.setColor(Color.WHITE);
			// The finish bar slides from endX toward the first pack's slot as the distance
			// shrinks. At 125000 it sits at 720 - (74 - 37) = 683, and at 0 it sits at 646.
			startOffset = endX - (step - packMap.get(0).distanceToFinish * step / DISTANCE_TO_DISPLAY_FINISH);
			
			canvas.drawRect(new RectF(startOffset, startY + (int) (0.5 * pixPerMeter),
					startOffset + (int) (0.2 * pixPerMeter), startY + (int) (0.99 * pixPerMeter)),paint);
		}
		
		int i = 0;
		
		for (MapPack mp: packMap) {

			// Pack i goes to endX - step * (i + 1), so with step 74 the first pack sits at 646 and
			// the second at 572.
			startOffset = step * (i + 1);
			startOffset = endX - startOffset;

			// A pack with a negative distanceToFinish is shifted one step right.
			if (mp.distanceToFinish<0) startOffset += step;
			
			// One, two and three riders each have their own icon; any other count below 12 uses
			// the small group icon, and 12 or more uses the big one.
			if (mp.nbRiders == 1)  mapPack01.render(startOffset, gapY, 0, canvas);
			else if (mp.nbRiders == 2)  mapPack02.render(startOffset , gapY, 0, canvas);
			else if (mp.nbRiders == 3)  mapPack03.render(startOffset , gapY, 0, canvas);
			else if (mp.nbRiders < 12)	mapPackSmall.render(startOffset, gapY, 0, canvas);
			else mapPackBig.render(startOffset, gapY, 0, canvas);

			paint.setColor(gapColor);
			//First pack shows the distance to finish, others the gap to the prior pack
			if (i == 0) { 
				paint.setTextSize(mapFontSize);
				paint.setColor(gapFinishColor);
				canvas.drawText(String.format("%5d",(mp.distanceToFinish/1000)), startOffset,
						gapY, paint);
			} else {
				paint.setTextSize(mapFontSizeSmall);
				// Integer division. A gap above 10 is drawn in gapBigColor, and a gap of 0 shows
				// priorPackDistance / 1000 followed by m instead.
				gap = mp.priorPackDistance / mp.speed;
				if (gap > 10) paint.setColor(gapBigColor);
				if (gap == 0) canvas.drawText(String.format("%3d m", mp.priorPackDistance/1000), startOffset, gapY, paint);
				else canvas.drawText(String.format("%3d''", gap), startOffset, gapY, paint);
			}
			
			if (mp.playerInside) {
				paint.setColor(playerPackColor);
				// The oval marks the player's group and starts a quarter step left of the pack's
				// x.
				canvas.drawOval(new RectF(startOffset - step/4, startY + (int) (0.91 * pixPerMeter) ,
						startOffset - step/4+ (int) (0.5 * pixPerMeter), startY + (int) (0.99 * pixPerMeter)), paint);
			}

			i++;
		}
	}
}
