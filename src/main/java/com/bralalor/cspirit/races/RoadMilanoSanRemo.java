package com.bralalor.cspirit.races;

public class RoadMilanoSanRemo extends RoadDesc 
{
	byte[][] _portionType = 
		{
			strip3LanesOff3,strip2Lanes,strip15LeftLanes,strip2Lanes,strip15LeftLanes,strip2LanesOff3,strip15LeftLanes,strip2LanesOff3,strip25LeftLanesOff3
		};
	
	int[]  _portionLength = {
		  250,350,100,300,200,300,100,200,200
		};
	
	byte[] _portionEnv =  {
			  0,1,2,2,2,1,1,0,0
			};
	
		
	public RoadMilanoSanRemo() throws Exception
	{
		super();
		
		// Equals the sum of _portionLength: 250+350+100+300+200+300+100+200+200 = 2000. Keep the
		// two in step.
		TILES_ROAD_LENGTH = 2000;		
		portionType = _portionType;
		portionLength = _portionLength;
		portionEnv = _portionEnv;
			
		generateDesc();
	}
	
	
	
	

}
