/*
 * Lazily created singleton that holds the photo and video counts and a card-recording flag, and
 * builds storage paths under the public DCIM directory. Videos go in an RZVideo folder and photos
 * in an RZPhoto folder; each folder is created on demand whenever a path is requested. New file
 * names are timestamps with one-second resolution, so two captures in the same second map to the
 * same path.
 */
package com.ralvomex.air.config;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Appconfig {

    private static Appconfig _config;
    //视频地址
    public final String RTSP_URL = System.getProperty("rtsp.url", "rtsp://device.example");


    /**
     * The album fragments set these counts to the number of files they list on each load.
     */
    private int photoNums = 0;
    private int videoNums = 0;
    private boolean isCardRecording = false;

    /**
     * Resolved once, when the singleton is constructed.
     */
    public final String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    public Appconfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Appconfig getInstance() {
        if (_config == null) {
            _config = new Appconfig();
        }
        return _config;
    }

    public void setPhotoNums(int photo) {
        photoNums = photo;
    }

    public int getPhotoNums() {
        return photoNums;
    }

    public void setVideoNums(int video) {
        videoNums = video;
    }

    public int getVideoNums() {
        return videoNums;
    }

    public void setCardRecording(boolean state) {
        isCardRecording = state;
    }

    public boolean getCardRecording() {
        return isCardRecording;
    }

    /**
     * 录制视频后的存储
     */
    public String getVideo() {
        // Produces names like yyyyMMdd-HHmmss.mp4, which is 19 characters; the album lists rely on
        // this length when they show names.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String date = format.format(new Date(System.currentTimeMillis()));
        File path = new File(ALBUM_PATH, "RZVideo");
        if (!path.exists()) path.mkdirs();
        return path.getAbsolutePath() + File.separator + date + ".mp4";
    }


    /**
     * video 文件地址
     */
    public String getVideoPath() {
        File path = new File(ALBUM_PATH, "RZVideo");
        if (!path.exists()) path.mkdirs();
        return path.getAbsolutePath();
    }

    /**
     * 照片的存储
     */
    public File getPhoto() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String date = format.format(new Date(System.currentTimeMillis()));
        File path = new File(ALBUM_PATH, "RZPhoto");
        if (!path.exists()) path.mkdirs();
        File dest = new File(path.getAbsolutePath() + File.separator, date + ".jpg");
        // An existing file at the same timestamped path is deleted first, so a capture in the same
        // second replaces the earlier one.
        if (dest.exists()) {
            dest.delete();
        }
        return dest;
    }

    /**
     * photo 文件地址
     */
    public String getPhotoPath() {

        File path = new File(ALBUM_PATH, "RZPhoto");
        if (!path.exists()) path.mkdirs();
        return path.getAbsolutePath();
    }
}
