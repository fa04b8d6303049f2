package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android glue (Debian's OpenCV jar has none): copies an RGB, RGBA or gray
 * Mat of 8-bit pixels into a Bitmap of the same size.
 */
public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0, p = 0; i < pixels.length; i++, p += channels) {
            int r = data[p] & 0xFF;
            int g = channels > 2 ? data[p + 1] & 0xFF : r;
            int b = channels > 2 ? data[p + 2] & 0xFF : r;
            int a = channels == 4 ? data[p + 3] & 0xFF : 0xFF;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
