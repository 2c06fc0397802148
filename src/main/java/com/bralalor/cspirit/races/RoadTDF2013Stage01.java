/*
 * Describes an eleven-portion road of mostly Nat strips whose direction values change from portion
 * to portion. On the right side, object flags are off for portions 0, 2 and 3. The constructor
 * scales lengths and the total by 1/1.25, then assigns the aligned arrays before it calls
 * generateDesc.
 */
package com.bralalor.cspirit.races;

public class RoadTDF2013Stage01 extends RoadDesc 
{
	/**
	 * Field initializers run in declaration order, so _portionLength is filled with 100 only
	 * because this comes first.
	 */
	int length = 100;
	byte[][] _portionType = 
		{
			stripNatPavedGrass,stripNatTurnRight,stripNatPavedGrass,stripNatPavedGrass,stripNatTurnRight,stripNatGrassPaved,stripNatTurnRight,stripNatGrassPaved,stripNatGrassPaved,stripNatGrassPaved,strip25RightLanes0Off3
		};
	
	int[]  _portionLength = {
			length,length,length,length,length,length,length,length,length,length,0
		};
	
	byte[] _portionEnv =  {
			1,1,1,1,1,1,1,1,1,1,0
			};

	short [] _portionDirection = {
			30,0,-15,-30,-90,-120,-160,-210,-210,-210,0
			};
	
	boolean[] _portionObjectsLeft = {
			true,true,true,true,true,true,true,true,true,true,true
			};

	boolean[] _portionObjectsRight = {
			false,true,false,false,true,true,true,true,true,true,true
			};
	
		
	public RoadTDF2013Stage01() throws Exception
	{
		super();
		
		// The total is taken before scaling over the ten non-zero portions: 100*10 = 1000.
		int finalLength = length*(_portionLength.length-1);
		
		int debug_zoom = 1;
		// Each portion becomes (int)(100/1.25) = 80; dividing by debug_zoom of 1 changes nothing.
		for(int i=0;i<_portionLength.length;i++)
			_portionLength[i] = (int)(_portionLength[i]/1.25f)/debug_zoom;

		// (int)(1000/1.25) = 800, which matches ten portions of 80.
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
