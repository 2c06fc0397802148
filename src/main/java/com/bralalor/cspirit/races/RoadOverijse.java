/*
 * Builds an eleven-portion road in which every portion except the last starts at the shared length
 * of 200. The constructor scales these lengths and the total down by 1.25. The type, environment,
 * direction and object-flag arrays line up by index with the lengths, and all of them are assigned
 * before generateDesc runs.
 */
package com.bralalor.cspirit.races;

public class RoadOverijse extends RoadDesc 
{
    /**
     * This is declared before _portionLength, and field initializers run in text order, so that
     * array is already filled with 200.
     */
    int length = 200;
	byte[][] _portionType = 
		{
			strip25RightLanes,strip2Lanes,strip15RightLanes0Off2,strip15RightLanes,strip2Lanes,
			strip15LeftLanesOff2,strip15RightLanes,strip2Lanes0,strip2LanesOff2,strip2LanesOff3,strip2LanesOff3
		};
	
	int[]  _portionLength = {
			length,length,length,length,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			2,2,3,2,2,3,2,2,1,1,0
			};

	short [] _portionDirection = {
			0,0,15,30,30,30,0,0,-15,-25,0
			};
	
	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadOverijse() throws Exception
	{
		super();
		
		// The total is taken before scaling and counts the ten non-zero portions: 200*10 = 2000.
		int finalLength = length*(_portionLength.length-1);
		
		int debug_zoom = 1;
		// Each portion becomes (int)(200/1.25) = 160 and the last stays 0; a debug_zoom of 1
		// leaves the values unchanged.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// 2000/1.25 = 1600, which matches the sum of the ten scaled portions.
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
