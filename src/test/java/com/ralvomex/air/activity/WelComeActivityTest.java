/*
 * Checks WelComeActivity's handling of its permission request under Robolectric. answerPermissions
 * builds the activity with Bluetooth LE present and the adapter on. It then answers the last
 * permission request with the same result for every permission. When granted, Bluetooth is
 * expected to turn off and a countdown to run from 1s to 0s before MainActivity starts. When
 * refused, a toast is shown and only the permission request intent is started.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralvomex.kdcd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    private WelComeActivity answerPermissions(int result) {
        Application app = RuntimeEnvironment.getApplication();
        // The BLE feature and an enabled adapter are set before the activity starts, so the later
        // check that Bluetooth is off shows the activity turned it off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // On a grant the shadow application is also given the permissions, so permission checks
        // inside the activity agree with the results passed in.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Calls the callback directly with the request's own code and permission list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    @Test
    public void grantedTurnsBluetoothOffCountsDownAndOpensMain() {
        WelComeActivity activity = answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        TextView time = activity.findViewById(R.id.tv_time);
        // idle runs the tasks due now, which show 1s; each idleFor of one second then moves the
        // countdown one step, and the last one starts MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1s", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0s", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedShowsToastAndWaits() {
        WelComeActivity activity = answerPermissions(PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Sorry, APP need these permissions to work!", ShadowToast.getTextOfLatestToast());
        // Exactly one started intent, the permission request, is recorded and nothing after it, so
        // MainActivity is not opened on refusal.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
