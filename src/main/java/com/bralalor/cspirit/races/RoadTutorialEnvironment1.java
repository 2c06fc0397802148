/*
 * Builds an eleven-portion road in which each non-final portion starts at 125. The direction
 * entries are 45 on portions 2 to 4 and -45 on portions 5 to 9. The constructor scales lengths and
 * the total by 1/1.25 and assigns all arrays to the inherited fields. Only then does it call
 * generateDesc.
 */
package com.bralalor.cspirit.races;

public class RoadTutorialEnvironment1 extends RoadDesc 
{
    /**
     * This has to be declared above _portionLength so that array reads 125 and not the default 0.
     */
    int length = 125;
	byte[][] _portionType = 
		{
			strip3Lanes,stripPR2LanesFieldsMain,strip15LeftLanes0,strip2Lanes,strip2Lanes0,strip15LeftLanes0,strip2LanesOff2,strip2LanesOff2,strip2Lanes0,strip2Lanes,strip2Lanes
		};
	
	int[]  _portionLength = {
			length,length,length,length,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			1,1,2,2,2,2,2,2,2,2,0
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
	
		
	public RoadTutorialEnvironment1() throws Exception
	{
		super();
		
		// Ten portions of 125 give 1250 before scaling.
		int finalLength = length*(_portionLength.length-1);
		
		int debug_zoom = 1;
		// Each portion becomes (int)(125/1.25) = 100, and the final 0 stays 0.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// (int)(1250/1.25) = 1000, which equals the sum of the scaled portions.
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
