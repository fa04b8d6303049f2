package com.ralvomex.air.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Idles the main looper between short real sleeps until a condition holds, for up to 20 s.
 */
public final class Poll {
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 20 s");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
