/*
 * Exercises MainActivity with no camera present and with a stream that stops sending. The activity
 * is started before any drone runs, and it is expected to disable the photo, 3D and iv_jiaozheng
 * buttons while the album stays enabled. Once Drone starts, frames appear and the buttons are
 * enabled again. Freezing the drone with SIGSTOP must make the thread named RTSP end within 4.5 s,
 * and after SIGCONT a new bitmap must reach the view.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.air.support.Drone;
import com.ralvomex.air.support.Poll;
import com.ralvomex.kdcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWatchdogTest {

    /**
     * Sends the named signal through the kill command to the first child process of this JVM,
     * expected here to be the process started by Drone.start.
     */
    static void signal(String name) throws Exception {
        long pid = ProcessHandle.current().children().findFirst().get().pid();
        new ProcessBuilder("kill", "-" + name, "" + pid).start().waitFor();
    }

    @Test
    public void failsWithoutCameraThenReconnectsAndRestartsStalledStream() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView frame = a.findViewById(R.id.iv_bitmap);
        View[] buttons = {a.findViewById(R.id.iv_photo), a.findViewById(R.id.iv_3d), a.findViewById(R.id.iv_jiaozheng)};
        Poll.until(() -> !buttons[0].isEnabled());
        for (View b : buttons) assertFalse(b.isEnabled());
        assertTrue(a.findViewById(R.id.iv_album).isEnabled());
        try (Drone drone = Drone.start()) {
            Poll.until(() -> MainActivityVideoTest.size(frame).equals("320x240"));
            for (View b : buttons) assertTrue(b.isEnabled());

            Thread rtsp = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().equals("RTSP")).findFirst().get();
            signal("STOP");
            // The main looper is idled between checks so tasks posted there can run while the
            // stream is stalled; the assertion fails the test once 4.5 s pass with the RTSP thread
            // still alive.
            try {
                long end = System.currentTimeMillis() + 4500;
                while (rtsp.isAlive()) {
                    assertTrue(System.currentTimeMillis() < end);
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } finally {
                // Resumes the drone even when the wait fails, so the process is not left frozen
                // when try-with-resources closes it.
                signal("CONT");
            }
            Bitmap last = ((BitmapDrawable) frame.getDrawable()).getBitmap();
            // Compares bitmap identity, so any newly set bitmap passes, showing frames flow again
            // after the stall.
            Poll.until(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap() != last);
        }
    }
}
