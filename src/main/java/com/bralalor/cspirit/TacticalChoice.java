/*
 * Holds a rider's current tactical choice; update counts down the time given to setChoice and
 * drops the choice back to NONE when that time runs out.
 */
package com.bralalor.cspirit;

import android.util.Log;

//
// Rider tactical choice
//

public class TacticalChoice {
	public static final byte NONE=0;
	public static final byte STOP_RELAYING=1;
	public static final byte START_RELAYING=2;
	public static final byte ATTACK=3;
	public static final byte NEED_TO_PASS=4;

	private byte choice=NONE;
	private int remainingTime=0;
	private byte lastChoice=NONE;
	private int remainingLastChoiceTime=0;
	
	public TacticalChoice()
	{}
	
	public byte getChoice()
	{
		return choice;
	}
	public void setChoice(byte nchoice,int t)
	{
		// A change is refused when it would return, within 5000 time units, to the choice held
		// just before the current one; NONE always passes. Expiry through update also records the
		// expired choice as lastChoice.
		if (nchoice!=lastChoice||remainingLastChoiceTime>5000||nchoice==TacticalChoice.NONE) {
			lastChoice=choice;
			remainingLastChoiceTime=0;

			choice=nchoice;		
	
			remainingTime=t;
		}
	}
	public boolean is(int tchoice)
	{
		return choice==tchoice;		
	}

	public void update(int elapsedTime)
	{
		remainingLastChoiceTime+=elapsedTime;
		if (choice!=TacticalChoice.NONE) {
			remainingTime-=elapsedTime;
			if (remainingTime<=0) {
				setChoice(NONE,0);
				remainingTime=0;
				Log.v("TACTICS","NONE");
			}
		}
	}
}
