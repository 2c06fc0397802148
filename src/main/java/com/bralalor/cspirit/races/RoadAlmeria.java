/*
 * Defines one race course as eleven parallel portion arrays: ten 200-metre portions, plus a final
 * placeholder that generateDesc overwrites with an 80-tile run past the finish. The constructor
 * converts lengths to tiles and hands the arrays to the inherited fields, then calls generateDesc
 * last.
 */
package com.bralalor.cspirit.races;

public class RoadAlmeria extends RoadDesc {
	int length = 200;

	// segments
	byte[][] _portionType = {
			strip2LanesOff2,
			strip15RightLanes0Off2,
			strip2Lanes0Off2,
			strip25RightLanes0Off2,

			stripSEA25RightLanes0Off3,
			stripSEA2Lanes0Off3,
			stripSEA25RightLanes0Off3,
			strip2LanesOff2,

			strip15LeftLanes0Off2,
			stripAL2Lanes0Off3,
			strip2Lanes0Off3,
	};
	int [] _portionLength = {
			length,
			length,
			length,
			length,

			length,
			length,
			length,
			length,

			length,
			length,
			0,
	};

	byte[] _portionEnv = {
			0, 0, 2, 2, 2, 2, 2, 0, 0, 1, 0};
	short[] _portionDirection = {
			6, 0, 15, 30,
			30, 45, 60, 45,
			-15, -30, 0};
	boolean [] _portionObjectsLeft = {
			true, true, true, true, true, true, true, true, true, true, true
	};
	/**
	 * Right-side flags are false only for the three SEA portions at indices 4 to 6.
	 */
	boolean [] _portionObjectsRight = {
			true, true, true, true, false,  false, false, true, true, true, true,
	};

	// local setup
	public RoadAlmeria() throws Exception
	{
		// Skips the placeholder: 200 × 10 = 2000 m, or 1600 tiles, while each portion becomes
		// (int)(200 / 1.25) = 160 tiles, so the sums agree. With 201 m, each portion truncates to
		// 160 but the total to 1608, and generateDesc throws.
		int roadLengthInMeters = length * (_portionLength.length-1);
		// convert meters to tiles
		int scaleFactor = 1;
		for (int i=0;i<_portionLength.length;i++) {
			_portionLength[i] = ((int)((float)_portionLength[i] / TILE_LENGTH_METER)) / scaleFactor;
		}
		TILES_ROAD_LENGTH = ((int)((float)roadLengthInMeters / TILE_LENGTH_METER)) / scaleFactor;
		//---------------------------------------------
		this.portionType = _portionType;
		this.portionLength = _portionLength;
		this.portionEnv = _portionEnv;
		this.portionDirection = _portionDirection;
		this.portionObjectsLeft = _portionObjectsLeft;
		this.portionObjectsRight = _portionObjectsRight;
		generateDesc();
	}

}
