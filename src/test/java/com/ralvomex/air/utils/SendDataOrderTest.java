/*
 * Sends track orders through SendDataOrder and reads the resulting datagrams on port 8888. The Udp
 * socket is bound before the connector is created, and each expected string is the exact text of
 * one datagram.
 */
package com.ralvomex.air.utils;

import static org.junit.Assert.assertEquals;

import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.support.Udp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendDataOrderTest {

    @Test
    public void orderScalesOffsetsAndAreaAndSmoothsFromEachNewTarget() throws Exception {
        try (Udp udp = new Udp()) {
            UdpClientConnecter.getInstance().createConnector();
            SendDataOrder order = SendDataOrder.getInstance();
            // OpenCV Rect takes x, y, width, height: init is 20x20 centred at (100, 50), the
            // middle of the 200x100 frame. upRightGrown is centred at (190, 10) with twice init's
            // area, and downLeftShrunk at (5, 90) with half.
            Rect init = new Rect(90, 40, 20, 20);
            Rect upRightGrown = new Rect(170, 0, 40, 20);
            Rect downLeftShrunk = new Rect(0, 80, 10, 20);
            order.setTrackDataFilter();
            order.sendTrackOrder(upRightGrown, init, 200, 100);
            assertEquals("FE FA BE FA D0 FA E4 FF ", udp.next(s -> true));
            order.sendTrackOrder(downLeftShrunk, init, 200, 100);
            assertEquals("FE FA 62 FA 00 FA 99 FF ", udp.next(s -> true));
            // The filter is set again before the third order, and with card recording on the
            // datagram is expected to begin with FF instead of FE.
            order.setTrackDataFilter();
            Appconfig.getInstance().setCardRecording(true);
            order.sendTrackOrder(downLeftShrunk, init, 200, 100);
            assertEquals("FF FA 05 FA 50 FA 32 FF ", udp.next(s -> true));
        }
    }
}
