/*
 * Plays the platform camera shutter click, creating a new MediaActionSound on each call.
 */
package com.ralvomex.air.utils;

import android.content.Context;
import android.media.MediaActionSound;

public class SoundUtil {

    /**
     * 快门声音
     */
    public static void shootSound(Context context) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }
}
