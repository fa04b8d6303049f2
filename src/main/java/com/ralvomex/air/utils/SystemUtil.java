/*
 * Reports the phone maker's brand name as the system build gives it.
 */
package com.ralvomex.air.utils;

import android.os.Build;

public class SystemUtil {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
