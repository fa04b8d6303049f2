/*
 * Robolectric tests of the main control screen, judged by the control frames it sends over UDP. A
 * Udp receiver is opened before each test and closed after. frame() waits for a received string
 * that starts with C and whose parsed bytes pass a test, then checks byte 7 is the XOR of bytes 1
 * to 6. Byte 0 is the header (CC, or CD with the camera up), bytes 1 to 4 are stick axes that rest
 * at 100, byte 5 holds button flags and byte 6 the slider trims. Helpers drive the sticks with
 * touch events.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ralvomex.air.support.Udp;
import com.ralvomex.air.utils.UdpClientConnecter;
import com.ralvomex.air.view.JoystickViewLeft;
import com.ralvomex.air.view.JoystickViewRight;
import com.ralvomex.kdcd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MainActivityControlTest {
    /**
     * Receives the frames the screen sends; a new one is made for each test.
     */
    private Udp udp;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        udp = new Udp();
    }

    @After
    public void tearDown() {
        udp.close();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private int[] frame(Predicate<int[]> match) throws Exception {
        // Frames keep arriving, so earlier ones that still hold old values are passed over until
        // one matches.
        String text = udp.next(s -> s.startsWith("C") && match.test(parse(s)));
        int[] b = parse(text);
        // Example: bytes 1 to 6 of 100,100,100,100,0,0 XOR to 0, since the equal pairs cancel, so
        // byte 7 must be 0.
        assertEquals(b[1] ^ b[2] ^ b[3] ^ b[4] ^ b[5] ^ b[6], b[7]);
        return b;
    }

    private static int[] parse(String s) {
        // Hex fields separated by spaces, e.g. "CC 64 64 00" gives 204, 100, 100, 0.
        return Arrays.stream(s.trim().split(" ")).mapToInt(h -> Integer.parseInt(h, 16)).toArray();
    }

    private void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Each touch is followed by a draw into a throwaway bitmap of the view's size, so work the
        // view does while drawing runs too. The view must already have a non-zero size or
        // createBitmap throws.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void drag(int id, float x, float y) {
        View v = view(id);
        // c is half the width and is used as the centre on both axes; x and y are in radii.
        // Example: a 300 px view with drag(0, -1) presses at (150, 150) and moves to (150, 0), the
        // top edge.
        float c = v.getWidth() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, c, c);
        touch(v, MotionEvent.ACTION_MOVE, c + x * c, c + y * c);
    }

    private void release(int id) {
        touch(view(id), MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void sticksAndSlidersFillTheFrameAndHandSwitchSwapsThem() throws Exception {
        start();
        release(R.id.view_joy_left);
        release(R.id.view_joy_right);
        // Released sticks put all four axes at 100, with no flags and no trims.
        frame(b -> b[0] == 0xCC && b[1] == 100 && b[2] == 100 && b[3] == 100 && b[4] == 100 && b[5] == 0 && b[6] == 0);
        // Left stick: up gives byte 3 200, down gives 0, right gives byte 4 200.
        drag(R.id.view_joy_left, 0, -1);
        frame(b -> b[3] == 200 && b[4] == 100);
        drag(R.id.view_joy_left, 0, 1);
        frame(b -> b[3] == 0 && b[4] == 100);
        drag(R.id.view_joy_left, 1, 0);
        frame(b -> b[3] == 100 && b[4] == 200);
        // Right stick: right gives byte 1 200, down gives byte 2 0.
        drag(R.id.view_joy_right, 1, 0);
        frame(b -> b[1] == 200 && b[2] == 100);
        drag(R.id.view_joy_right, 0, 1);
        frame(b -> b[1] == 100 && b[2] == 0);
        // Cancel ends both drags, so the frame after the two right sliders are set shows every
        // axis back at 100 with 0x2B in byte 6.
        touch(view(R.id.view_joy_left), MotionEvent.ACTION_CANCEL, 0, 0);
        touch(view(R.id.view_joy_right), MotionEvent.ACTION_CANCEL, 0, 0);
        ((SeekBar) view(R.id.rbseek_bar)).setProgress(7);
        ((SeekBar) view(R.id.rseek_bar)).setProgress(12);
        frame(b -> b[1] == 100 && b[2] == 100 && b[3] == 100 && b[4] == 100 && b[6] == 0x2B);

        // The hand switch flips the static bgType of both stick classes and swaps the axes they
        // drive: the left stick's up then reaches byte 2, and the right stick's up reaches byte 3.
        click(R.id.iv_lrhandswitch);
        assertEquals(1, (int) ReflectionHelpers.getStaticField(JoystickViewLeft.class, "bgType"));
        assertEquals(0, (int) ReflectionHelpers.getStaticField(JoystickViewRight.class, "bgType"));
        drag(R.id.view_joy_left, 0, -1);
        frame(b -> b[2] == 200 && b[3] == 100);
        drag(R.id.view_joy_right, 0, -1);
        frame(b -> b[3] == 200 && b[1] == 100);
        ((SeekBar) view(R.id.lbseek_bar)).setProgress(13);
        ((SeekBar) view(R.id.lseek_bar)).setProgress(8);
        // With the hands swapped, the left sliders at 13 and 8 put 0xA3 in byte 6.
        frame(b -> b[6] == 0xA3);
        ((SeekBar) view(R.id.lseek_bar)).setProgress(10);
        ((SeekBar) view(R.id.lbseek_bar)).setProgress(10);
        // Left sliders go back to 10 before switching hands back; the closing frame then needs
        // every axis at 100 and 0 in byte 6.
        click(R.id.iv_lrhandswitch);
        assertEquals(0, (int) ReflectionHelpers.getStaticField(JoystickViewLeft.class, "bgType"));
        release(R.id.view_joy_left);
        release(R.id.view_joy_right);
        frame(b -> b[1] == 100 && b[2] == 100 && b[3] == 100 && b[4] == 100 && b[6] == 0);
    }

    @Test
    public void buttonsSetByte5AndCameraUpSetsHeader() throws Exception {
        start();
        // Speed toggles 0x20 and head mode toggles 0x10, and the two combine: 0x20, then 0x30,
        // then 0x10 once speed goes off.
        click(R.id.iv_speed);
        frame(b -> b[5] == 0x20);
        click(R.id.iv_head_mode);
        frame(b -> b[5] == 0x30);
        click(R.id.iv_speed);
        frame(b -> b[5] == 0x10);
        click(R.id.iv_speed);
        click(R.id.iv_head_mode);
        frame(b -> b[5] == 0x20);
        // One-key-back adds 0x40 and clears itself within one second of looper time, deselecting
        // its button too.
        click(R.id.iv_onekeyback);
        frame(b -> b[5] == 0x60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view(R.id.iv_onekeyback).isSelected());
        frame(b -> b[5] == 0x20);
        click(R.id.iv_speed);
        frame(b -> b[5] == 0);
        // The first take-off/land click pulses 0x01 and falls back to 0; the next click sends
        // 0x02.
        click(R.id.iv_fly_updown);
        frame(b -> b[5] == 0x01);
        frame(b -> b[5] == 0);
        click(R.id.iv_fly_updown);
        frame(b -> b[5] == 0x02);
        // A long click sends 0x04.
        view(R.id.iv_fly_updown).performLongClick();
        frame(b -> b[5] == 0x04);
        // The calibrate button pulses 0x08, then byte 5 falls back to 0.
        click(R.id.iv_jiaozheng);
        frame(b -> b[5] == 0x08);
        frame(b -> b[5] == 0);
        // Camera up changes the header to CD, and camera down changes it back to CC.
        click(R.id.iv_cameran_up);
        frame(b -> b[0] == 0xCD);
        click(R.id.iv_cameran_down);
        frame(b -> b[0] == 0xCC);
        // After the socket is released a click must still produce a frame, so sending has to
        // reopen the connection.
        UdpClientConnecter.getInstance().releaseSocket();
        click(R.id.iv_speed);
        frame(b -> b[5] == 0x20);
    }

    @Test
    public void gyroDrivesBytes1And2UntilLeftAndIsRefusedInEyeMode() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric offers no accelerometer by default; adding one lets RZSensorManager find it
        // when the gyro is turned on.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        start();
        click(R.id.iv_gyro);
        // Values x = -2.5 and y = 5 give strokes 100 + 2.5*100/5 = 150 and 100 + 5*100/5 = 200.
        // The frame shows byte 1 at 200 and byte 2 at 150, so the tilt's y drives byte 1 and x
        // drives byte 2.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{-2.5f, 5f, 9.8f}).build());
        frame(b -> b[1] == 200 && b[2] == 150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0, 0, 9.8f}).build());
        frame(b -> b[1] == 100 && b[2] == 100);
        click(R.id.iv_gyro);
        // Turning the gyro off must leave no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // In eye mode the gyro is refused with a toast, and its button stays unselected.
        click(R.id.iv_eye);
        click(R.id.iv_gyro);
        assertEquals("Please exit eye mode first", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.iv_gyro).isSelected());
        click(R.id.iv_eye);
        // Track mode refuses the gyro the same way; it is switched back off at the end.
        click(R.id.iv_joy_or_track);
        click(R.id.iv_gyro);
        assertEquals("Please exit track mode first", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_joy_or_track);
    }

    @Test
    public void eyeHidesSticksAndSliders() throws Exception {
        start();
        int[] hidden = {R.id.view_joy_left, R.id.view_joy_right, R.id.lseek_bar, R.id.lbseek_bar, R.id.rseek_bar, R.id.rbseek_bar};
        click(R.id.iv_eye);
        for (int id : hidden) assertEquals(View.GONE, view(id).getVisibility());
        click(R.id.iv_eye);
        for (int id : hidden) assertEquals(View.VISIBLE, view(id).getVisibility());
        // No dialog at all on a start with a brand other than samsung, unlike
        // samsungStartOffersSystemSettings.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithin2sExits() {
        start();
        // The first back press only shows the toast; the screen keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The back button, pressed with no clock advance and so within the window, finishes the
        // screen and kills the process.
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void samsungStartOffersSystemSettings() {
        // The brand is set before the screen is built, because the dialog shows during start.
        ShadowBuild.setBrand("samsung");
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the system settings screen.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
