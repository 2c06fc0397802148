/*
 * Public-field holder for one strip's pattern, length, direction, environment and side-object
 * flags.
 */
package com.bralalor.cspirit.races;

public class StripDescriptor {

	public byte[] strip;
	public int stripLength;
	public short stripDirection;
	public byte stripEnv;
	public boolean objectsLeft;
	public boolean objectsRight;

}
