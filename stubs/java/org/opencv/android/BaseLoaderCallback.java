package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OpenCV's Android glue (Debian's OpenCV jar has none): logs a failed load.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV could not be loaded: " + status);
        }
    }
}
