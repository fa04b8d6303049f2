// Stand-in for the live555-based RTSP library's video callback interface (com.live555.rtsp).
package com.live555.rtsp;

public interface RTSPVideoListener {
    /** One H.264 access unit in Annex-B form; data is a fresh array of exactly iLen bytes. */
    void videoCallBack(byte[] data, int iLen);
}
