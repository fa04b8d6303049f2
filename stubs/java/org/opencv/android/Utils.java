package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android glue (Debian's OpenCV jar has none): copies an RGB Mat of 8-bit
 * pixels into a Bitmap of the same size.
 */
public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        byte[] data = new byte[width * height * 3];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0, p = 0; i < pixels.length; i++, p += 3) {
            pixels[i] = 0xFF000000 | (data[p] & 0xFF) << 16 | (data[p + 1] & 0xFF) << 8 | data[p + 2] & 0xFF;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
