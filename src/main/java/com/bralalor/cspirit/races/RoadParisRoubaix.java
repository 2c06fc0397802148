/*
 * Describes a fourteen-portion road built mostly from the PR strip variants, with the per-portion
 * arrays aligned by index. The constructor halves each length and the total before it assigns the
 * arrays to the inherited fields. It calls generateDesc after those assignments.
 */
package com.bralalor.cspirit.races;

public class RoadParisRoubaix extends RoadDesc 
{
	byte[][] _portionType = 
		{
			stripPR2LanesGrassMain,stripPR2LanesFieldsMain,stripPR15LLanesFields,stripPR15RLanesFieldsDirt,
			stripPR15LLanesFieldsDirt,
			stripPR15LLanesFieldsP,
			stripPR15LLanesFieldsDirt,stripPR1LaneFieldsDirt,
			stripPR15RLanesFields,stripPR1LaneFields,stripPR15LLanesFields,strip2Lanes0,strip25LeftLanes0,strip25LeftLanes0
		};
	
	int[]  _portionLength = {
		126,126,126,126,126,126,250,150,250,150,150,250,300,0
		};
	
	byte[] _portionEnv =  {
			  1,1,2,2,3,3,3,3,2,3,3,2,1,1
			};

	short [] _portionDirection = {
			0,0,0,0,0,0,0,0,0,0,0,0,0,0
			};

	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			true,true,true,true,true,true,true,true,true,true,true,true,true,true
			};
	
		
	public RoadParisRoubaix() throws Exception
	{
		super();
		
		// 2256 is the unscaled sum: six portions of 126 (756), plus 250+150+250+150+150+250+300
		// (1500).
		TILES_ROAD_LENGTH = 2256;	
		
		// Integer halving gives 63 for each of the first six portions and
		// 125,75,125,75,75,125,150,0 for the rest.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = _portionLength[i]/2;
			
		// 2256/2 = 1128, which matches 378+750 from the halved portions.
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
