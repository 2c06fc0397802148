/*
 * Defines a second course on the same scheme as RoadAlmeria: ten 200-metre portions and a
 * zero-length last slot that generateDesc replaces with the 80-tile finish run. Env values run
 * five of 2, then five of 1, and object flags are true on both sides for every portion.
 */
package com.bralalor.cspirit.races;

public class RoadMarseille extends RoadDesc {
	int length = 200;

	// segments
	byte[][] _portionType = {
			strip25RightLanesOff2,
			strip2LanesOff2,
			strip15LeftLanes0Off2,
			strip2LanesOff2,
			strip2Lanes0,
			strip25RightLanes0,
			strip25LeftLanes0,
			strip2Lanes0Off3,
			strip25RightLanes0Off3,
			strip25RightLanes0Off3,
			strip25RightLanes0Off3,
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

	/**
	 * generateDesc overwrites the trailing 0 with a copy of the 1 before it.
	 */
	byte[] _portionEnv = {
			2, 2, 2, 2, 2,
			1, 1, 1, 1, 1,
			0
	};
	short[] _portionDirection = {
			0, 0, 15, 30,
			30, 30, 0, 0,
			-15, -25, 0};
	boolean [] _portionObjectsLeft = {
			true, true, true, true, true, true, true, true, true, true, true
	};
	boolean [] _portionObjectsRight = {
			true, true, true, true, true, true, true, true, true, true, true
	};

	// local setup
	public RoadMarseille() throws Exception
	{
		// 2000 m becomes 1600 tiles and each portion 160 tiles, so the ten portions sum to the
		// total; generateDesc then raises both to 1680.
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
