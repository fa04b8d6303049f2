/*
 * Flashes a white overlay: shown opaque, faded out over 300 ms, then hidden.
 */
package com.ralvomex.air.utils;

import android.view.View;
import android.widget.FrameLayout;

public class ScreenUtil {

    /**
     * 闪光效果: the white layer shows and fades out.
     */
    public static void flashScreen(final FrameLayout flash) {
        // Alpha is reset first, because the last flash left it at 0.
        flash.setAlpha(1f);
        flash.setVisibility(View.VISIBLE);
        flash.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                flash.setVisibility(View.GONE);
            }
        });
    }
}
