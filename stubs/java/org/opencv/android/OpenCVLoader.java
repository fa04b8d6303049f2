package org.opencv.android;

import android.content.Context;

import org.opencv.core.Core;

/**
 * Stand-in for OpenCV's Android glue (Debian's OpenCV jar has none): loads Debian's OpenCV JNI
 * library. There is no OpenCV Manager to ask, so initAsync reports a failed load.
 */
public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
