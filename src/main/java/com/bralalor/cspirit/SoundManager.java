/*
 * Wraps an Android SoundPool with up to 36 indexed sounds. addSound loads a resource under an
 * index, and the play methods start it at a percentage of the music stream volume read at
 * construction. For each index, streams holds the live stream id or NO_STREAM, and delays holds
 * the remaining play time in ms. playSoundFor and playLoopedSound start a stream only when none is
 * live, stopSound clears the slot, and update counts delays down and stops sounds that have
 * expired. Indices must be below MAX_SOUNDS and loaded with addSound before playing, since an
 * unloaded index makes the map return null.
 */
package com.bralalor.cspirit;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context       mContext;
    private float   mStreamVolume;
    public static final int MAX_SOUNDS = 36;

    public static final int NO_STREAM = -1;

    // Specific sound.
    public static final int WIND_CHANGE = 5;
    public static final int OBJ_REACHED = 1;
    public static final int OBJ_DISPLAY = 2;

    public static final int RIDER_SPRINT = 20;
    public static final int RIDERINFRONT_SPRINT = 25;
    public static final int RIDERBEHIND_SPRINT = 30;

    public static final int RIDER_EXHAUSTED = 21;
    public static final int RIDERINFRONT_EXHAUSTED = 26;
    public static final int RIDERBEHIND_EXHAUSTED = 31;

    public static final int CROWD_SPARSE = 10;
    public static final int CROWD_MANY = 11;
    public static final int FINISHLINE_EXTRA = 15;

    public static final int CROWDED_VOLUME = 25;
    public static final int FINISHLINE_EXTRA_VOLUME = 30;

    public static final int FINISH_PUBLIC_DISTANCE = 400;

    /**
     * These arrays are indexed by the sound constants, so every constant must stay below
     * MAX_SOUNDS. The largest one defined is 31.
     */
    private int[] streams = new int[MAX_SOUNDS];
    private int[] delays  = new int[MAX_SOUNDS];


    public SoundManager(Context theContext) {
        mContext = theContext;
        mSoundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>(); // Maps sound index.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        for (int i=0; i<MAX_SOUNDS; i++) {
            streams[i] = NO_STREAM; // No playing stream.
            delays[i] = 0;
        }

        /* Holds the full range of the Media, so this function needs
         * to be divided by the Stream Maximum Volume.
         */
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the volume to the 0..1 range, e.g. level 9 of a maximum of 15 gives 0.6. It is
        // read only once, here.
        mStreamVolume = (mStreamVolume/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void addSound(int Index,int SoundID)
    {
        // SoundPool.load returns a sound id, stored here under the game's own index. The load
        // finishes asynchronously.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    public void playSound(int index, int volumeRatio)
    {
        // volumeRatio is a percentage: 30 with a stream volume of 0.6 plays at 0.18.
        float streamVolume = mStreamVolume*volumeRatio/100;
        // The stream id is not kept, so stopSound and stopAll cannot stop this sound.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
    }

    public void playSoundFor(int index, int volumeRatio, int delay_)
    {
        // While a stream is live, this call does nothing and the delay is not refreshed.
        if (streams[index]==NO_STREAM) {
            delays[index] = delay_;
            float streamVolume = mStreamVolume*volumeRatio/100;
            streams[index] = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
    }

    public void playLoopedSound(int index, int volumeRatio, boolean adjust)
    {
        if ((streams[index]==NO_STREAM) || (adjust == true)){
            float streamVolume = mStreamVolume*volumeRatio/100;
            // Only start loop if not playing
            if (streams[index]==NO_STREAM) {
                // A loop count of -1 repeats until stopSound or stopAll. No delay is set, so
                // update never ends it.
                streams[index] = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
            }
            // Adjust volume
            if (adjust == true) {
                // On a stream that was just started, this reapplies the same volume.
                mSoundPool.setVolume(streams[index], streamVolume, streamVolume);
            }
        }
    }

    public void stopSound(int index)
    {
        if (streams[index] != NO_STREAM) {
            mSoundPool.stop(streams[index]);
            streams[index] = NO_STREAM;
        }
    }

    public void stopAll()
    {
        for (int i=0; i<MAX_SOUNDS; i++) {
            if (streams[i]!=NO_STREAM) {
                mSoundPool.stop(streams[i]);
                streams[i] = NO_STREAM; // No playing stream.
            }
        }
    }

    /**
     * Stops timed sounds whose delay has run out.
     * @param elapsedTimeMS Time since the end of the last tick.
     */
    public void update(long elapsedTimeMS)
    {
        /* Scan the playing sounds. */
        for (int i=0; i<MAX_SOUNDS; i++) {
            /* Currently playing? */
            if (delays[i]>0) {
                /* Update delay timer. */
                delays[i] -= elapsedTimeMS;
                /* Delay time exhausted? */
                if (delays[i]<=0) {
                    /* Stop the sound. */
                    delays[i] = 0;
                    // Example: a 1000 ms sound with 16 ms ticks reaches 8 after 62 ticks and -8 on
                    // the 63rd, and is stopped then. The compound assignment narrows the long
                    // value into the int slot.
                    stopSound(i);
                }
            }
        }
    }
}
