/*
 * Formats a recording length in seconds as zero-padded minutes and seconds, such as 125 giving
 * "02:05"; zero gives an empty string and minutes above 99 print in full.
 */
package com.ralvomex.air.utils;

/**
 * 格式化录像时间的方法类
 */

public class TimeUtil {
    public static String formatRecordTime(int recordTime) {
        if (recordTime == 0) return "";
        int minutesInt = recordTime / 60;
        int minutesRecording = recordTime % 60;

        String minute;
        String second;
        if (minutesRecording < 10) {
            second = "0" + minutesRecording;
        } else {
            second = minutesRecording + "";
        }

        if (minutesInt < 10) {
            minute = "0" + minutesInt;
        } else {
            minute = minutesInt + "";
        }

        return minute + ":" + second;
    }
}
