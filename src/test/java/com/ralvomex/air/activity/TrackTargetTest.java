/*
 * Drives the drag-to-track flow in MainActivity and checks it by colour in the decoded frames. The
 * stream shows a white ball, and a drag is expected to draw a red box around it. After Start, a
 * green tracker box must keep overlapping the ball. The turn byte of the UDP track datagrams must
 * point toward the ball on both sides. frame, find and meets share the view and last fields: each
 * frame call waits for a bitmap other than the one it returned before.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvomex.air.support.Drone;
import com.ralvomex.air.support.Udp;
import com.ralvomex.kdcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTargetTest {
    private static final String FIXED = "FE FA 64 FA 00 FA 00 FF ";
    private ImageView view;
    private Bitmap last;

    /**
     * Idles the main looper every 10 ms for up to 500 tries, about 5 s, until the view holds a
     * different Bitmap object. It then copies the 320x240 pixels row by row, so px[y * 320 + x] is
     * pixel (x, y).
     */
    private int[] frame() throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
            if (b != last) {
                int[] px = new int[320 * 240];
                (last = b).getPixels(px, 0, 320, 0, 0, 320, 240);
                return px;
            }
        }
        throw new AssertionError("no frame");
    }

    // Bounds {x0, y0, x1, y1} of the pixels near colour rgb, or null.
    private static int[] find(int[] px, int rgb) {
        int[] b = {320, 240, -1, -1};
        for (int i = 0; i < px.length; i++) {
            int d = 0;
            // Compares only the red, green and blue bytes, leaving alpha out; pixel 0xF0F0C8
            // against 0xFFFFFF gives a largest difference of 0xFF - 0xC8 = 55, under 60, so it
            // counts.
            for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs((px[i] >> s & 255) - (rgb >> s & 255)));
            if (d < 60) {
                b[0] = Math.min(b[0], i % 320);
                b[1] = Math.min(b[1], i / 320);
                b[2] = Math.max(b[2], i % 320);
                b[3] = Math.max(b[3], i / 320);
            }
        }
        // b starts inverted, so b[2] stays -1 when no pixel matched.
        return b[2] < 0 ? null : b;
    }

    private static boolean meets(int[] box, int[] ball) {
        // True when the two inclusive boxes overlap on both axes, false when box is null.
        return box != null && box[0] <= ball[2] && ball[0] <= box[2] && box[1] <= ball[3] && ball[1] <= box[3];
    }

    // Touches iv_bitmap at frame pixel (fx, fy), as MainActivity maps display pixels onto the frame.
    private void touch(Display d, int action, int fx, int fy) {
        // Display coordinates are fx / 6 * width / 53 and fy / 6 * height / 40; for fx = 318 that
        // gives 53 / 53 of the display width, its right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fx / 6f * d.getWidth() / 53, fy / 6f * d.getHeight() / 40, 0));
    }

    @Test
    public void dragBoxesBallTrackerFollowsAndStartSendsTurnTowardBall() throws Exception {
        try (Drone drone = Drone.start(); Udp udp = new Udp()) {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Display d = a.getWindowManager().getDefaultDisplay();
            view = a.findViewById(R.id.iv_bitmap);
            a.findViewById(R.id.iv_joy_or_track).performClick();
            // The first returned frame is discarded, so the ball is found in a newer frame drawn
            // after track mode was entered.
            frame();
            int[] ball = find(frame(), 0xFFFFFF);
            touch(d, MotionEvent.ACTION_DOWN, ball[0] - 30, ball[1] - 30);
            touch(d, MotionEvent.ACTION_MOVE, ball[2] + 30, ball[3] + 30);
            int[] px = frame();
            // The red drag box may take up to five more frames to appear.
            for (int i = 0; find(px, 0xFF0000) == null; i++, px = frame()) assertTrue(i < 5);
            assertTrue(meets(find(px, 0xFF0000), find(px, 0xFFFFFF)));
            touch(d, MotionEvent.ACTION_UP, ball[2] + 30, ball[3] + 30);
            Button start = a.findViewById(R.id.btn_start_track);
            start.performClick();
            assertEquals("Reset", start.getText().toString());
            boolean left = false, right = false;
            for (int i = 0; !(left && right); i++) {
                assertTrue(i < 150);
                // Takes the newest FE datagram that is not the fixed string and parses its two hex
                // digits at characters 6 and 7 as the turn value.
                int turn = Integer.parseInt(udp.latest(s -> s.startsWith("FE") && !s.equals(FIXED)).substring(6, 8), 16);
                px = frame();
                ball = find(px, 0xFFFFFF);
                assertNull(find(px, 0xFF0000));
                assertTrue(meets(find(px, 0x00FF00), ball));
                // ball[0] + ball[2] is twice the ball's centre x, so above 480 means a centre past
                // x = 240 and below 160 a centre before x = 80 in the 320-pixel frame. There, the
                // turn value must be above or below 0x64 respectively. The loop ends once both
                // sides were seen, within 150 frames.
                if (ball[0] + ball[2] > 480) assertTrue(right = turn > 0x64);
                if (ball[0] + ball[2] < 160) assertTrue(left = turn < 0x64);
            }
            // A tap on the ball's corner is expected to drop the tracker, with no green box two
            // frames later.
            touch(d, MotionEvent.ACTION_DOWN, ball[0], ball[1]);
            touch(d, MotionEvent.ACTION_UP, ball[0], ball[1]);
            frame();
            assertNull(find(frame(), 0x00FF00));
            start.performClick();
            assertEquals("Start", start.getText().toString());
            // Once the button reads Start again, the fixed datagram must be sent again and no
            // green box may return.
            udp.next(FIXED::equals);
            frame();
            assertNull(find(frame(), 0x00FF00));
        }
    }
}
