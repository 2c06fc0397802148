/*
 * Holds a wind direction in degrees and a speed, and splits the speed into X and Y components
 * relative to a road direction.
 */
package com.bralalor.cspirit;

public class Wind {
	public final static int MAX_WINDSPEED = UnitConverter.kmh2mms(36);  
	private int direction ; 
	private int speed ; 

	public int getSpeedX(short roadDirection){
		// The angle is direction plus roadDirection in degrees. For example, speed 1000, direction
		// 0 and roadDirection 90 give sin 90° = 1, so X is 1000, while getSpeedY gives cos 90° ≈
		// 0, truncated to 0.
		return (int) (this.speed * Math.sin((direction+roadDirection) * Math.PI / 180D));
	}

	public int getSpeedY(short roadDirection){
		return (int) (this.speed * Math.cos((direction+roadDirection) * Math.PI / 180D));
	}

	public void setWind(int direction, int speed){
		this.direction = direction ;
		this.speed = speed;
	}

	public int getDirection(short roadDirection){
		return this.direction + roadDirection;
	}
	public int getSpeed(){
		return this.speed;
	}
}
