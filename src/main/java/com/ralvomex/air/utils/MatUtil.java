package com.ralvomex.air.utils;

import org.opencv.core.Core;
import org.opencv.core.Mat;

import java.util.Arrays;

/**
 * Mat 图像工具类
 */
public class MatUtil {

    /**
     * Puts a and b side by side (3D mode). Both need the same rows and type; the result is a new
     * Mat a.cols() + b.cols() wide.
     */
    public static Mat mergeCols(Mat a, Mat b) {
        Mat dst = new Mat();
        Core.hconcat(Arrays.asList(a, b), dst);
        return dst;
    }
}
