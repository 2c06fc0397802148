/*
 * Holds a second set of tile codes and strip arrays, alongside a public road length and segment
 * array, with no constructor or methods of its own. Code that uses it must set TILES_ROAD_LENGTH
 * and segments itself. It shares strip names with RoadDesc but not the byte values behind them.
 */
package com.bralalor.cspirit.races;

public class RoadDescription
{
	/**
	 * Equals TILE_OFF3 below, as in RoadDesc.
	 */
	public static final byte	OFFROAD_TYPE	= 9;

	private static final byte TILE_OFF1_L = 1;
	private static final byte TILE_OFF1_R = 2;
	private static final byte TILE_OFF2_L = 3;
	private static final byte TILE_OFF2_R = 4;
	private static final byte TILE_OFF3_L = 5;
	private static final byte TILE_OFF3_R = 6;

	/**
	 * Marking codes differ from RoadDesc (LD 12, LC 10, RD 13 there), and no RC code is defined.
	 * So strip2Lanes here is {7,1,10,11,10,11,2,7} against {7,1,12,13,12,13,2,7} in RoadDesc.
	 */
	private static final byte TILE_LD = 10;
	private static final byte TILE_LC = 12;
	private static final byte TILE_RD = 11;

	private static final byte TILE_OFF1 = 7;
	private static final byte TILE_OFF2 = 8;
	private static final byte TILE_OFF3 = 9;

	private static final byte TILE_M_01 = 14;

	/**
	 * Eight codes per strip, with the _L edge code before the _R one, as in RoadDesc.
	 */
	public static byte[] strip3Lanes = {TILE_OFF1_L, TILE_LD, TILE_M_01, TILE_LC, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF1_R};
	public static byte[] strip3Lanes0 = {TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_LC, TILE_M_01, TILE_M_01, TILE_M_01, TILE_OFF1_R};

	public static byte[] strip25RightLanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_RD, TILE_M_01, TILE_RD, TILE_OFF1_R};
	public static byte[] strip25RightLanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_RD, TILE_M_01, TILE_M_01, TILE_OFF1_R};

	public static byte[] strip25LeftLanes = {TILE_OFF1_L, TILE_LD, TILE_M_01, TILE_LD, TILE_RD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip25LeftLanes0 = {TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_LD, TILE_RD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};

	public static byte[] strip2Lanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip2LanesOff2 = {TILE_OFF2, TILE_OFF2_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF2_R, TILE_OFF2};
	public static byte[] strip2LanesOff3 = {TILE_OFF3, TILE_OFF3_L, TILE_LD, TILE_RD, TILE_LD, TILE_RD, TILE_OFF3_R, TILE_OFF3};
	public static byte[] strip2Lanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_LD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};
	
	public static byte[] strip15RightLanes = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_RD, TILE_OFF1_R, TILE_OFF1};
	public static byte[] strip15RightLanes0 = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_RD, TILE_M_01, TILE_OFF1_R, TILE_OFF1};

	public static byte[] strip15LeftLanes = {TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	public static byte[] strip15LeftLanes0 = {TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_LD, TILE_M_01, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	
	/**
	 * RoadDesc's strip1Lanes starts its markings with LC, but this one uses LD, RD.
	 */
	public static byte[] strip1Lanes = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_LD, TILE_RD, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};
	public static byte[] strip1Lanes0 = {TILE_OFF1, TILE_OFF1, TILE_OFF1_L, TILE_M_01, TILE_M_01, TILE_OFF1_R, TILE_OFF1, TILE_OFF1};

	/**
	 * Starts at 0; nothing in this class fills it or segments.
	 */
	public int TILES_ROAD_LENGTH;

	public StripDescriptor[] segments;
	int stripNumber = 0;

}
