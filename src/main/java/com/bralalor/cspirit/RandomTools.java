package com.bralalor.cspirit;

import java.util.Random;

public final class RandomTools {

    /*
     * Returns a uniformly distributed random value within a 'percentRange' percent margin
     * around 'value'.
     */
    public static final int getIntWithMargin(final int value, final int percentRange) {
        final Random randomGenerator = new Random();
        // Integer division: 200 at 10% gives margin 20 and a result in 180..220; a negative margin
        // makes nextInt throw.
        final int margin = value * percentRange / 100;

        return value - margin + randomGenerator.nextInt((margin * 2) + 1);
    }

}
