/*
 * Integer unit helpers; speeds use millimetres per second, so 36 km/h becomes 10000 mm/s, with
 * truncation.
 */
package com.bralalor.cspirit;

//
// Conversion functions
//

public class UnitConverter {
	static public int kmh2mms(int kmh)
	{
		return (kmh*10000/36);
	}

	static public int mms2kmh(int mmps)
	{
		return (mmps*36/10000);
	}

	/**
	 * Minutes wrap at 60, so 65432 ms gives 01'05"432.
	 */
	static public String ms2string(long ms)
	{
		int mseconds=(int) (ms%1000);
		int seconds=(int) (ms/1000)%60;
		int minutes=(int) ((ms/60000)%60);
		
		return String.format("%02d'%02d\"%03d",minutes,seconds,mseconds);
	}
}
