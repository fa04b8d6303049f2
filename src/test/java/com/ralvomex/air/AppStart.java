/*
 * Runs the app's start under Robolectric by hand. The launch screen is built, its last permission
 * request is granted and answered, and the run waits until that screen starts another activity.
 * That activity is then built and its main looper is driven in real time for run.seconds. Last,
 * the ids of its visible views are printed, with text, image size and clickable state.
 */
package com.ralvomex.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start under Robolectric, its host: launched as a launcher does, permissions granted as
 * a user would, the main screen kept live for run.seconds, then what is on top is printed.
 * Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports Bluetooth LE as present to the package manager before any screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        // The launch screen must ask for permissions during setup; with no request this is null
        // and the next line fails.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The permissions are granted in the shadow app before the callback, so later permission
        // checks agree with the granted results passed to it.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // getNextStartedActivity removes each intent it returns, so intents without a component
        // are dropped. The loop keeps the looper running until an explicit start comes; if none
        // comes, it never ends.
        while ((intent = shadowOf(screen).getNextStartedActivity()) == null || intent.getComponent() == null) {
            live(100);
        }
        screen = start(intent);
        // Defaults to 20 seconds; for example -Drun.seconds=5 gives 5000 ms.
        live(Long.getLong("run.seconds", 20) * 1000);
        System.out.println("On top: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws Exception {
        // The class named in the intent must be an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void live(long millis) throws InterruptedException {
        // Each step sleeps 40 ms of real time and advances the main looper by the same 40 ms. This
        // keeps its posted and delayed work in pace with real threads.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private static void print(View view) {
        // Views without an id are not printed, but their children are still visited below.
        if (view.getId() > 0 && view.isShown()) {
            String line = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable frame = (BitmapDrawable) ((ImageView) view).getDrawable();
                line += " shows " + frame.getBitmap().getWidth() + "x" + frame.getBitmap().getHeight();
            }
            if (view.isClickable()) {
                line += view.isEnabled() ? " enabled" : " disabled";
            }
            System.out.println("  " + line);
        }
        // Walks all children even of unprinted groups; children of a hidden group fail isShown and
        // so print nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
