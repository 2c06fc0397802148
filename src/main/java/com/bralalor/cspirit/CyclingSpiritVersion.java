package com.bralalor.cspirit;

/**
 * Tells whether this build is the free or the full version.
 */
public class CyclingSpiritVersion {

    /**
     * Compile-time constant, so any branch on it is fixed when this build is compiled.
     */
    public static final boolean IS_FULL_VERSION = false;
}
