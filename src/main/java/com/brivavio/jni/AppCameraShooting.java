/*
 * Declares static native entry points backed by the mp4v2 library, which is loaded once when the
 * class initializes.
 */
package com.brivavio.jni;

public class AppCameraShooting{

	static {
		System.loadLibrary("mp4v2");
	}
	
	public static native boolean mp4init(String fileName, int fbase);
		
	public static native void mp4packAudio(byte[] buffer, int nSize);

	public static native void mp4packVideo(byte[] buffer, int bytes, int isIFrame);
	
	public static native void mp4close();

}
