/*
 * Describes a road as ten portions held in parallel arrays, with one entry per portion for strip
 * type, length, environment code, direction and left and right object flags. The constructor hands
 * these arrays to the inherited fields and sets the total tile length. It calls generateDesc only
 * after all of them are in place.
 */
package com.bralalor.cspirit.races;

public class RoadMilanoSanRemo extends RoadDesc 
{
	byte[][] _portionType = 
		{
			strip3LanesOff3,strip2Lanes,strip15LeftLanes,strip2Lanes,strip15LeftLanes,strip2LanesOff3,strip15LeftLanes,strip2LanesOff3,strip25LeftLanesOff3,strip25LeftLanesOff3
		};
	
	int[]  _portionLength = {
		  250,350,100,300,200,300,100,200,200,0
		};
	
	byte[] _portionEnv =  {
			  0,1,2,2,2,1,1,0,0,0
			};

	short [] _portionDirection = {
			0,0,0,0,0,0,0,0,0,0
			};

	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadMilanoSanRemo() throws Exception
	{
		super();
		
		// This equals the sum of the portion lengths: 250+350+100+300+200+300+100+200+200+0 =
		// 2000.
		TILES_ROAD_LENGTH = 2000;		
		portionType = _portionType;
		portionLength = _portionLength;
		portionEnv = _portionEnv;
		portionDirection = _portionDirection;
		portionObjectsLeft = _portionObjectsLeft;
		portionObjectsRight = _portionObjectsRight;
			
		generateDesc();
	}
	
	
	
	

}
