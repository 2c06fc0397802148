/*
 * Describes a ten-portion road in which each non-final portion starts at 75. The constructor
 * scales lengths and the total by 1/1.25 and sets the inherited fields from the aligned arrays.
 * generateDesc is called once everything is assigned.
 */
package com.bralalor.cspirit.races;

public class RoadTutorialEnvironment2 extends RoadDesc 
{
    /**
     * This is declared before _portionLength so the array initializer uses 75.
     */
    int length = 75;
	byte[][] _portionType = 
		{
			strip3Lanes,strip25RightLanes,strip2Lanes0Off2,strip2Lanes0Off3,strip25RightLanes,strip25LeftLanes,strip2Lanes,strip25LeftLanes,strip3Lanes,strip3Lanes
		};
	
	int[]  _portionLength = {
			length,length,length,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			1,2,2,2,2,3,3,2,2,0
			};

	short [] _portionDirection = {
			0,0,45,45,45,45,0,0,0,0
			};
	
	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadTutorialEnvironment2() throws Exception
	{
		super();
		
		// Only nine portions are non-zero here, so the total is 75*9 = 675.
		int finalLength = length*(_portionLength.length-1);
		
		int debug_zoom = 1;
		// Each portion becomes (int)(75/1.25) = 60.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// (int)(675/1.25) = 540, which matches nine scaled portions of 60.
		TILES_ROAD_LENGTH = (int)(finalLength/1.25f)/debug_zoom;	
	
		
		portionType = _portionType;
		portionLength = _portionLength;
		portionEnv = _portionEnv;
		portionDirection = _portionDirection;
		portionObjectsLeft = _portionObjectsLeft;
		portionObjectsRight = _portionObjectsRight;
		
		generateDesc();
	}
	
	
	
	

}
