/*
 * Holds shared tile-code tables and turns a subclass's per-portion arrays into StripDescriptor
 * segments. A subclass fills portionType, portionLength, portionEnv, portionDirection and the two
 * object-flag arrays, and sets TILES_ROAD_LENGTH in tiles. It then calls generateDesc, which
 * rewrites the last entry of each array as an 80-tile closing portion, checks that the portion
 * lengths add up to the total and copies each index into one segment. Each strip array is a row of
 * eight tile codes that a segment refers to.
 */
package com.bralalor.cspirit.races;

public abstract class RoadDesc
{
	/**
	 * Values stored in portionEnv; the roads shown use 0, 1 and 2.
	 */
	public static final byte	ENV_HIGHWAY		= 0;
	public static final byte	ENV_MAINROAD	= 1;
	public static final byte	ENV_SIDEROAD	= 2;
	public static final byte	ENV_PAVED		= 3;
	//
	public static final int METERS_BEFORE_FINISHLINE = 100;
	//
	public static final float TILE_LENGTH_METER = 1.25f;
	/**
	 * Total road length in tiles. A subclass sets it before generateDesc, which adds 80 and then
	 * requires it to equal the sum of portionLength.
	 */
	protected int TILES_ROAD_LENGTH;
	//
	public static final byte OFFROAD_TYPE = 9;

	/**
	 * Edge codes 1 to 6 come in _L/_R pairs for three verge kinds; in every strip below, the _L
	 * code comes before the _R code.
	 */
	private static final byte TILE_OFF1_L = 1;
	private static final byte TILE_OFF1_R = 2;
	private static final byte TILE_OFF2_L = 3;
	private static final byte TILE_OFF2_R = 4;
	private static final byte TILE_OFF3_L = 5;
	private static final byte TILE_OFF3_R = 6;

	/**
	 * Lane-marking codes 10 to 13. RoadDescription numbers these differently (LD 10, LC 12, RD
	 * 11), so a strip with the same name there holds different bytes.
	 */
	private static final byte TILE_LD = 12;
	private static final byte TILE_LC = 10;
	private static final byte TILE_RD = 13;
	private static final byte TILE_RC = 11;

	/**
	 * Fill codes 7, 8 and 9 pad a strip outside its _L/_R edges; each family pairs one fill code
	 * with the matching edge pair.
	 */
	private static final byte TILE_OFF1 = 7;
	private static final byte TILE_OFF2 = 8;
	private static final byte TILE_OFF3 = OFFROAD_TYPE;

	/**
	 * The 0 variants put this code in place of some marking codes: strip2Lanes
	 * {7,1,12,13,12,13,2,7} becomes strip2Lanes0 {7,1,14,13,12,14,2,7}.
	 */
	private static final byte TILE_M_01 = 14;

	public static byte[] strip3Lanes = {TILE_OFF1_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF1_R};
	public static byte[] strip3Lanes0 = {TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF1_R};

	/**
	 * Right and Left versions differ in where the edge pair sits: strip25RightLanes has its _L
	 * code at index 1 and its _R code at index 7, while strip25LeftLanes has them at indices 0 and
	 * 6.
	 */
	public static byte[] strip25RightLanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF1_R};
	public static byte[] strip25RightLanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF1_R};

	public static byte[] strip25LeftLanes = {TILE_OFF1_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip25LeftLanes0 = {TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};

	public static byte[] strip2Lanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip2Lanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};
	
	public static byte[] strip15RightLanes = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip15RightLanes0 = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};

	public static byte[] strip15LeftLanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	public static byte[] strip15LeftLanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_LD, TILE_M_01, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	
	public static byte[] strip1Lanes = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_LC, TILE_RD, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	public static byte[] strip1Lanes0 = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	
	/**
	 * QA strips repeat the Off1 layouts above, with each fill and edge code swapped for its Off2
	 * counterpart.
	 */
	public static byte[] stripQA3Lanes = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF2_R};
	public static byte[] stripQA3Lanes0 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF2_R};

	public static byte[] stripQA25RightLanes = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF2_R};
	public static byte[] stripQA25RightLanes0 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF2_R};
	
	public static byte[] stripQA25LeftLanes = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripQA25LeftLanes0 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};

	public static byte[] stripQA2Lanes = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripQA2Lanes0 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};
	
	public static byte[] stripQA15RightLanes = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripQA15RightLanes0 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};

	public static byte[] stripQA15LeftLanes = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] stripQA15LeftLanes0 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_LD, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	
	public static byte[] stripQA1Lanes = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_RD, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] stripQA1Lanes0 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	
	/**
	 * Same bytes as strip3LanesOff3: the strip3Lanes layout with Off3 edges.
	 */
	public static byte[] stripQA3LanesArrival = {TILE_OFF3_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF3_R};
	
	/**
	 * GrassMain and GrassP hold the same bytes, as do FieldsMain and FieldsP, but as separate
	 * arrays.
	 */
	public static byte[] stripPR2LanesGrassMain = {TILE_OFF1, TILE_OFF1_L, TILE_LC, TILE_RD, TILE_LD, TILE_RC, TILE_OFF1_R, TILE_OFF1};
	public static byte[] stripPR2LanesFieldsMain = {TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_RD, TILE_LD, TILE_RC, TILE_OFF2_R, TILE_OFF2};

	public static byte[] stripPR2LanesGrassP = {TILE_OFF1, TILE_OFF1_L, TILE_LC, TILE_RD, TILE_LD, TILE_RC, TILE_OFF1_R, TILE_OFF1};
	public static byte[] stripPR2LanesFieldsP = {TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_RD, TILE_LD, TILE_RC, TILE_OFF2_R, TILE_OFF2};
	/**
	 * These two hold only TILE_M_01 between their edges.
	 */
	public static byte[] stripPR15RLanesFieldsP = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripPR15LLanesFieldsP = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};

	public static byte[] stripPR15RLanesFields = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF1_R, TILE_OFF1};
	public static byte[] stripPR15LLanesFields = {TILE_OFF1, TILE_OFF1_L, TILE_LC, TILE_M_01, TILE_RC, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};

	public static byte[] stripPR15RLanesFieldsDirt = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_M_01, TILE_RC, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripPR15LLanesFieldsDirt = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] stripPR1LaneFields = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_RC, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] stripPR1LaneFieldsDirt = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	
	/**
	 * The Off2 and Off3 families use fill code 8 or 9 with the matching edge pair. Some differ in
	 * markings from the Off1 layout, for example strip15LeftLanesOff2 with LC, LD, RC against LD,
	 * LD, RD.
	 */
	public static byte[] strip3LanesOff2 = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF2_R};
	public static byte[] strip3Lanes0Off2 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF2_R};
	
	public static byte[] strip3LanesOff3 = {TILE_OFF3_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF3_R};
	public static byte[] strip3Lanes0Off3 = {TILE_OFF3_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF3_R};
	
	public static byte[] strip25RightLanesOff2 = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF2_R};
	public static byte[] strip25RightLanes0Off2 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF2_R};
	
	public static byte[] strip25LeftLanesOff2 = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] strip25LeftLanes0Off2 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};

	public static byte[] strip25RightLanesOff3 = {TILE_OFF3, TILE_OFF3_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF3_R};
	public static byte[] strip25RightLanes0Off3 = {TILE_OFF3, TILE_OFF3_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF3_R};
	
	public static byte[] strip25LeftLanesOff3 = {TILE_OFF3_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] strip25LeftLanes0Off3 = {TILE_OFF3_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};				

	public static byte[] strip2LanesOff2 = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] strip2Lanes0Off2 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};

	public static byte[] strip2LanesOff3 = {TILE_OFF3, TILE_OFF3_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] strip2Lanes0Off3 = {TILE_OFF3, TILE_OFF3_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};
	
	public static byte[] strip15RightLanesOff2 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] strip15RightLanes0Off2 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF2_R, TILE_OFF2};

	public static byte[] strip15LeftLanesOff2 = {TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_LD, TILE_RC, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] strip15LeftLanes0Off2 = {TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};

	public static byte[] strip15RightLanesOff3 = {TILE_OFF3, TILE_OFF3, TILE_OFF3_L, TILE_LC, TILE_LD, TILE_RC, TILE_OFF3_R, TILE_OFF3};
	public static byte[] strip15RightLanes0Off3 = {TILE_OFF3, TILE_OFF3, TILE_OFF3_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};

	public static byte[] strip15LeftLanesOff3 = {TILE_OFF3, TILE_OFF3_L, TILE_LC, TILE_LD, TILE_RC, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};
	public static byte[] strip15LeftLanes0Off3 = {TILE_OFF3, TILE_OFF3_L, TILE_M_01, TILE_LD, TILE_M_01, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};

	public static byte[] strip1LanesOff2 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_RD, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};
	public static byte[] strip1Lanes0Off2 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_OFF2_R, TILE_OFF2, TILE_OFF2};

	public static byte[] strip1LanesOff3 = {TILE_OFF3, TILE_OFF3, TILE_OFF3_L, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};
	public static byte[] strip1Lanes0Off3 = {TILE_OFF3, TILE_OFF3, TILE_OFF3_L, TILE_M_01, TILE_M_01, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};

	/**
	 * Mixed verges: Off1 codes on the _L side and Off3 codes on the _R side.
	 */
	public static byte[] stripAL2LanesOff3 = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] stripAL2Lanes0Off3 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};

	/**
	 * SEA strips use Off2 codes on the _L side and Off3 codes on the _R side.
	 */
	public static byte[] stripSEA3LanesOff3 = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF3_R};
	public static byte[] stripSEA3Lanes0Off3 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF3_R};
	
	public static byte[] stripSEA25RightLanesOff3 = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF3_R};
	public static byte[] stripSEA25RightLanes0Off3 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF3_R};
	
	public static byte[] stripSEA25LeftLanesOff3 = {TILE_OFF2_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] stripSEA25LeftLanes0Off3 = {TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};				

	public static byte[] stripSEA2LanesOff3 = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] stripSEA2Lanes0Off3 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};
	
	public static byte[] stripSEA15RightLanesOff3 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_LD, TILE_RC, TILE_OFF3_R, TILE_OFF3};
	public static byte[] stripSEA15RightLanes0Off3 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF3_R, TILE_OFF3};

	public static byte[] stripSEA15LeftLanesOff3 = {TILE_OFF2, TILE_OFF2_L, TILE_LC, TILE_LD, TILE_RC, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};
	public static byte[] stripSEA15LeftLanes0Off3 = {TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_LD, TILE_M_01, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};

	public static byte[] stripSEA1LanesOff3 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};
	public static byte[] stripSEA1Lanes0Off3 = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_M_01, TILE_M_01, TILE_OFF3_R, TILE_OFF3, TILE_OFF3};

	/**
	 * The first four pair Off1 and Off2 verge codes in each combination; stripNatTurnRight places
	 * an LD, RD, LD run between Off2 edges, two fill codes before the _L edge.
	 */
	public static byte[] stripNatPavedGrass = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripNatGrassPaved = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1};

	public static byte[] stripNatPavedPaved = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] stripNatGrassGrass = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] stripNatTurnRight = {TILE_OFF2, TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_OFF2_R, TILE_OFF2};
	
	// --------------------------------------------------------------------
	protected byte[][] portionType;

	/**
	 * Per-portion lengths in tiles; subclasses convert from metres before generateDesc sums them.
	 */
	protected int[] portionLength;
	/**
	 * One ENV_ value per portion.
	 */
	protected byte[] portionEnv;

	/**
	 * One signed direction value per portion, copied into the matching segment.
	 */
	protected short[] portionDirection;
	/**
	 * Per-portion flags, copied into each segment's objectsLeft and objectsRight.
	 */
	protected boolean [] portionObjectsLeft;
	protected boolean [] portionObjectsRight;

	/**
	 * Null until generateDesc fills it with one entry per portion, in portion order.
	 */
	public StripDescriptor[] segments;
	int stripNumber = 0;
	
	// ----------------------------------------------------------
	public int getTILES_ROAD_LENGTH() {
		return TILES_ROAD_LENGTH;
	}

	/**
	 * Call only once, after every portion array and TILES_ROAD_LENGTH are set. A second call adds
	 * another 80 to the total while the last portion stays at 80, so the sum check fails and it
	 * throws.
	 */
	public void generateDesc() throws Exception
	{
		// add some buffer to the road, in tiles, before the finish line
		TILES_ROAD_LENGTH += 80;
		
		// The last slot of each array is a placeholder: type and env are copied from the portion
		// before it, and its length becomes the 80 tiles just added, so the sum check still
		// balances.
		portionType[portionType.length-1] = portionType[portionType.length-2];
		portionLength[portionLength.length-1] = 80;
		portionEnv[portionEnv.length-1] = portionEnv[portionEnv.length-2];
		portionDirection[portionDirection.length-1] = 80;
		// These lines index by the direction and env lengths, so all six arrays must share one
		// length of at least 2, or the copies go out of bounds.
		portionObjectsLeft[portionDirection.length-1] = portionObjectsLeft[portionEnv.length-2];
		portionObjectsRight[portionDirection.length-1] = portionObjectsRight[portionEnv.length-2];
		
		int nbPortions = portionLength.length;
		
		// ---------
		int length = 0;
		segments = new StripDescriptor[nbPortions];
		
		// With RoadAlmeria's data: ten portions of 160 plus the 80-tile closer sum to 1680, which
		// matches 1600 + 80.
		for (int i=0; i<nbPortions; i++) {
			length += portionLength[i];
		}
		// A mismatch, for example from metre lengths that don't convert to whole tiles, aborts
		// building the road with a checked Exception.
		if (length != TILES_ROAD_LENGTH) {
			throw new Exception("Length of race must match sum of portions length");
		}
		for (int i=0; i<nbPortions; i++) {
			// Each segment copies its portion's values; strip holds the same array reference as
			// portionType[i].
			segments[i] = new StripDescriptor();
			segments[i].stripLength = portionLength[i];
			segments[i].strip = portionType[i];
			segments[i].stripEnv = portionEnv[i];
			segments[i].stripDirection = portionDirection[i];
			segments[i].objectsLeft = portionObjectsLeft[i];
			segments[i].objectsRight = portionObjectsRight[i];
			length += portionLength[i];
		}
	}
}
