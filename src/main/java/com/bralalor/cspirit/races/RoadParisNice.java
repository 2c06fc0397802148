/*
 * Describes a nine-portion road whose parallel per-portion arrays give strip type, length,
 * environment, direction and object flags. The constructor halves every portion length and the
 * total tile length. It then assigns the arrays to the inherited fields and calls generateDesc
 * last.
 */
package com.bralalor.cspirit.races;

public class RoadParisNice extends RoadDesc 
{
	byte[][] _portionType = 
		{
			strip2Lanes,strip25RightLanesOff2,strip2LanesOff2,strip15LeftLanes,strip2LanesOff3,strip15LeftLanes,strip25LeftLanesOff3,strip3LanesOff3,strip3LanesOff3
		};
	
	int[]  _portionLength = {
		  200,500,500,100,100,100,256,256,0
		};
	
	byte[] _portionEnv =  {
			  0,1,1,2,2,1,1,0,0
			};

	short [] _portionDirection = {
			0,0,0,0,0,0,0,0,0
			};

	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadParisNice() throws Exception
	{
		super();
		
		// 2012 is the unscaled sum 200+500+500+100+100+100+256+256+0.
		TILES_ROAD_LENGTH = 2012;	
		
		// Integer halving gives 100,250,250,50,50,50,128,128,0.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = _portionLength[i]/2;
			
		// 2012/2 = 1006, which equals the sum of the halved portions.
		TILES_ROAD_LENGTH = TILES_ROAD_LENGTH/2;
		
		portionType = _portionType;
		portionLength = _portionLength;
		portionEnv = _portionEnv;
		portionDirection = _portionDirection;
		portionObjectsLeft = _portionObjectsLeft;
		portionObjectsRight = _portionObjectsRight;
			
		generateDesc();
	}
	
	
	
	

}
