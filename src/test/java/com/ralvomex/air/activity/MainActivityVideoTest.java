/*
 * Checks MainActivity's live frame view, photo capture and recovery after recreation while the
 * drone process streams. Frames are observed through the size helper, which polls the ImageView's
 * drawable. Toggling iv_3d doubles the frame width, and a second click restores it. A photo click
 * is expected to play the shutter sound, show the screen flash and save a JPEG at twice each frame
 * dimension. The flash must then be hidden after a second of looper time.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaActionSound;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.support.Drone;
import com.ralvomex.air.support.Poll;
import com.ralvomex.kdcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaActionSound;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVideoTest {

    /**
     * Returns "widthxheight" of the shown bitmap, or an empty string while the drawable is not a
     * BitmapDrawable, so polls on it keep waiting until a frame has been drawn.
     */
    static String size(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable
                ? v.getDrawable().getIntrinsicWidth() + "x" + v.getDrawable().getIntrinsicHeight() : "";
    }

    @Test
    public void showsFramesIn2DAnd3DSavesDoubledPhotoAndKeepsShowingAfterRecreate() throws Exception {
        try (Drone drone = Drone.start()) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity a = controller.get();
            ImageView frame = a.findViewById(R.id.iv_bitmap);
            View photo = a.findViewById(R.id.iv_photo), flash = a.findViewById(R.id.screen_flash);
            Poll.until(() -> size(frame).equals("320x240"));
            a.findViewById(R.id.iv_3d).performClick();
            Poll.until(() -> size(frame).equals("640x240"));
            a.findViewById(R.id.iv_3d).performClick();
            Poll.until(() -> size(frame).equals("320x240"));

            File dir = new File(Appconfig.getInstance().getPhotoPath());
            photo.performClick();
            assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
            assertEquals(View.VISIBLE, flash.getVisibility());
            // The photo button stays selected while the capture is pending and is expected to
            // clear once it is done.
            Poll.until(() -> !photo.isSelected());
            File jpg = dir.listFiles()[0];
            assertTrue(jpg.getName(), jpg.getName().matches("\\d{8}-\\d{6}\\.jpg"));
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the header is decoded into outWidth and outHeight, enough to check the saved
            // size of 640x480, twice each side of the 320x240 frame.
            o.inJustDecodeBounds = true;
            // the looper clears the request late, so a later frame's save may still be writing
            Poll.until(() -> {
                BitmapFactory.decodeFile(jpg.getPath(), o);
                return o.outWidth == 640 && o.outHeight == 480;
            });
            // Advances the paused main-looper clock by one second so tasks posted for that span
            // run, after which the flash must be gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, flash.getVisibility());

            controller.recreate();
            ImageView recreated = controller.get().findViewById(R.id.iv_bitmap);
            // The recreated activity's new ImageView must again receive frames from the same
            // stream.
            Poll.until(() -> size(recreated).equals("320x240"));
        }
    }
}
