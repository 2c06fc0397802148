package com.bralalor.cspirit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import com.bralalor.cspirit.races.RoadAlmeria;
import com.bralalor.cspirit.races.RoadDesc;
import com.bralalor.cspirit.races.RoadMarseille;
import com.bralalor.cspirit.races.RoadMilanoSanRemo;
import com.bralalor.cspirit.races.RoadOverijse;
import com.bralalor.cspirit.races.RoadParisNice;
import com.bralalor.cspirit.races.RoadParisRoubaix;
import com.bralalor.cspirit.races.RoadQatar;
import com.bralalor.cspirit.races.RoadTDF2013Stage01;
import com.bralalor.cspirit.races.RoadTutorialEnvironment1;
import com.bralalor.cspirit.races.RoadTutorialEnvironment2;
import com.bralalor.cspirit.races.RoadTutorialEnvironment3;
import com.bralalor.cspirit.races.StripDescriptor;

import java.util.ArrayList;
import java.util.Random;

public class Road {

	Random randomGenerator = new Random();
	
	private byte[] textureType;		// texture (environment) index of each strip, used as BMP[..][texture]
	private short[] direction;
	
	private byte[][] roadTiles;		// grid: <roadLength> x <TILES_ROAD_WIDTH>. Tile types above OFFROAD_TYPE are road.
	private boolean[] objectsLeft;	// whether objects can be placed on the left for a given strip 
	private boolean[] objectsRight;	// whether objects can be placed on the right for a given strip
	private byte[][] objectTiles;	// grid: <roadLength> x <TILES_ROAD_WIDTH>. Used to determine where objects are placed.
	
	private final int SIGN_DISTANCEPOS_MM = 500;
	
    private final byte OBJECT_EMPTY = 0;	// 0: empty
    private final byte OBJECT_OCCUPIED = 1;	// 1: occupied
    private final byte OBJECT_NEARBY = 2;	// 2: nearby an occupied spot (so object cannot be placed)

    // occupancy value filters
    private final byte OBJECT_AD = 10;		// 10+: ad sign for e.g.

	private int TILES_ROAD_LENGTH;
	private int roadLength;

    /**
     * Tile types run 1..14: up to OFFROAD_TYPE is offroad, and 10..14 is road.
     */
    private final byte TILE_MIN = 1;
    public final byte OFFROAD_TYPE = 9;
    private final byte TILE_MAX = 14;
    
    private int stripNumFinish;
    private int stripNumFlammeRouge;

    private final int TILES_ROAD_WIDTH = 8;
    
    private Bitmap[][] BMP = new Bitmap[127][4];		// access:	BMP[tile type][texture (0..3)]
    private final float TILE_LENGTH_METER = 1.25f; 	// length in meters of a tile
    
    private SurfaceView surfaceView;
    private int roadWidthPx;
    private int roadHeightPx;
    private int pixPerMeter;
    protected int scaleFactor;
	private int pixTileSize;
	private int nbStripsPerScreen;
	private Bitmap bmpFinishLine;
	
	// landscape sprites
	private LandscapeSprite buildingSprite;
	private LandscapeSprite carSprite;
	private LandscapeSprite treeSprite;
	private LandscapeSprite peopleSprite;
	private LandscapeSprite adSprite;
	private LandscapeSprite arrivalSprite;
	private LandscapeSprite flammeRougeSprite;
	
	/**
	 * Each value n gives a 1-in-n chance per eligible tile. It must stay at least 1, because
	 * nextInt(0) throws IllegalArgumentException. PEOPLE_FREQUENCY_125M is 4/2/2 = 1, so every
	 * eligible tile near the finish gets someone.
	 */
	int TREES_FREQUENCY = 8;
	int TREES_FREQUENCY_500M = 12;
	int TREES_FREQUENCY_250M = 8*TREES_FREQUENCY;
	int CARS_FREQUENCY = 16;
	int CARS_FREQUENCY_500M = 2*CARS_FREQUENCY;
	int CARS_FREQUENCY_250M = 16*CARS_FREQUENCY;
	int PEOPLE_FREQUENCY = 12;
	int PEOPLE_FREQUENCY_500M = 4;
	int PEOPLE_FREQUENCY_250M = PEOPLE_FREQUENCY_500M/2;
	int PEOPLE_FREQUENCY_125M = PEOPLE_FREQUENCY_250M/2;
	int AD_FREQUENCY = 128;
	int AD_FREQUENCY_200M = 1;
	int BUILDINGS_FREQUENCY = 10;
	int BUILDINGS_FREQUENCY_500M = 32;
	int BUILDINGS_FREQUENCY_250M = 256;

	// bitmaps
	private Sprite spriteSigns[] = new Sprite[7];
	/**
	 * Distances in mm before the finish line, from 25 m to 250 m.
	 */
	private int posSigns[] = {25000, 50000, 75000, 100000, 150000, 200000, 250000};
	/**
	 * Evaluated while TILES_ROAD_LENGTH is still 0, giving -100,000 mm here and -1,100,000 on the
	 * next line. generateRoad recomputes both.
	 */
	private int posFinishLine = (int) (TILES_ROAD_LENGTH*TILE_LENGTH_METER-100)*1000;
	private int posFlammeRouge = (int) (TILES_ROAD_LENGTH*TILE_LENGTH_METER-100-1000)*1000;
	
	
	private ArrayList<LandscapeObject> objectList;
	
	/**
	 * 
	 * Road constructor. Note that the road tiles will be of size <pixTileSize>.
	 * 
	 * @param surface the current surface view
	 * @param roadWidthPx the visible width of the road (screen)
	 * @param roadHeightPx the visble height of the road (screen)
	 * @param scaleFactor the number of meters visible across the screen width
	 * @param roadLocation location (defines which track to use) 
	 * @param graphicsQuality how detailed the graphics are
	 * @throws Exception 
	 */
	public Road(SurfaceView surface, int roadWidthPx, int roadHeightPx, int scaleFactor, int roadLocation, float graphicsQuality) throws Exception {

		this.surfaceView = surface;
		this.roadWidthPx = roadWidthPx;
		this.roadHeightPx = roadHeightPx;
		// This is integer division. 480 px across 20 m gives 24 px/m and 30 px tiles. A
		// scaleFactor of 0 throws ArithmeticException, and one wider than roadWidthPx makes
		// pixTileSize 0, so the division two lines below throws.
		this.pixPerMeter = this.roadWidthPx / scaleFactor;
        this.scaleFactor = scaleFactor;
        pixTileSize = (int) (pixPerMeter*TILE_LENGTH_METER);
        
        // Round up to avoid cuts at the bottom
        nbStripsPerScreen = (roadHeightPx / pixTileSize) + 2;

		// create the tilebitmaps from the sheet
        createTileFromSheet(R.drawable.road, 1, 3);
        // Runs after createTileFromSheet, which had already set bmpFinishLine from tile 57 of the
        // sheet. The finish line drawn in renderStrip is therefore this resized drawable, and the
        // sheet tile stays reachable only as BMP[15][3].
        bmpFinishLine = createObject(R.drawable.finish);
        
        // sprites load
        Bitmap bmpSignsSheet;

		// Instantiate a BitmapFactory options and apply it to the decoder 
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory shrinks each dimension by this factor: 2 decodes at half width and height,
		// and values up to 1 decode at full size. The factor is rounded, so 1.4 becomes 1.
		options.inSampleSize = Math.round(graphicsQuality);
		
		bmpSignsSheet = BitmapFactory.decodeResource(surfaceView.getResources(), R.drawable.objects_small, options);
        int row = 10;
        int column = 16;
        float spriteRatio = 1f;
        for (int i=0; i<spriteSigns.length; i++) {
            spriteSigns[i] = new Sprite(surface, roadWidthPx, roadHeightPx, 640, 480, scaleFactor, graphicsQuality);
        	// Sign i takes column i of row 10 in a 16-column grid of square cells.
        	spriteSigns[i].add(getSpriteFromSheet(spriteSigns[i], bmpSignsSheet, row, column, spriteRatio, i+1));
        }
        
        // set up the road
        generateRoad(roadLocation);

        // landscape (many)
    	spriteRatio = 1f;
        peopleSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.PEOPLE_WIDTH, LandscapeObject.PEOPLE_HEIGHT, scaleFactor, graphicsQuality);
        int indc, ind;
        // Rows 0..2 with 8 columns give 24 people bitmaps.
        for (ind=0; ind < 3; ind++) {
        	for (indc=1; indc<=8; indc++)
        		peopleSprite.bitmaps.add(getSpriteFromSheet(peopleSprite, bmpSignsSheet, ind, 8, spriteRatio, indc));
        }
        adSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.AD_WIDTH, LandscapeObject.AD_HEIGHT, scaleFactor, graphicsQuality);
        // Row 6 of a 16-column grid with ratio 4 gives 16 ad bitmaps. generateAd picks even
        // indices for the left side and odd ones for the right.
        for (ind=6; ind < 7; ind++) {
        	for (indc=1; indc<=16; indc++)
        		adSprite.bitmaps.add(getSpriteFromSheet(adSprite, bmpSignsSheet, ind, 16, 4, indc));
        }
        objectList = new ArrayList<LandscapeObject>();

        // landscape objects (none in this list yet, only specific ones such as structures)
        bmpSignsSheet = BitmapFactory.decodeResource(surfaceView.getResources(), R.drawable.objects_big, options);
        spriteRatio = 2f;
        carSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.CAR_WIDTH, LandscapeObject.CAR_HEIGHT, scaleFactor, graphicsQuality);
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 1));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 2));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 3));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 4));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 5));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 6));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 7));
        carSprite.bitmaps.add(getSpriteFromSheet(carSprite, bmpSignsSheet, 0, 8, spriteRatio, 8));
        treeSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.TREE_WIDTH, LandscapeObject.TREE_HEIGHT, scaleFactor, graphicsQuality);
        treeSprite.bitmaps.add(getSpriteFromSheet(treeSprite, bmpSignsSheet, 2, 4, 1, 1));
        treeSprite.bitmaps.add(getSpriteFromSheet(treeSprite, bmpSignsSheet, 2, 4, 1, 2));
        treeSprite.bitmaps.add(getSpriteFromSheet(treeSprite, bmpSignsSheet, 2, 4, 1, 3));
        treeSprite.bitmaps.add(getSpriteFromSheet(treeSprite, bmpSignsSheet, 2, 4, 1, 4));
        buildingSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.BUILDING_WIDTH, LandscapeObject.BUILDING_HEIGHT, scaleFactor, graphicsQuality);
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 1));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 2));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 3));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 4));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 5));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 6));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 7));
        buildingSprite.bitmaps.add(getSpriteFromSheet(buildingSprite, bmpSignsSheet, 1, 8, spriteRatio, 8));
        spriteRatio = 0.5f;
        // Ratio 0.5 with 2 columns gives cells half as tall as wide. Row 3, column 1 is the
        // arrival and column 2 the flamme rouge.
        arrivalSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.ARRIVAL_LARGE_WIDTH, LandscapeObject.ARRIVAL_LARGE_HEIGHT, scaleFactor, graphicsQuality);
        arrivalSprite.bitmaps.add(getSpriteFromSheet(arrivalSprite, bmpSignsSheet, 3, 2, spriteRatio, 1));
        flammeRougeSprite = new LandscapeSprite(surface, roadWidthPx, roadHeightPx, LandscapeObject.ARRIVAL_LARGE_WIDTH, LandscapeObject.ARRIVAL_LARGE_HEIGHT, scaleFactor, graphicsQuality);
        flammeRougeSprite.bitmaps.add(getSpriteFromSheet(flammeRougeSprite, bmpSignsSheet, 3, 2, spriteRatio, 2));
        
        // fill the landscape with stuff
        generateAd();
        generateBuildings();
        generateCars();
        generateTrees(roadLocation);
        generatePeople();
        generateArrival();
        generateFlammeRouge();

	}
	
	
	
	/**
	 * Set the current screen strip to the array
	 * @param pos position in the array
	 * @param roadStrip the road tiles of the strip
	 * @param textureType the texture used for the road (can be 0 to 3), representing the "environment" of each road segment
	 * @param roadDirection the direction of the strip
	 * @param objectsLeft whether objects can be placed on the left
	 * @param objectsRight whether objects can be placed on the right
	 */
	public void setStrip(int pos, byte[] roadStrip, byte textureType, short roadDirection, boolean objectsLeft, boolean objectsRight) {
		// roadStrip must hold at least TILES_ROAD_WIDTH entries; its values are copied, and the
		// per-strip fields get the same values on every pass.
		for (int i=0; i<TILES_ROAD_WIDTH; i++) {
			roadTiles[pos][i] = roadStrip[i];
			objectTiles[pos][i] = OBJECT_EMPTY;
			this.textureType[pos] = textureType;
			direction[pos] = roadDirection;
			this.objectsLeft[pos] = objectsLeft;
			this.objectsRight[pos] = objectsRight;
		}
	}
	
	/** 
	 * Generates the a given predefined road
	 * 
	 * @param roadLocation the Id of the road to generate
	 * @throws Exception 
	 */
	public void generateRoad(int roadLocation) throws Exception {
		
		RoadDesc roadDescription;
		
		// Ids not listed below fall back to RoadQatar. generateTrees tests RaceLocation.Qatar itself to
		// leave Qatar without trees.
		if (roadLocation==RaceLocation.ParisNice1) {
			roadDescription = new RoadParisNice();
		} else if (roadLocation==RaceLocation.Qatar) {
			roadDescription = new RoadQatar();
		} else if (roadLocation==RaceLocation.Almeria) {
			roadDescription = new RoadAlmeria();
		} else if (roadLocation==RaceLocation.Marseille) {
			roadDescription = new RoadMarseille();
		} else if (roadLocation==RaceLocation.Overijse) {
			roadDescription = new RoadOverijse();
		} else if (roadLocation==RaceLocation.CLMilanSanRemo) {
			roadDescription = new RoadMilanoSanRemo();
		} else if (roadLocation==RaceLocation.CLParisRoubaix) {
			roadDescription = new RoadParisRoubaix();
		} else if (roadLocation==RaceLocation.TutorialEnvironment1) {
			roadDescription = new RoadTutorialEnvironment1();
		} else if (roadLocation==RaceLocation.TutorialEnvironment2) {
			roadDescription = new RoadTutorialEnvironment2();
		} else if (roadLocation==RaceLocation.TutorialEnvironment3) {
			roadDescription = new RoadTutorialEnvironment3();
		} else if (roadLocation==RaceLocation.SRFranceStage1) {
			// tour de france 2013 stage 1
			roadDescription = new RoadTDF2013Stage01();
		} else {
			// by default, create Quatar
			roadDescription = new RoadQatar();
		}
		
		TILES_ROAD_LENGTH = roadDescription.getTILES_ROAD_LENGTH();
		
		roadTiles = new byte[TILES_ROAD_LENGTH][TILES_ROAD_WIDTH];
		this.textureType = new byte[TILES_ROAD_LENGTH];
		direction =  new short[TILES_ROAD_LENGTH];
		objectsLeft = new boolean[TILES_ROAD_LENGTH];
		objectsRight = new boolean[TILES_ROAD_LENGTH];

		objectTiles = new byte[TILES_ROAD_LENGTH][TILES_ROAD_WIDTH];
		// All positions are in mm. The cast drops fractional meters before scaling. 1000 tiles
		// give 1250 m, so 1,250,000 mm, while 1001 tiles give 1251.25 m, stored as 1,251,000.
		roadLength = (int) (TILES_ROAD_LENGTH*TILE_LENGTH_METER)*1000;
		// The finish line is 100 m before the road end and the flamme rouge 1 km before that. For
		// 1000 tiles these are 1,150,000 and 150,000 mm. Roads under 1100 m give a negative flamme
		// rouge position.
		posFinishLine = (int) (TILES_ROAD_LENGTH*TILE_LENGTH_METER-100)*1000;		
		posFlammeRouge = (int) (TILES_ROAD_LENGTH*TILE_LENGTH_METER-100-1000)*1000;		
		
		int s,stripNumber, stripseg; 
		final StripDescriptor[] sd = roadDescription.segments;
		stripNumber = 0;
		// place the road strips
		for (s=0; s<sd.length; s++) {
			// Strips are filled consecutively. If the segment lengths sum to more than
			// TILES_ROAD_LENGTH, setStrip throws ArrayIndexOutOfBoundsException. Strips past the
			// sum keep tile type 0 and texture 0.
			for (stripseg=0; stripseg<sd[s].stripLength; stripseg++) {
				setStrip(
						stripNumber,					// strip number
						sd[s].strip,					// road strip: new byte[]{2, 2, 2, 2, 1, 2, 2, 2};
						sd[s].stripEnv,					// texture type
						sd[s].stripDirection,			// strip direction
						sd[s].objectsLeft,				// left objects?
						sd[s].objectsRight				// right objects
				);
				stripNumber++;
			}
		}
		
		// There are 1250 mm per strip, so 1,150,000 mm gives strip 919. A negative flamme rouge
		// position gives a negative strip, which generateFlammeRouge skips.
		stripNumFinish = (int) (posFinishLine / 1250.0F) - 1;
		stripNumFlammeRouge = (int) (posFlammeRouge / 1250.0F) - 1;
		
	}

	/**
	 * Creates an object from a Drawable resource.
	 * It resizes the bitmap to <pixTileSize>*<pixTileSize>.
	 * REFACTOR: this is only used for the finish line, we should use an existing sprite instead.
	 * 
	 * @param RId the drawable resource Id to resize (from R.drawable.X)
	 * @return the bitmap of size (pixTileSize,pixTileSize)
	 */
	public Bitmap createObject(int RId) {
		return createObject(RId, true);
	}
	public Bitmap createObject(int RId, Boolean transparency) {
		Drawable d = surfaceView.getResources().getDrawable(RId);
        Bitmap b;
        // ARGB_8888 keeps the drawable's alpha, while RGB_565 has none. transparency must not be
        // null, because comparing it with true unboxes it.
        if (transparency==true) {
            b = Bitmap.createBitmap(pixTileSize, pixTileSize, Bitmap.Config.ARGB_8888);
        } else {
            b = Bitmap.createBitmap(pixTileSize, pixTileSize, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, pixTileSize, pixTileSize);
        d.draw(canvas);
        return b;
	}
	
	/**
	 * Creates a tile from a Drawable resource without transparency.  
	 * 
	 * @param RId the drawable resource Id to resize (from R.drawable.X)
	 * @return the bitmap of size (pixTileSize,pixTileSize)
	 */
	public Bitmap createTile(int RId) {
		return createObject(RId, false);
	}
	
	/** 
	 * Returns a Bitmap from a tiled sprite sheet. 
	 * @param Sprite sprite the sprite on which the bitmap will be drawn (use the pix dimensions given in the sprite!)
	 * @param Bitmap bmpSheet the sprite sheet
	 * @param int row sprite sheet row (from zero)
	 * @param int nbObjects number of objects in row (sprite sheet columns)
	 * @param float ratio the y / x ratio for a given sprite
	 * @param int index index of the sprite to return (from 1)
	 * @return the sprite bitmap
	 */
	public Bitmap getSpriteFromSheet(Sprite sprite, Bitmap bmpSheet, int row, int nbObjects, float ratio, int index) {
		int spritePixelWidth = bmpSheet.getWidth() / nbObjects; 
		int spritePixelHeight = (int) (spritePixelWidth * ratio);
		// The cut-out is stretched to the sprite's pixWidth x pixHeight, whatever the cell size.
		Bitmap bmpSprite = Bitmap.createBitmap(sprite.pixWidth, sprite.pixHeight, bmpSheet.getConfig());
		Canvas canvas = new Canvas(bmpSprite);
		// The index wraps within the row: with 8 objects, index 9 reads column 0 again.
		int col = (index-1) % nbObjects;
		int line = row;
        // The row is counted in cells of this call's own height, not by summing the rows above.
        // Rows only line up when the rows above share that height. Ratio 2 on a 1024 px sheet with
        // 8 columns gives 128x256 cells, and row 1 starts at y=256.
        Rect src = new Rect(col*spritePixelWidth, line*spritePixelHeight, 
        		(col+1)*spritePixelWidth, (line+1)*spritePixelHeight);
        // With ratio 4 the rows are spaced by the cell width instead. 16 columns on a 1024 px
        // sheet give 64x256 cells, and row 6 starts at y=384 rather than 1536.
        if (ratio == 4f) {
        	// Ad sign: the row offset is based on the sprite width
        	src = new Rect(col*spritePixelWidth, line*spritePixelWidth, 
            		(col+1)*spritePixelWidth, line*spritePixelWidth+spritePixelHeight);
        }
        Rect dst = new Rect(0, 0, sprite.pixWidth, sprite.pixHeight);
        canvas.drawBitmap(bmpSheet, src, dst, null);
   
		return bmpSprite;
	}
	
	/** 
	 * Create a series of tiles:
	 * Note that there will be 57 tiles even if there a only a few in the sheet (finish line is the 57th)
	 * 
	 * @param RId resource ID of the sprite sheet with the 57 tiles
	 * @param roadNum unused
	 * @param index unused
	 */
	public void createTileFromSheet(int RId, int roadNum, int index) {
				
		final int TILE_COUNT = 8;
		Bitmap bmpSheet = BitmapFactory.decodeResource(surfaceView.getResources(), RId);
        int tilePixelSize = bmpSheet.getWidth() / TILE_COUNT;
        int indText = 0;	// road colour (0..3)
        int indTile = 1;
        // Tiles 1..14 fill BMP[1..14][0], 15..28 fill BMP[1..14][1], 29..42 fill BMP[1..14][2] and
        // 43..56 fill BMP[1..14][3]. Tile 57 lands in BMP[15][3]. Type 0 and types above 15 are
        // never filled.
        for (int i=1; i<=57; i++ ) {
        
        	Bitmap bmpTile;
        	if (i == 57) {
        		bmpTile = Bitmap.createBitmap(tilePixelSize, tilePixelSize, bmpSheet.getConfig());
        	} else {
                bmpTile = Bitmap.createBitmap(pixTileSize, pixTileSize, Bitmap.Config.RGB_565);
        	}

        	Canvas canvas = new Canvas(bmpTile);
            
           	int col = (i-1) % TILE_COUNT;
           	int line = (i-1) / TILE_COUNT;
            // Source cells come from an 8-column grid, at row (i-1)/8 and column (i-1)%8, with the
            // top and left 4 px of each cell skipped. For example, tile 10 is row 1, column 1.
            Rect src = new Rect(col*tilePixelSize+4, line*tilePixelSize+4, (col+1)*tilePixelSize, (line+1)*tilePixelSize);
            Rect dst = new Rect(0, 0, pixTileSize, pixTileSize);
            
            canvas.drawBitmap(bmpSheet, src, dst, null);
            
            // change textures at tiles 15, 29, 43
            if (i == 15) {
            	indText = 1;
            	indTile = 1;
            } else if (i == 29) {
            	indText = 2;
            	indTile = 1;
            } else if (i == 43) {
            	indText = 3;
            	indTile = 1;
            } else if (i == 57) {
            	bmpFinishLine = bmpTile;
            }
            
            BMP[indTile][indText] = bmpTile;
            indTile++;
        	
        }
	}
	
	/**
	 * 
	 * @param Canvas canvas on which to draw
	 * @param cameraPosition position in mm (world system) of the top of the screen
	 * @param zoom zoom factor applied to the strip offset
	 * @param displayObjects if true, also render objects
	 */
	public void renderPos(Canvas canvas, int cameraPosition, int zoom, boolean displayObjects) {
		// render strips from the top to the bottom
		int pixCameraPosition = (pixPerMeter*cameraPosition)/1000; 
		// For example, 24 px/m with the camera at 10,000 mm gives 240 px, strip 8, offset 0. The
		// int product overflows past 2,147,483,647, about 89 km at 24 px/m.
		int stripN =  pixCameraPosition / pixTileSize;
		int yPos = 0;
		int yOffset = (pixCameraPosition % pixTileSize) * zoom; 
		int l;
		for (l=0; l<nbStripsPerScreen; l++) {
			// Strip numbers fall as y grows. The camera must be at strip nbStripsPerScreen-1 or
			// later and within the road, else the index leaves the arrays.
			renderStrip(canvas, stripN - l, pixTileSize*yPos + yOffset, zoom);
			yPos++;
		}
		// draw signs
		for (int i=0; i<spriteSigns.length; i++) {
			spriteSigns[i].renderPos(SIGN_DISTANCEPOS_MM, posFinishLine - posSigns[i], 0, canvas, cameraPosition);
		}
		
		// draw objects
		if (displayObjects) {
			renderObjects(canvas, cameraPosition, zoom);
		}
	}	

	/**
	 * Renders the objects, excluding the trees, the arrival and the flamme rouge.
	 * 
	 * @param canvas on which to render (ie screen)
	 * @param cameraPosition position in mm on the road, used as baseline to compute the position on the screen
	 */
	public void renderObjects(final Canvas canvas, final int cameraPosition, final float zoom) {
		// draw other objects (skip trees, ads, arrival and flamme rouge)
		for (LandscapeObject lo: objectList) {
			// Ads are skipped here and drawn in a second pass so they cover the other objects.
			// Trees, arrival and flamme rouge belong to renderTree. zoom is not used.
			if (lo.type != LandscapeObject.TREE && lo.type != LandscapeObject.AD && lo.type != LandscapeObject.ARRIVAL && lo.type != LandscapeObject.FLAMME_ROUGE)
				lo.renderSelfPos(canvas, cameraPosition);
		}
		
		// draw the ad signs on top
		for (LandscapeObject lo: objectList) {
			if (lo.type == LandscapeObject.AD)
				lo.renderSelfPos(canvas, cameraPosition);
		}
		
	}

	/**
	 * Renders the trees, the arrival and the flamme rouge
	 * 
	 * @param canvas on which to render (ie screen)
	 * @param cameraPosition position in mm on the road, used as baseline to compute the position on the screen
	 */
	public void renderTree(final Canvas canvas, final int cameraPosition, final float zoom) {
		// draw trees, arrival and flamme rouge
		for (LandscapeObject lo: objectList) {
			if (lo.type == LandscapeObject.TREE || lo.type == LandscapeObject.ARRIVAL || lo.type == LandscapeObject.FLAMME_ROUGE)
				lo.renderSelfPos(canvas, cameraPosition);
		}
	}

	/**
	 * 
	 * @param Canvas canvas
	 * @param stripNumber number of the strip in the track (from 0..here huge number)
	 * @param yPosition position in the screen (in pixels)
	 * @param zoom unused
	 */
	public void renderStrip(Canvas canvas, int stripNumber, int yPosition, int zoom) {
		byte tileType;
		byte text;
		text = textureType[stripNumber];
		
		// Display roads from left to right
		for (int i=0; i<TILES_ROAD_WIDTH; i++) {
			tileType = roadTiles[stripNumber][i];
			// yPosition is the strip's bottom edge. Tile types index BMP directly, so they must be
			// among the filled types: 1..14, or 15 for texture 3.
			canvas.drawBitmap(BMP[tileType][text], i*pixTileSize, yPosition - pixTileSize, null);
			
			// The finish overlay covers only the road tiles of strip stripNumFinish.
			if (stripNumber == stripNumFinish && tileType > OFFROAD_TYPE)
				canvas.drawBitmap(bmpFinishLine, i*pixTileSize, yPosition - pixTileSize, null);
		}
	}
	
	/**
	 * posX and posY are in mm, at 1250 mm per tile. col is clamped on the right only and line is
	 * not clamped. For example, (3000, 12600) reads strip 10, column 2.
	 */
	public byte getSurfaceType(int posX, int posY) {
		final float bitmapHeightPx = TILE_LENGTH_METER*1000;
		final float bitmapWidthPx = TILE_LENGTH_METER*1000;
		
		int line = (int) (posY / bitmapHeightPx);
		int col = (int) (posX / bitmapWidthPx);
		
		if (col >= TILES_ROAD_WIDTH) col = TILES_ROAD_WIDTH-1;
		
		return roadTiles[line][col];
	}
	
	public short getDirection(int posY) {
		final float bitmapHeightPx = TILE_LENGTH_METER*1000;
		
		int line = (int) (posY / bitmapHeightPx);
		
		return direction[line];
	}
	
	/**
	 * Sets offroad.x to the left edge of the first road tile in mm and offroad.y to the right edge
	 * of that road run. For example, 9,9,10,10,10,9 gives x=2500, y=6250. The strip must hold road
	 * followed by offroad, or the scan runs past column 7.
	 */
	public void getOffroad(int posY, Point offroad) {
		final float bitmapHeightPx = TILE_LENGTH_METER*1000;
		
		int line = (int) (posY / bitmapHeightPx);
		
		int col = 0;
		while (roadTiles[line][col] <= OFFROAD_TYPE) col++;
		int posX = (int) (col*bitmapHeightPx);
		offroad.x = posX;
		while (roadTiles[line][col] > OFFROAD_TYPE) col++;
		posX = (int) (col*bitmapHeightPx);
		offroad.y = posX;
	}
	
	public int getPosFinishLine() {
		return posFinishLine;
	}
	
	public int getRoadLength() {
		return roadLength;
	}
	
	/**
	 * Marks the window of +-vertFill strips and +-HzFill columns around (stripN, tile), but only
	 * cells that share neither the strip nor the column with it. Strip 0 and column 0 are never
	 * written. For example, (10, 3, 1, 1) writes (9,2), (9,4), (11,2) and (11,4).
	 */
	private void fillNearby(final int stripN, final int tile, final int HzFill, final int vertFill, final byte type) {
		for (int sn=stripN-vertFill; sn<=stripN+vertFill; sn++) {
			if (sn > 0 && sn < TILES_ROAD_LENGTH) {
				for (int st=tile-HzFill; st<=tile+HzFill; st++) {
					if (st > 0 && st < TILES_ROAD_WIDTH) {
						if (sn != stripN && st != tile) {
							objectTiles[sn][st] = type;
						}
					}
				}
			}
		}
	}
	
	/**
	 * True when every cell in the window, centre included, is OBJECT_EMPTY or equals ignore. Strip
	 * 0 and column 0 are not checked.
	 */
	private boolean isEmptyOrIgnore(final int stripN, final int tile, final int HzFill, final int vertFill, final byte ignore) {
		for (int sn=stripN-vertFill; sn<=stripN+vertFill; sn++) {
			if (sn > 0 && sn < TILES_ROAD_LENGTH) {
				for (int st=tile-HzFill; st<=tile+HzFill; st++) {
					if (st > 0 && st < TILES_ROAD_WIDTH) {
						if (objectTiles[sn][st] != OBJECT_EMPTY && objectTiles[sn][st] != ignore) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * With newType OBJECT_EMPTY, any marked cell in the window fails. With any other value, only
	 * cells holding that same value fail, so an ad is kept apart from other ads only.
	 */
	private boolean isEmpty(final int stripN, final int tile, final int HzFill, final int vertFill, final byte newType) {
		for (int sn=stripN-vertFill; sn<=stripN+vertFill; sn++) {
			if (sn > 0 && sn < TILES_ROAD_LENGTH) {
				for (int st=tile-HzFill; st<=tile+HzFill; st++) {
					if (st > 0 && st < TILES_ROAD_WIDTH) {
						if (objectTiles[sn][st] != OBJECT_EMPTY && ( objectTiles[sn][st] == newType || newType == OBJECT_EMPTY ) ) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}	

	private void generateTrees(int roadLocation) {
		// The finish line is 100 m before the road end, so this threshold is 500 m before the
		// finish. For 1,250,000 mm it is strip 519.
		final int strip500 = (int) ((roadLength-500000-100000) / 1250.0F) - 1;		// strips > 500 m before the finish line
		final int strip250 = (int) ((roadLength-250000-100000) / 1250.0F) - 1;		// strips > 250 m before the finish line
		int frequency;
		int direction;
		LandscapeObject lo;
		
		for (int stripNumber = 0; stripNumber < TILES_ROAD_LENGTH; stripNumber++) {
			if (textureType[stripNumber] == 0)
				continue;
			if (roadLocation == RaceLocation.Qatar)
				continue;	// no trees in Qatar ever!
			// Each eligible tile gets a tree with chance 1 in frequency: 1 in 8, then 1 in 12,
			// then 1 in 64 near the finish.
			if (stripNumber < strip500)
				frequency = TREES_FREQUENCY;
			else if (stripNumber < strip250)
				frequency = TREES_FREQUENCY_500M;
			else
				frequency = TREES_FREQUENCY_250M;
			
			for (int tile = 0; tile < TILES_ROAD_WIDTH; tile++) {
				// Eligible tiles are offroad tiles touching a road tile. Tile 4 counts as neither
				// left nor right, so nothing is placed there.
				if (roadTiles[stripNumber][tile] <= OFFROAD_TYPE && 
					(( tile > 0 && roadTiles[stripNumber][tile-1] > OFFROAD_TYPE) || (tile < TILES_ROAD_WIDTH-1 && roadTiles[stripNumber][tile+1] > OFFROAD_TYPE) )) {
					
					// trees can be added only if offroad is on that side (left or right)
					if ( (tile < 4 && objectsLeft[stripNumber]) || ( tile > 4 && objectsRight[stripNumber]) ) {
						if (objectTiles[stripNumber][tile] == OBJECT_EMPTY) {
							if ( isEmptyOrIgnore(stripNumber, tile, 1, 1, OBJECT_AD) && randomGenerator.nextInt(frequency) == 0) {
								direction = randomGenerator.nextInt(360);
								lo = new LandscapeObject(treeSprite, LandscapeObject.TREE, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.TREE_WIDTH, LandscapeObject.TREE_HEIGHT, direction, scaleFactor);
								// Jitter of -100..99 mm on each axis. posY is the strip's end plus
								// 3000 mm.
								int smallDeltaX = randomGenerator.nextInt(200) - 100;
								int smallDeltaY = randomGenerator.nextInt(200) - 100;
								lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) + smallDeltaX;
								lo.posY = (int) ( (stripNumber * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 3000 + smallDeltaY;
								objectList.add(lo);
								objectTiles[stripNumber][tile] = OBJECT_OCCUPIED;
								fillNearby(stripNumber, tile, 1, 1, OBJECT_NEARBY);
							}
						}
					}
				}
			}
		}
	}
	
	
	private void generateCars() {
		final int strip500 = (int) ((roadLength-500000-100000) / 1250.0F) - 1;		// strips > 500 m before the finish line
		final int strip250 = (int) ((roadLength-250000-100000) / 1250.0F) - 1;		// strips > 250 m before the finish line
		int frequency;
		int direction;
		LandscapeObject lo;
		
		for (int stripNumber = 0; stripNumber < TILES_ROAD_LENGTH; stripNumber++) {
			if (stripNumber < strip500)
				frequency = CARS_FREQUENCY;
			else if (stripNumber < strip250)
				frequency = CARS_FREQUENCY_500M;
			else
				frequency = CARS_FREQUENCY_250M;
			
			for (int tile = 0; tile < TILES_ROAD_WIDTH; tile++) {
				if (roadTiles[stripNumber][tile] <= OFFROAD_TYPE && 
					(( tile > 0 && roadTiles[stripNumber][tile-1] > OFFROAD_TYPE) || (tile < TILES_ROAD_WIDTH-1 && roadTiles[stripNumber][tile+1] > OFFROAD_TYPE) ) ) {
					
					// cars can be added only if offroad is on that side (left or right)
					if ( (tile < 4 && objectsLeft[stripNumber]) || ( tile > 4 && objectsRight[stripNumber]) ) {
						if (objectTiles[stripNumber][tile] == OBJECT_EMPTY) {
							// Any mark within one column and two strips blocks a car, ad marks
							// included.
							if ( isEmpty(stripNumber, tile, 1, 2, OBJECT_EMPTY) && randomGenerator.nextInt(frequency) == 0) {
								// Heading is -5..4 degrees, and one car in four is turned by 180
								// degrees.
								direction = randomGenerator.nextInt(10) - 5;
								// oncoming cars?
								if (randomGenerator.nextInt(4) == 0)
									direction += 180;
								lo = new LandscapeObject(carSprite, LandscapeObject.CAR, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.CAR_WIDTH, LandscapeObject.CAR_HEIGHT, direction, scaleFactor);
								int smallDeltaX = randomGenerator.nextInt(200);
								int smallDeltaY = randomGenerator.nextInt(200) - 100;
								if (tile <= 4) {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) - 1000 - smallDeltaX;
								} else {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) + 1000 + smallDeltaX;
								}
								lo.posY = (int) ( (stripNumber * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 4000 + smallDeltaY;
								objectList.add(lo);
								objectTiles[stripNumber][tile] = OBJECT_OCCUPIED;
								// These cells in the same column are not covered by fillNearby,
								// which skips the centre column. stripNumber+2 must be a valid
								// strip.
								objectTiles[stripNumber+1][tile] = OBJECT_NEARBY;
								objectTiles[stripNumber+2][tile] = OBJECT_NEARBY;
								fillNearby(stripNumber, tile, 1, 2, OBJECT_NEARBY);
							}
						}
					}
				}
			}
		}
	}
	
	private void generatePeople() {
		final int strip500 = (int) ((roadLength-500000-100000) / 1250.0F) - 1;		// strips > 500 m before the finish line
		final int strip250 = (int) ((roadLength-250000-100000) / 1250.0F) - 1;		// strips > 250 m before the finish line
		final int strip125 = (int) ((roadLength-125000-100000) / 1250.0F) - 1;		// strips > 125 m before the finish line
		int frequency;
		int direction;
		LandscapeObject lo;
		
		for (int stripNumber = 0; stripNumber < TILES_ROAD_LENGTH; stripNumber++) {
			if (stripNumber < strip500)
				frequency = PEOPLE_FREQUENCY;
			else if (stripNumber < strip250)
				frequency = PEOPLE_FREQUENCY_500M;
			else if (stripNumber < strip125)
				frequency = PEOPLE_FREQUENCY_250M;
			else
				frequency = PEOPLE_FREQUENCY_125M;
			
			
			for (int tile = 0; tile < TILES_ROAD_WIDTH; tile++) {
				if (roadTiles[stripNumber][tile] <= OFFROAD_TYPE && 
					(( tile > 0 && roadTiles[stripNumber][tile-1] > OFFROAD_TYPE) || (tile < TILES_ROAD_WIDTH-1 && roadTiles[stripNumber][tile+1] > OFFROAD_TYPE) )  ) {
					
					// people can be added only if offroad is on that side (left or right)
					if ( (tile < 4 && objectsLeft[stripNumber]) || ( tile > 4 && objectsRight[stripNumber]) ) {
						if (objectTiles[stripNumber][tile] == OBJECT_EMPTY) {
							// People ignore ad marks and set no surrounding marks, so they can
							// stand on adjacent tiles.
							if ( isEmptyOrIgnore(stripNumber, tile, 1, 1, OBJECT_AD) && randomGenerator.nextInt(frequency) == 0) {
								direction = randomGenerator.nextInt(360);
								lo = new LandscapeObject(peopleSprite, LandscapeObject.PEOPLE, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.PEOPLE_WIDTH, LandscapeObject.PEOPLE_HEIGHT, direction, scaleFactor);
								int smallDeltaX = randomGenerator.nextInt(200);
								int smallDeltaY = randomGenerator.nextInt(200) - 100;
								if (tile <= 4) {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) - 250 - smallDeltaX;
								} else {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) + 250 + smallDeltaX;
								}
								lo.posY = (int) ( (stripNumber * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 3750 + smallDeltaY;
								objectList.add(lo);
								objectTiles[stripNumber][tile] = OBJECT_OCCUPIED;
							}
						}
					}
				}
			}
		}
	}

	private void generateAd() {
		final int strip200 = (int) ((roadLength-200000-100000) / 1250.0F) - 1;		// strips > 200 m before the finish line
		int frequency;
		int direction;
		int adIndex;
		LandscapeObject lo;
		
		for (int stripNumber = 0; stripNumber < TILES_ROAD_LENGTH; stripNumber++) {
			if (stripNumber < strip200)
				frequency = AD_FREQUENCY;
			else
				frequency = AD_FREQUENCY_200M;
			
			for (int tile = 0; tile < TILES_ROAD_WIDTH; tile++) {
				if (roadTiles[stripNumber][tile] <= OFFROAD_TYPE && 
					((tile > 0 && roadTiles[stripNumber][tile-1] > OFFROAD_TYPE) || (tile < TILES_ROAD_WIDTH-1 && roadTiles[stripNumber][tile+1] > OFFROAD_TYPE) )) {
					
					// ad can be added only if offroad is on that side (left or right)
					if ( (tile < 4 && objectsLeft[stripNumber]) || ( tile > 4 && objectsRight[stripNumber]) ) {
						// Within the last 200 m, frequency 1 puts an ad on every eligible tile not
						// next to another ad.
						if ( isEmpty(stripNumber, tile, 1, 1, OBJECT_AD) && randomGenerator.nextInt(frequency) == 0) {
							// Even indices 0..14 go to tiles left of column 4 and odd 1..15 to the
							// others, matching the pairs loaded in the constructor.
							adIndex = randomGenerator.nextInt(8);
							adIndex *= 2;
							direction = 0;
							if (tile >= 4) {
								adIndex++;
							}
							lo = new LandscapeObject(adSprite, LandscapeObject.AD, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.AD_WIDTH, LandscapeObject.AD_HEIGHT, direction, scaleFactor, adIndex);
							lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 );
							lo.posY = (int) ( (stripNumber * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) +  3750;
							objectList.add(lo);
							objectTiles[stripNumber][tile] = OBJECT_AD;
							fillNearby(stripNumber, tile, 1, 1, OBJECT_AD);
						}
					}
				}
			}
		}
	}
	
	private void generateBuildings() {
		final int strip500 = (int) ((roadLength-500000-100000) / 1250.0F) - 1;		// strips > 500 m before the finish line
		final int strip250 = (int) ((roadLength-250000-100000) / 1250.0F) - 1;		// strips > 250 m before the finish line
		int frequency;
		int direction;
		LandscapeObject lo;
		
		for (int stripNumber = 0; stripNumber < TILES_ROAD_LENGTH; stripNumber++) {
			if (stripNumber < strip500)
				frequency = BUILDINGS_FREQUENCY;
			else if (stripNumber < strip250)
				frequency = BUILDINGS_FREQUENCY_500M;
			else
				frequency = BUILDINGS_FREQUENCY_250M;
			
			for (int tile = 0; tile < TILES_ROAD_WIDTH; tile++) {
				// Eligible tiles are offroad and two columns from the road, with one offroad tile
				// in between.
				if (roadTiles[stripNumber][tile] <= OFFROAD_TYPE && 
					((tile > 1 && roadTiles[stripNumber][tile-2] > OFFROAD_TYPE && roadTiles[stripNumber][tile-1] <= OFFROAD_TYPE) || 
							(tile < TILES_ROAD_WIDTH-2 && roadTiles[stripNumber][tile+2] > OFFROAD_TYPE && roadTiles[stripNumber][tile+1] <= OFFROAD_TYPE))) {
					
					// building can be added only if offroad is on that side (left or right)
					if ( (tile < 4 && objectsLeft[stripNumber]) || ( tile > 4 && objectsRight[stripNumber]) ) {
						if (objectTiles[stripNumber][tile] == OBJECT_EMPTY) {
							// Needs a window of 2 columns and 4 strips free of any mark, and later
							// marks that window.
							if ( isEmpty(stripNumber, tile, 2, 4, OBJECT_EMPTY) && randomGenerator.nextInt(frequency) == 0) {
								// Left-hand buildings face 180 degrees and right-hand ones 0. Both
								// are pushed 2000 mm outward.
								if (tile <= 4) {
									direction = 180;
								} else {
									direction = 0;
								}
								lo = new LandscapeObject(buildingSprite, LandscapeObject.BUILDING, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.BUILDING_WIDTH, LandscapeObject.BUILDING_HEIGHT, direction, scaleFactor);
								if (tile <= 4) {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) - 2000;
								} else {
									lo.posX = (int) ( (tile * TILE_LENGTH_METER + TILE_LENGTH_METER/2) * 1000 ) + 2000;
								}
								lo.posY = (int) ( (stripNumber * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 10000;
								objectList.add(lo);
								objectTiles[stripNumber][tile] = OBJECT_OCCUPIED;
								fillNearby(stripNumber, tile, 2, 4, OBJECT_NEARBY);
							}
						}
					}
				}
			}
		}
	}
	
	private void generateArrival() {
		final int stripArrival = stripNumFinish;
		
		LandscapeObject lo = new LandscapeObject(arrivalSprite, LandscapeObject.ARRIVAL, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.ARRIVAL_LARGE_WIDTH, LandscapeObject.ARRIVAL_LARGE_HEIGHT, 0, scaleFactor);
		// 5000 mm is the left edge of column 4. The arrival sits one strip after stripNumFinish.
		lo.posX = 5000;
		lo.posY = (int) ( ((stripArrival+1) * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 4385;
		objectList.add(lo);
		objectTiles[stripArrival][0] = OBJECT_AD;
		// With HzFill 10, this marks columns 1 to 7 on the strips just before and after. The
		// arrival strip itself only gets column 0.
		fillNearby(stripArrival, 0, 10, 1, OBJECT_AD);
	}
	
	private void generateFlammeRouge() {
		final int stripFlamme = stripNumFlammeRouge;
		// Skipped when the road is too short for a flamme rouge.
		if (stripNumFlammeRouge > 0) {
			LandscapeObject lo = new LandscapeObject(flammeRougeSprite, LandscapeObject.FLAMME_ROUGE, surfaceView, roadWidthPx, roadHeightPx, LandscapeObject.ARRIVAL_LARGE_WIDTH, LandscapeObject.ARRIVAL_LARGE_HEIGHT, 0, scaleFactor);
			lo.posX = 5000;
			lo.posY = (int) ( ((stripFlamme+1) * TILE_LENGTH_METER + TILE_LENGTH_METER) * 1000) + 4385;
			objectList.add(lo);
			objectTiles[stripFlamme][0] = OBJECT_AD;
			fillNearby(stripFlamme, 0, 10, 1, OBJECT_AD);
		}
	}
	
}
