/*
 * Holds a hook level and an x, y position as public fields.
 */
package com.bralalor.cspirit;

public class Hook {
	public int hookLevel;
	public int posX;
	public int posY;
}
