/*
 * Runs a thread that every 40 ms rebuilds an eight-byte control frame from fields that the setters
 * write and hands it to UdpClientConnecter. Each pass packs the two slider values into byte 6,
 * XORs the check byte and puts the recording flag in bit 0 of byte 0, unless tracking mode skips
 * all of that. The same loop posts a recording-time message every 25 passes while recording. It
 * also posts an RTSP stop, and later a restart, to the handler unless resetDropFrames keeps
 * resetting the counter. The first getInstance call builds the connector and starts the loop.
 */
package com.ralvomex.air.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.live555.rtsp.RTSPClient;
import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.config.MsgHandler;
import com.ralvomex.air.manager.RtspTaskManager;

import java.lang.ref.WeakReference;

/**
 * 定时任务管理器类
 */

public class TimeTaskManager extends Thread {

    private static TimeTaskManager _manager;
    /**
     * Static flag set by resetTrackingBytes and cleared by resetJoyBytes; while true the loop
     * neither rebuilds nor sends the frame, but the recording and RTSP counters still run.
     */
    private static boolean isTracking = false; //判断是否是跟踪模式

    /**
     * Incremented once per pass, so with no resetDropFrames call the stop is posted after about
     * 3.2 s (80 passes) and the restart after about 6.4 s (161 passes), when the count starts
     * over.
     */
    private static int dropFrames;  //当dropFrames计数为80次时停止RTSP, 超过160次时重启RTSP连接
    private static int run_times;   //全局, 发送周期数

    /**
     * Held weakly so this endless thread does not keep the handler alive; every post and message
     * is skipped while it is unset or cleared.
     */
    private WeakReference<Handler> handlerRef = null;   //handler引用
    private boolean isRecording = false;                //用来判断是否录像

    //控制数据帧
    private byte[] sendBytes = new byte[]{
            (byte) 0xCC, //第1个byte:头
            (byte) 100, //第2个byte:移动
            (byte) 100, //第3个byte:油门
            (byte) 100, //第4个byte:转向
            (byte) 100, //第5个byte:俯仰
            (byte) 0x00, //第6个byte: 0x00
            (byte) 0x00, //第7个byte:动作
            (byte) 0x33 //第8个byte:校验 异或
    };

    private int rbSliderValue = 0;
    private int rSliderValue = 0;
    private int lbSliderValue = 0;
    private int lSliderValue = 0;

    /**
     * Counts passes with a non-zero low nibble in byte 5; the loop never resets it, so only
     * setValidDataNum restarts the 25-pass window, and past 25 newly set low bits are cleared on
     * the next pass.
     */
    private static int sendValidDataNum;   //连续多少个有效帧号, 可以清空。

    public static TimeTaskManager getInstance() {
        if (_manager == null) {
            _manager = new TimeTaskManager();
        }
        return _manager;
    }

    public TimeTaskManager() {
        UdpClientConnecter.getInstance().createConnector();

        if (getState() == Thread.State.NEW) start();
    }

    /**
     * 设置callback
     */
    public void setHandleCallBack(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    public void resetDropFrames() {
        dropFrames = 0;
    }

    public void startRecordTask() {
        isRecording = true;
    }

    public void stopRecordTask() {
        isRecording = false;
    }

    public void setByte1(byte b) {
        sendBytes[1] = b;
    }

    public void setByte2(byte b) {
        sendBytes[2] = b;
    }

    public void setByte3(byte b) {
        sendBytes[3] = b;
    }

    public void setByte4(byte b) {
        sendBytes[4] = b;
    }

    public void setAndByte5(byte b) {
        sendBytes[5] = (byte) (b & sendBytes[5]);
    }

    public void setOrByte5(byte b) {
        sendBytes[5] = (byte) (b | sendBytes[5]);
    }

    public void setValidDataNum(int validDataNum) {
        sendValidDataNum = validDataNum;
    }

    public void resetJoyBytes() {
        sendBytes[0] = (byte) 0xCC;
        sendBytes[1] = 100;
        sendBytes[2] = 100;
        sendBytes[3] = 100;
        sendBytes[4] = 100;
        sendBytes[5] = 0x00;
        sendBytes[6] = 0x00;
        sendBytes[7] = 0x33;
        isTracking = false;
    }

    public void resetTrackingBytes() {
        sendBytes[0] = (byte) 0xFE;
        sendBytes[1] = (byte) 0xFA;
        sendBytes[2] = (byte) 100;
        sendBytes[3] = (byte) 0xFA;
        sendBytes[4] = 0x00;
        sendBytes[5] = (byte) 0xFA;
        sendBytes[6] = 0x00;
        sendBytes[7] = (byte) 0xFF;
        isTracking = true;
    }

    public void setrbSliderValue(int rbValue) {
        rbSliderValue = rbValue;
    }

    public void setrSliderValue(int rValue) {
        rSliderValue = rValue;
    }

    public void setlbSliderValue(int lbValue) {
        lbSliderValue = lbValue;
    }

    public void setlSliderValue(int lValue) {
        lSliderValue = lValue;
    }

    @Override
    public void run() {
        super.run();

        while (true) {
            if (!isTracking) {
                //有效帧号连续发送超过25帧后清空低4位
                if ((0x0F & sendBytes[5]) > 0) {
                    sendValidDataNum += 1;
                    if (sendValidDataNum > 25) {
                        sendBytes[5] &= 0xF0;
                    }
                }

                // Example: rb = 3 and r = -2 give 3 + 32 = 0x23, bit 3 stays clear and bit 7 is
                // set, so byte 6 is 0xA3; magnitudes up to 7 keep each value clear of the sign
                // bits.
                sendBytes[6] = (byte) (Math.abs(rbSliderValue) + Math.abs((rSliderValue * 16)));

                if (rbSliderValue < 0) {
                    sendBytes[6] |= 0x08;
                } else {
                    sendBytes[6] &= 0xF7;
                }

                if (rSliderValue < 0) {
                    sendBytes[6] |= 0x80;
                } else {
                    sendBytes[6] &= 0x7F;
                }

                // The check byte XORs bytes 1 to 6 only, so the later change to bit 0 of the
                // header leaves it unchanged.
                sendBytes[7] = (byte) (sendBytes[1] ^ sendBytes[2] ^ sendBytes[3] ^ sendBytes[4] ^ sendBytes[5] ^ sendBytes[6]);

                //发送是否录像标志
                if (Appconfig.getInstance().getCardRecording()) {
                    sendBytes[0] |= 0x01;
                } else {
                    sendBytes[0] &= 0xFE;
                }

                // Sent as hex text by the sender thread; if a newer frame arrives before that
                // thread reads the pending one, only the newer is sent.
                UdpClientConnecter.getInstance().sendStr(sendBytes);
            }

            if (isRecording) {
                //录像检测数据帧
                run_times++;
                // run_times is static and is reset only here, so the recording-time message goes
                // out once per 25 recording passes.
                if (run_times == 25) {
                    run_times = 0;
                    if (isRecording && handlerRef != null && handlerRef.get() != null) {
                        Message msg = handlerRef.get().obtainMessage(MsgHandler.MSG_SHOW_RECORDING_TIME);
                        msg.sendToTarget();
                    }
                }
            }

            //丢帧计数到80次时停止RTSP
            dropFrames++;
            if (dropFrames == 80) {
                if (handlerRef != null && handlerRef.get() != null) {
                    handlerRef.get().post(new Runnable() {
                        @Override
                        public void run() {
                            RTSPClient.stop();
                        }
                    });
                }
            }

            if (dropFrames > 160) {
                dropFrames = 0;
                //重新连接RTSP
                if (handlerRef != null && handlerRef.get() != null) {
                    handlerRef.get().post(new Runnable() {
                        @Override
                        public void run() {
                            RtspTaskManager.getInstance().startRTSP();
                        }
                    });
                }
            }

            // The 40 ms pause gives about 25 passes a second, so the 25-pass recording message
            // comes roughly once a second.
            SystemClock.sleep(40);
        }
    }

}
