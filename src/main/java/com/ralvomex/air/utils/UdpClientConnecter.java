package com.ralvomex.air.utils;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 一、功能描述：<br>
 * 该类主要是封装了常用的UDP连接方法，如创建一条连接等
 */
public class UdpClientConnecter {
    private static UdpClientConnecter mUdpClientConnector;

    private Thread mSendThread;
    private volatile boolean isSend = false;
    private String mSendHexString;

    private static DatagramSocket socket;
    private static InetAddress serverAddress;

    /**
     * Lazy singleton with no locking. The socket, server address and sender thread are made with
     * each new instance: the first, and the next one after releaseSocket. If the socket throws, the
     * trace is printed and the socket and address stay null.
     */
    public static UdpClientConnecter getInstance() {
        if (mUdpClientConnector == null) {
            mUdpClientConnector = new UdpClientConnecter();
            try {
                socket = new DatagramSocket();
                // The 3000 ms timeout applies to receive calls; send is not affected.
                socket.setSoTimeout(3000);
                serverAddress = InetAddress.getByName(System.getProperty("udp.host", "192.168.201.1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUdpClientConnector.createConnector();
        }
        return mUdpClientConnector;
    }


    /**
     * 启动发送线程, 将待发送数据发送到服务器的8888端口
     */
    public void createConnector() {
        // Only one sender thread is made per instance; later calls do nothing. It ends when
        // releaseSocket drops the instance.
        if (mSendThread == null) {
            mSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mUdpClientConnector == UdpClientConnecter.this) {
                        if (isSend) {
                            // The flag is cleared before the string is read, so a string given
                            // during the send is sent next rather than dropped, and a failed string
                            // is not sent again.
                            isSend = false;
                            try {
                                // The packet holds the UTF-8 text, not raw bytes. The frame {0xCC,
                                // 0x64} goes out as "CC 64 ", which is 6 ASCII bytes.
                                byte[] buf = mSendHexString.getBytes("utf-8");
                                DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddress, 8888);
                                socket.send(packet);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mSendThread.start();
        }
    }

    /**
     * 发送数据,异步
     */
    public void sendStr(byte[] data) {
        /*
        字节转十六进制字符串
         */
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        // Each byte becomes two uppercase hex digits and a space, so an 8-byte frame yields 24
        // characters, ending in a space.
        StringBuilder hexChars = new StringBuilder("");
        for (int j = 0; j < data.length; j++) {
            int v = data[j] & 0xFF;
            hexChars.append(hexArray[v >> 4]);
            hexChars.append(hexArray[v & 0x0F]);
            hexChars.append(' ');
        }
        mSendHexString = hexChars.toString();
        isSend = true;
        Log.e("=====", mSendHexString);
    }

    /**
     * 发送数据,异步
     */
    public void sendStr(String hexString) {
        // The text is sent as given, with no hex conversion.
        mSendHexString = hexString;
        isSend = true;
    }

    public void releaseSocket() {
        socket.close();
        mUdpClientConnector = null;
    }
}
