/*
 * Checks how MainActivity's track button interacts with the eye, gyro and 3D modes and with the
 * UDP control stream read through Udp. Each of those modes makes a track click show its exit toast
 * and leave track unselected. With none of them active, track mode hides the sticks and seek bars
 * and shows the track-type layout. It also switches the datagrams from ones starting with CC to
 * one fixed string.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.ralvomex.air.support.Drone;
import com.ralvomex.air.support.Udp;
import com.ralvomex.kdcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackModeTest {
    /**
     * Views that must share one visibility: all hidden in track mode and all shown outside it.
     */
    private static final int[] STICKS = {R.id.view_joy_left, R.id.view_joy_right, R.id.lbseek_bar, R.id.rseek_bar, R.id.rbseek_bar};

    private static void assertShown(MainActivity a, int sticks, int trackType) {
        for (int id : STICKS) assertEquals(sticks, a.findViewById(id).getVisibility());
        assertEquals(trackType, a.findViewById(R.id.layout_track_type).getVisibility());
    }

    @Test
    public void trackModeSwapsControlFrameForFixedStringSetByCameraButtons() throws Exception {
        try (Drone drone = Drone.start(); Udp udp = new Udp()) {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            View track = a.findViewById(R.id.iv_joy_or_track);
            int[][] modes = {{R.id.iv_eye, R.string.exit_eye}, {R.id.iv_gyro, R.string.exit_gyro}, {R.id.iv_3d, R.string.exit_vr}};
            // Each mode is switched on, checked and switched off again, so the next mode starts
            // from a plain state.
            for (int[] m : modes) {
                View mode = a.findViewById(m[0]);
                mode.performClick();
                track.performClick();
                assertEquals(a.getString(m[1]), ShadowToast.getTextOfLatestToast());
                assertFalse(track.isSelected());
                mode.performClick();
            }
            // Confirms that datagrams starting with CC flow before track mode is entered.
            udp.next(s -> s.startsWith("CC"));
            track.performClick();
            assertShown(a, View.GONE, View.VISIBLE);
            String fe = "FE FA 64 FA 00 FA 00 FF ";
            udp.next(fe::equals);
            // A one-element array lets the lambda count; the next ten datagrams must all equal the
            // fixed string, so nothing else is interleaved.
            int[] n = {0};
            udp.next(s -> {
                assertEquals(fe, s);
                return ++n[0] == 10;
            });
            // The camera-up button changes only the leading byte of the fixed string, and
            // camera-down puts it back.
            a.findViewById(R.id.iv_cameran_up).performClick();
            udp.next("FF FA 64 FA 00 FA 00 FF "::equals);
            a.findViewById(R.id.iv_cameran_down).performClick();
            udp.next(fe::equals);
            track.performClick();
            udp.next(s -> s.startsWith("CC"));
            assertShown(a, View.VISIBLE, View.GONE);
        }
    }
}
