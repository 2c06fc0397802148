/*
 * Each update first lets SoundManager expire its timed sounds. It then maps the state of the
 * player, the rider in front and the wind indicator to sound starts and stops. playSoundFor does
 * nothing while that sound's stream is live, so calling it every tick does not restart or extend
 * the sound. stopSound cuts a sound as soon as its condition ends.
 */
package com.bralalor.cspirit;

/**
 * Plays sounds according to the player's race events.
 *
 */
public class SoundEngine {

    private SoundManager soundManager;
    private Rider player;
    private WindIndicator windIndicator;

    public SoundEngine(SoundManager soundManager, Rider player, WindIndicator windIndicator) {

        this.player = player;
        this.windIndicator = windIndicator;
        this.soundManager = soundManager;
    }

    public void update(long elapsedTimeMS) {
        /* Expire timed sounds. */
        soundManager.update(elapsedTimeMS);

        /* Player sounds. */
        if (player.isSprinting) {
                // The player's own sprint plays at full volume, while the rider-in-front cues
                // below use 30 percent.
                soundManager.playSoundFor(SoundManager.RIDER_SPRINT, 100, 1000);
            } else {
                soundManager.stopSound(SoundManager.RIDER_SPRINT);
        }
        // Only an ATP stock of exactly zero counts as exhausted.
        if (player.physio.ATPStock == 0) {
            soundManager.playSoundFor(SoundManager.RIDER_EXHAUSTED, 100, 2000);
        }
        else {
            soundManager.stopSound(SoundManager.RIDER_EXHAUSTED);
        }
        /* Rider in front sounds. */
        if (player.riderInFront != null) {
            if ( player.riderInFront.isSprinting) {
                soundManager.playSoundFor(SoundManager.RIDERINFRONT_SPRINT, 30, 1000);
            }
            else {
                soundManager.stopSound(SoundManager.RIDERINFRONT_SPRINT);
            }
            if (player.riderInFront.physio.ATPStock == 0) {
               soundManager.playSoundFor(SoundManager.RIDERINFRONT_EXHAUSTED, 30, 2000);
            }
            else {
                soundManager.stopSound(SoundManager.RIDERINFRONT_EXHAUSTED);
            }
        }

        /* Global sounds. */
        if (windIndicator.isBlinking() == true) {
            soundManager.playSoundFor(SoundManager.WIND_CHANGE, 100, 1500);
        }
    }
}
