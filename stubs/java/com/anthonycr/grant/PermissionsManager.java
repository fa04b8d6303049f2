/*
 * Collects the manifest permissions not yet granted into the action's waiting set; if there are
 * none, onGranted runs at once, otherwise the action waits until notifyPermissionsChange reports a
 * refusal (onDenied with the first one) or all of them granted.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Grant library (not served): asks the activity for the manifest's permissions
 * that are not granted yet and reports the results to the waiting actions.
 */
public class PermissionsManager {
    private static PermissionsManager sInstance;
    private final List<PermissionsResultAction> mActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] declared = null;
        try {
            declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (declared != null) {
            for (String permission : declared) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    action.mWaiting.add(permission);
                }
            }
        }
        if (action.mWaiting.isEmpty()) {
            action.onGranted();
            return;
        }
        mActions.add(action);
        ActivityCompat.requestPermissions(activity, action.mWaiting.toArray(new String[0]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<PermissionsResultAction> it = mActions.iterator();
        while (it.hasNext()) {
            PermissionsResultAction action = it.next();
            String denied = null;
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (!action.mWaiting.contains(permissions[i])) {
                    continue;
                }
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    action.mWaiting.remove(permissions[i]);
                } else {
                    denied = permissions[i];
                    break;
                }
            }
            if (denied != null) {
                it.remove();
                action.onDenied(denied);
            } else if (action.mWaiting.isEmpty()) {
                it.remove();
                action.onGranted();
            }
        }
    }
}
