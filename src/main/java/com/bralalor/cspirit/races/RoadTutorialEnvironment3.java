/*
 * Builds an eleven-portion road in which portions 1 to 3 are twice the base length of 125. Because
 * the lengths differ, the constructor sums them instead of multiplying by a count. It then scales
 * each portion and the total by 1/1.25, assigns the aligned arrays, and calls generateDesc last.
 */
package com.bralalor.cspirit.races;

public class RoadTutorialEnvironment3 extends RoadDesc 
{
    int length = 125;
	byte[][] _portionType = 
		{
			strip3Lanes,strip15LeftLanes,strip15LeftLanes0,strip2Lanes,strip2Lanes0,strip15LeftLanes0,strip2LanesOff2,strip2LanesOff2,strip2Lanes0,strip2Lanes,strip2Lanes
		};
	
	int[]  _portionLength = {
			length,length*2,length*2,length*2,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			1,2,2,2,2,2,2,2,2,2,0
			};

	short [] _portionDirection = {
			0,0,45,45,45,-45,-45,-45,-45,-45,0
			};
	
	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadTutorialEnvironment3() throws Exception
	{
		super();
		
		// Summing handles the unequal lengths: 125+3*250+6*125+0 = 1625.
		int finalLength = 0;
		for(int i=0;i<_portionLength.length;i++)
			finalLength += _portionLength[i];
		
		int debug_zoom = 1;
		// Scaling gives 100, then 200 three times, then 100 six times, then 0. Each value is
		// truncated separately, and here all of them divide exactly.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// (int)(1625/1.25) = 1300, which equals 100+600+600 from the scaled portions.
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
