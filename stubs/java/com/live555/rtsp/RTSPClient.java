// Stand-in for the live555-based native RTSP client (com.live555.rtsp.RTSPClient): a small
// plain-Java RTSP client (RTP interleaved over TCP, H.264 per RFC 6184) with the same static API.
package com.live555.rtsp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub sends no credentials and no keep-alive requests, and its socket timeout of TIMEOUT_MS
 * means a stream silent for 5 s ends the session with -1 and, once playing, with no info message.
 */
public class RTSPClient {
    private static final int TIMEOUT_MS = 5000;
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private static volatile RTSPVideoListener videoListener;
    private static volatile RTSPInfoListener infoListener;
    private static volatile Session current;

    public static void setRTSPVideoListener(RTSPVideoListener listener) {
        videoListener = listener;
    }

    public static void setRTSPInfoListener(RTSPInfoListener listener) {
        infoListener = listener;
    }

    /** Ends the running session, if any, by closing its socket; start() then returns. */
    public static void stop() {
        Session s = current;
        if (s != null) s.close();
    }

    /**
     * Runs one session on the calling thread until stop() or an error. Returns 0 when ended by
     * stop(), -1 on failure. A session already running is stopped first.
     */
    public static int start(String url) {
        Session s = new Session();
        Session old = current;
        current = s;
        if (old != null) old.close();
        try {
            s.run(url);
            return 0;
        } catch (Exception e) {
            // A session closed by stop(), or replaced by a newer start(), ends with 0 and no info
            // message, because its socket failure is expected.
            if (s.stopped) return 0;
            if (!s.playing) {
                String m = e.getMessage();
                info(m != null && m.contains("Network is unreachable") ? "Network is unreachable" : "Connect Fail");
            }
            return -1;
        } finally {
            try {
                s.socket.close();
            } catch (IOException ignored) {
            }
            if (current == s) current = null;
        }
    }

    private static void info(String msg) {
        RTSPInfoListener l = infoListener;
        if (l != null) l.infoCallBack(msg);
    }

    private static final class Response {
        int status;
        final Map<String, String> headers = new HashMap<>();
        String body = "";
    }

    private static final class Session {
        final Socket socket = new Socket();
        volatile boolean stopped;
        volatile boolean playing;
        private DataInputStream in;
        private OutputStream out;
        private int cseq;
        private String sessionId;
        private int rtpChannel = 0;
        private int payloadType = -1;
        private byte[] sprop;

        // access unit being assembled
        private final ByteArrayOutputStream au = new ByteArrayOutputStream();
        private long auTs;
        private boolean auPic, inFu, haveSps, havePps;

        void close() {
            stopped = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void run(String url) throws Exception {
            URI u = new URI(url);
            int port = u.getPort() < 0 ? 554 : u.getPort();
            socket.connect(new InetSocketAddress(u.getHost(), port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();

            Response r = request("DESCRIBE", url, "Accept: application/sdp\r\n");
            String base = r.headers.get("content-base");
            if (base == null) base = r.headers.get("content-location");
            if (base == null) base = url;

            // SDP: first video section's control, payload type and sprop-parameter-sets
            String sessionControl = null, trackControl = null;
            boolean seenMedia = false;
            int video = 0; // 0 before, 1 inside, 2 after the first m=video section
            for (String line : r.body.split("\r?\n")) {
                line = line.trim();
                if (line.startsWith("m=")) {
                    seenMedia = true;
                    if (video == 0 && line.startsWith("m=video")) {
                        video = 1;
                        String[] f = line.split(" ");
                        if (f.length > 3) payloadType = Integer.parseInt(f[3]);
                    } else if (video == 1) {
                        video = 2;
                    }
                } else if (line.startsWith("a=control:")) {
                    String v = line.substring(10).trim();
                    if (!seenMedia) sessionControl = v;
                    else if (video == 1) trackControl = v;
                } else if (video == 1 && line.startsWith("a=rtpmap:") && line.toUpperCase().contains("H264")) {
                    payloadType = Integer.parseInt(line.substring(9, line.indexOf(' ')).trim());
                } else if (video == 1 && line.startsWith("a=fmtp:") && line.contains("sprop-parameter-sets=")) {
                    String v = line.substring(line.indexOf("sprop-parameter-sets=") + 21);
                    if (v.indexOf(';') >= 0) v = v.substring(0, v.indexOf(';'));
                    ByteArrayOutputStream ps = new ByteArrayOutputStream();
                    for (String b64 : v.split(",")) {
                        if (b64.trim().isEmpty()) continue;
                        ps.write(START_CODE);
                        ps.write(Base64.getDecoder().decode(b64.trim()));
                    }
                    sprop = ps.toByteArray();
                }
            }
            if (video == 0) throw new IOException("no video track");

            r = request("SETUP", resolve(base, trackControl), "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
            String s = r.headers.get("session");
            if (s == null) throw new IOException("no session");
            sessionId = s.split(";")[0].trim();
            String t = r.headers.get("transport");
            if (t != null && t.contains("interleaved=")) {
                String v = t.substring(t.indexOf("interleaved=") + 12).split("[-;]")[0];
                rtpChannel = Integer.parseInt(v.trim());
            }

            request("PLAY", resolve(base, sessionControl), "");
            playing = true;
            info("Connect Success");

            while (true) {
                int b = in.readUnsignedByte();
                if (b != '$') {
                    readMessage(b); // a stray RTSP message; ignore it
                    continue;
                }
                int ch = in.readUnsignedByte();
                byte[] p = new byte[in.readUnsignedShort()];
                in.readFully(p);
                if (ch == rtpChannel) onRtp(p, p.length);
            }
        }

        private static String resolve(String base, String control) {
            if (control == null || control.equals("*")) return base;
            if (control.toLowerCase().startsWith("rtsp://")) return control;
            return base.endsWith("/") ? base + control : base + "/" + control;
        }

        private Response request(String method, String uri, String extra) throws IOException {
            String req = method + " " + uri + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n"
                    + (sessionId != null ? "Session: " + sessionId + "\r\n" : "") + extra + "\r\n";
            out.write(req.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            while (true) {
                int b = in.readUnsignedByte();
                if (b == '$') { // interleaved data before the reply: skip it
                    in.readUnsignedByte();
                    in.skipNBytes(in.readUnsignedShort());
                    continue;
                }
                Response r = readMessage(b);
                if (r == null) continue; // a request from the server
                // Any status other than 200, a 401 challenge included, ends the session; before
                // PLAY that is reported as Connect Fail.
                if (r.status != 200) throw new IOException("RTSP " + method + " status " + r.status);
                return r;
            }
        }

        /** Reads an RTSP message whose first byte was already read; null if it is not a reply. */
        private Response readMessage(int first) throws IOException {
            String start = (char) first + readLine();
            Response r = new Response();
            String line;
            while (!(line = readLine()).isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) r.headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
            }
            String len = r.headers.get("content-length");
            if (len != null) {
                byte[] body = new byte[Integer.parseInt(len)];
                in.readFully(body);
                r.body = new String(body, StandardCharsets.ISO_8859_1);
            }
            if (!start.startsWith("RTSP/")) return null;
            String[] f = start.split(" ");
            r.status = f.length > 1 ? Integer.parseInt(f[1]) : 0;
            return r;
        }

        private String readLine() throws IOException {
            StringBuilder sb = new StringBuilder();
            int b;
            while ((b = in.readUnsignedByte()) != '\n') {
                if (b != '\r') sb.append((char) b);
            }
            return sb.toString();
        }

        private void onRtp(byte[] p, int len) {
            if (len < 12 || (p[0] & 0xC0) != 0x80) return;
            if (payloadType >= 0 && (p[1] & 0x7F) != payloadType) return;
            boolean marker = (p[1] & 0x80) != 0;
            long ts = ((p[4] & 0xFFL) << 24) | ((p[5] & 0xFF) << 16) | ((p[6] & 0xFF) << 8) | (p[7] & 0xFF);
            int off = 12 + 4 * (p[0] & 0x0F);
            if ((p[0] & 0x10) != 0 && off + 4 <= len) {
                off += 4 + 4 * (((p[off + 2] & 0xFF) << 8) | (p[off + 3] & 0xFF));
            }
            int end = (p[0] & 0x20) != 0 ? len - (p[len - 1] & 0xFF) : len;
            if (off >= end) return;

            // A change of RTP timestamp closes the previous access unit even without a marker bit,
            // so a missing marker packet does not merge two frames.
            if (au.size() > 0 && ts != auTs) flush();
            auTs = ts;
            int type = p[off] & 0x1F;
            if (type >= 1 && type <= 23) {
                addNal(p, off, end - off);
            } else if (type == 24) { // STAP-A
                int i = off + 1;
                while (i + 2 <= end) {
                    int n = ((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF);
                    i += 2;
                    if (n == 0 || i + n > end) break;
                    addNal(p, i, n);
                    i += n;
                }
            } else if (type == 28 && end - off > 2) { // FU-A
                int fu = p[off + 1];
                if ((fu & 0x80) != 0) {
                    au.write(START_CODE, 0, 4);
                    au.write((p[off] & 0xE0) | (fu & 0x1F));
                    noteType(fu & 0x1F);
                    inFu = true;
                }
                // Fragments whose start fragment never arrived are dropped, since only a start bit
                // sets inFu.
                if (inFu) au.write(p, off + 2, end - off - 2);
                if ((fu & 0x40) != 0) inFu = false;
            }
            if (marker) flush();
        }

        private void addNal(byte[] p, int off, int n) {
            au.write(START_CODE, 0, 4);
            au.write(p, off, n);
            noteType(p[off] & 0x1F);
        }

        private void noteType(int type) {
            if (type == 7) haveSps = true;
            else if (type == 8) havePps = true;
            else if (type >= 1 && type <= 5) auPic = true;
        }

        /** Hands the assembled access unit to the listener, with SDP parameter sets if still needed. */
        private void flush() {
            if (au.size() == 0) return;
            byte[] data = au.toByteArray();
            // The SDP sprop-parameter-sets go in front of a picture only while SPS and PPS have
            // not both been seen; once added, the flags stay set, so they are never added again.
            if (auPic && !(haveSps && havePps) && sprop != null) {
                byte[] all = new byte[sprop.length + data.length];
                System.arraycopy(sprop, 0, all, 0, sprop.length);
                System.arraycopy(data, 0, all, sprop.length, data.length);
                data = all;
                haveSps = havePps = true;
            }
            au.reset();
            auPic = false;
            inFu = false;
            RTSPVideoListener l = videoListener;
            if (l != null) l.videoCallBack(data, data.length);
        }
    }
}
