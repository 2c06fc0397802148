/*
 * Builds an eleven-portion road from the QA strip variants, with every non-final portion starting
 * at 200. The constructor scales each length and the total by 1/1.25 and assigns the aligned
 * arrays to the inherited fields. Only after that does it call generateDesc.
 */
package com.bralalor.cspirit.races;

public class RoadQatar extends RoadDesc 
{
    /**
     * This must precede _portionLength so its initializer reads 200 instead of 0.
     */
    int length = 200;
	byte[][] _portionType = 
		{
			stripQA3Lanes,stripQA25LeftLanes,stripQA25LeftLanes0,stripQA2Lanes,stripQA25LeftLanes,stripQA3Lanes,stripQA25RightLanes,stripQA25RightLanes0,stripQA3Lanes0,stripQA3LanesArrival,stripQA3LanesArrival
		};
	
	int[]  _portionLength = {
			length,length,length,length,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			0,0,0,1,0,0,0,0,0,0,0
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
	
		
	public RoadQatar() throws Exception
	{
		super();
		
		// The last entry is 0, so only ten portions count: 200*10 = 2000.
		int finalLength = length*(_portionLength.length-1);
		
		int debug_zoom = 1;
		// Each portion becomes (int)(200/1.25) = 160. Truncation happens per portion, and here the
		// division is exact.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// (int)(2000/1.25) = 1600, which equals ten scaled portions of 160.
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
