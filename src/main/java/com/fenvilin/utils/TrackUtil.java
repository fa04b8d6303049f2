/*
 * Wraps a native handle obtained from the Context at construction, passing each OpenCV Mat's
 * native address and a Rect, together with that handle, to native init and per-frame calls.
 */
package com.fenvilin.utils;

import android.content.Context;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class TrackUtil {
	
	/**
	 * Zero until the constructor stores the handle returned by getNativeObj.
	 */
	private long mNativeObj = 0;
	
	public TrackUtil(Context context) {
		mNativeObj = getNativeObj(context);
	}
	
	public void initTrackJNI(Mat image, Rect boundingBox) {
		
		initTrack(mNativeObj, image.getNativeObjAddr(), boundingBox);
	}
	
	public void processFrameTrackJNI(Mat image, Rect boundingBox) {
		
		processFrameTrack(mNativeObj, image.getNativeObjAddr(), boundingBox);
	}
	
	private static native long getNativeObj(Context context);
	
	private static native void initTrack(long mNativeObj, long imgAddress, Rect boundingBox);
	
	private static native void processFrameTrack(long mNativeObj, long imgAddress, Rect boundingBox);
	
	
}
