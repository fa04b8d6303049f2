/*
 * Exposes permission names as string constants for use in code.
 */
package com.ralvomex.kdcd;

public final class Manifest {
  public static final class permission {
    public static final String BLUETOOTH_PRIVILEGED = "android.permission.BLUETOOTH_PRIVILEGED";
  }
}
