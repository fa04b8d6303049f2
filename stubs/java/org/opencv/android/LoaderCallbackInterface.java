package org.opencv.android;

/**
 * Stand-in for OpenCV's Android glue (Debian's OpenCV jar has none): the load result callback.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
