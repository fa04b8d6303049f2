package com.ralvomex.air.support;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * Reads the control datagrams the app sends to udp.host:8888.
 */
public final class Udp implements AutoCloseable {
    private final DatagramSocket socket;

    public Udp() throws Exception {
        socket = new DatagramSocket(8888, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(3000);
    }

    /**
     * The next datagram's text that matches, waiting up to 3 s for each datagram.
     */
    public String next(Predicate<String> match) throws Exception {
        byte[] buf = new byte[256];
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (match.test(text)) {
                return text;
            }
        }
        throw new AssertionError("no matching datagram");
    }

    /**
     * The last matching datagram that arrives within 150 ms, the ones queued before it skipped.
     */
    public String latest(Predicate<String> match) throws Exception {
        String found = next(match);
        for (long end = System.currentTimeMillis() + 150; System.currentTimeMillis() < end; ) {
            found = next(match);
        }
        return found;
    }

    @Override
    public void close() {
        socket.close();
    }
}
