/*
 * Integer codes, named for network shortage, connection success, connection failure and showing
 * the recording time.
 */
package com.ralvomex.air.config;

public class MsgHandler {

    public static final int HANDLER_NET_LESS = 1;
    public static final int HANDLER_CONNECT_SUCCESS = 2;
    public static final int HANDLER_CONNECT_FAIL = 3;
    public static final int MSG_SHOW_RECORDING_TIME = 260;

}
