package com.ralvomex.air.utils;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;

/**
 * H.264 (Annex-B) 解码为 RGB Mat, 使用 jcodec 的 H264Decoder.
 * The decoder keeps SPS/PPS and reference frames across calls, so buffers must come in stream
 * order from one thread. Mats are made in decode; frames can come before onResume loads OpenCV's
 * library, so the constructor loads it too.
 */
public class H264DecoderImg {

    // Largest picture this buffer holds: 1920x1088.
    private static final int MAX_W = 1920, MAX_H = 1088;

    private final H264Decoder decoder = new H264Decoder();
    private final byte[][] buffer = Picture.create(MAX_W, MAX_H, ColorSpace.YUV420J).getData();
    private byte[] i420;

    public H264DecoderImg() {
        OpenCVLoader.initDebug();
    }

    /**
     * Decodes one access unit. Returns the picture as RGB (CV_8UC3) at its cropped size, or null
     * when the buffer holds no picture (for example only SPS/PPS) or cannot be decoded.
     */
    public Mat decode(byte[] data, int len) {
        Picture pic;
        try {
            pic = decoder.decodeFrame(ByteBuffer.wrap(data, 0, len), buffer);
        } catch (Exception e) {
            return null;
        }
        if (pic == null) return null;

        int w = pic.getCroppedWidth(), h = pic.getCroppedHeight();
        Rect crop = pic.getCrop();
        int cx = crop == null ? 0 : crop.getX(), cy = crop == null ? 0 : crop.getY();
        int size = w * h * 3 / 2;
        if (i420 == null || i420.length != size) i420 = new byte[size];

        // I420: full Y plane, then U and V at half size. jcodec stores samples minus 128.
        int pos = 0;
        for (int plane = 0; plane < 3; plane++) {
            int shift = plane == 0 ? 0 : 1;
            int stride = pic.getPlaneWidth(plane);
            byte[] src = pic.getPlaneData(plane);
            int pw = w >> shift, ph = h >> shift, px = cx >> shift, py = cy >> shift;
            for (int y = 0; y < ph; y++) {
                int s = (py + y) * stride + px;
                for (int x = 0; x < pw; x++) {
                    i420[pos++] = (byte) (src[s + x] ^ 0x80);
                }
            }
        }

        Mat yuv = new Mat(h * 3 / 2, w, CvType.CV_8UC1);
        Mat rgb = new Mat();
        yuv.put(0, 0, i420);
        Imgproc.cvtColor(yuv, rgb, Imgproc.COLOR_YUV2RGB_I420);
        return rgb;
    }
}
