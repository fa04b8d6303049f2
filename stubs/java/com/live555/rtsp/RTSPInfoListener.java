// Stand-in for the live555-based RTSP library's status callback interface (com.live555.rtsp).
package com.live555.rtsp;

public interface RTSPInfoListener {
    /** "Connect Success", "Network is unreachable" or "Connect Fail". */
    void infoCallBack(String msg);
}
