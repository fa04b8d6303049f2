package com.ralvomex.air.utils;

import com.ralvomex.air.config.Appconfig;

import org.opencv.core.Rect;

/**
 * Builds the track order from the tracked box, in the shape of the fixed track string:
 * header, 0xFA, turn, 0xFA, height, 0xFA, distance, 0xFF.
 */
public class SendDataOrder {

    private static SendDataOrder _order;
    /**
     * Each value is the mean of the last FILTER_SIZE frames since setTrackDataFilter.
     */
    private static final int FILTER_SIZE = 5;
    private final int[][] history = new int[3][FILTER_SIZE];
    private int count = 0;

    public static SendDataOrder getInstance() {
        if (_order == null) {
            _order = new SendDataOrder();
        }
        return _order;
    }

    /**
     * A new target: the smoothing starts afresh.
     */
    public void setTrackDataFilter() {
        count = 0;
    }

    /**
     * turn: 100 plus the box centre's horizontal offset, the frame's edges giving 0 and 200.
     * height: the vertical offset scaled 0..100, bit 7 set when the target is above centre.
     * distance: the change of the box's area against the init box, 0..100, bit 7 set when it grew.
     */
    public void sendTrackOrder(Rect tracking, Rect init, int width, int height) {
        double dx = tracking.x + tracking.width / 2.0 - width / 2.0;
        double dy = height / 2.0 - (tracking.y + tracking.height / 2.0);
        double initArea = Math.max(1, init.area());
        int turn = smooth(0, clamp(100 + dx * 200 / width, 0, 200));
        int up = smooth(1, clamp(dy * 200 / height, -100, 100));
        int grow = smooth(2, clamp((tracking.area() - initArea) * 100 / initArea, -100, 100));
        count++;

        byte[] order = new byte[]{
                (byte) (Appconfig.getInstance().getCardRecording() ? 0xFF : 0xFE),
                (byte) 0xFA,
                (byte) turn,
                (byte) 0xFA,
                (byte) (Math.abs(up) | (up > 0 ? 0x80 : 0)),
                (byte) 0xFA,
                (byte) (Math.abs(grow) | (grow > 0 ? 0x80 : 0)),
                (byte) 0xFF
        };
        UdpClientConnecter.getInstance().sendStr(order);
    }

    private int smooth(int index, int value) {
        history[index][count % FILTER_SIZE] = value;
        int n = Math.min(count + 1, FILTER_SIZE);
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += history[index][i];
        }
        return Math.round((float) sum / n);
    }

    private static int clamp(double value, int min, int max) {
        return (int) Math.max(min, Math.min(max, Math.round(value)));
    }
}
