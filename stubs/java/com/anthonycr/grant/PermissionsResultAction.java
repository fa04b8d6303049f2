package com.anthonycr.grant;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Grant library (not served): told once whether the permissions it waits for were
 * all granted, or which one was refused.
 */
public abstract class PermissionsResultAction {
    final Set<String> mWaiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
