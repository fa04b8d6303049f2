package com.ralvomex.air.manager;

import com.live555.rtsp.RTSPClient;
import com.ralvomex.air.config.Appconfig;

/**
 * RTSP任务管理器类: 每次startRTSP都在新线程中运行一次RTSP会话
 */
public class RtspTaskManager {

    private static RtspTaskManager _manager;

    /**
     * Lazy singleton with no locking.
     */
    public static RtspTaskManager getInstance() {
        if (_manager == null) {
            _manager = new RtspTaskManager();
        }
        return _manager;
    }

    /**
     * Starts one RTSP session against Appconfig's RTSP_URL on a new thread. The session runs until
     * RTSPClient.stop() or an error; status goes to the RTSP info listener.
     */
    public void startRTSP() {
        final String url = Appconfig.getInstance().RTSP_URL;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RTSPClient.start(url);
            }
        }, "RTSP");
        // Daemon, so a session still running does not keep a plain JVM (tests) from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
