/*
 * Keeps a rider's animation attitude: a current value, a queued next value and a countdown in
 * milliseconds. Requests made while the countdown runs are only queued, except the four listed in
 * setAnimAttitude. When update takes the countdown to zero, it applies the queued value and
 * restarts the 500 ms hold.
 */
package com.bralalor.cspirit;

public class AnimAttitude {
	
	static final int ANIM_ATTITUDE_NORMAL    	= 0;
	static final int ANIM_ATTITUDE_VICTORY_1 	= 1;
	static final int ANIM_ATTITUDE_SLOW 		= 2;
	static final int ANIM_ATTITUDE_SPRINT		= 3;
	static final int ANIM_ATTITUDE_TIRED		= 4;
	static final int ANIM_ATTITUDE_VICTORY_2	= 6;
	static final int ANIM_ATTITUDE_VICTORY_3	= 7;	
	static final int ANIM_ATTITUDE_DECEPTION_1	= 8;
	static final int ANIM_ATTITUDE_DECEPTION_2	= 9;
	static final int ANIM_ATTITUDE_CRASH_1		= 10;
	static final int ANIM_ATTITUDE_CRASH_2		= 11;
	static final int ANIM_ATTITUDE_CRASH_3		= 12;
	
	static final int TIME_DELAY					= 500;
	
	/**
	 * Frame counts indexed by attitude value: 13 entries cover values 0 to 12, including index 5,
	 * which no constant names.
	 */
	int frames[] = {8, 8, 10, 6, 10, 8, 8, 8, 8, 8, 8, 8, 8};
	
	private int currentAnimAttitude = ANIM_ATTITUDE_NORMAL;
	private int nextAttitude = ANIM_ATTITUDE_NORMAL;
	private int remainingTime = 0;
	
	public int getAnimAttitude()
	{		
		return currentAnimAttitude;
	}
	
	public int getAnimAttitudeFrames()
	{		
		return frames[currentAnimAttitude];
	}
	
	public void setAnimAttitude(int animAttitude)
	{
		// while an attitude is still playing, only these ones interrupt it; others are queued
		if (remainingTime != 0 && animAttitude != ANIM_ATTITUDE_VICTORY_1 && animAttitude != ANIM_ATTITUDE_DECEPTION_1 && animAttitude != ANIM_ATTITUDE_SPRINT && animAttitude != ANIM_ATTITUDE_SLOW) {
			nextAttitude = animAttitude;
		}
		else {			
			currentAnimAttitude = animAttitude;
			nextAttitude = animAttitude;
			remainingTime = TIME_DELAY;
		}
	}
	
	public void update(long elapsedTime)
	{
		// Example: remaining 120 and a 200 ms frame give -80, clamped to 0. The else branch then
		// applies the queued value and restarts at 500, even when it equals the current one.
		remainingTime -= elapsedTime;
		if (remainingTime <= 0) {
			remainingTime = 0;
			setAnimAttitude(nextAttitude);
		}
	}

}
