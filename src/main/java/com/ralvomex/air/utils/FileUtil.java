/*
 * Lists, decodes and thumbnails the album's media files with three independent static helpers that
 * share no state. getPictures returns the regular files of one folder in name order.
 * revitionImageSize decodes an image shrunk close to a target size. getVideoThumbnail takes one
 * frame from a video.
 */
package com.ralvomex.air.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    /**
     * The paths of the files in the folder, by name.
     */
    public static List<String> getPictures(String folder) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles gives null when the folder is missing or not a folder, and the empty list is
        // returned then.
        if (files != null) {
            // File sorts by its path string, which is the name order within one folder; subfolders
            // are dropped in the loop.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Decodes the image scaled down by a power of two to about width x height.
     */
    public static Bitmap revitionImageSize(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's width and height, so no pixel memory is taken
        // yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Can't read image " + path);
        }
        int sample = 1;
        // Doubles the sample while the halved image still covers the target, so the result is
        // never smaller than asked. Example: 4000x3000 for 1000x750 tries 2 (2000x1500, fits),
        // then 4 (1000x750, fits), then stops at 8 (500x375), so the image decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Can't decode image " + path);
        }
        return bitmap;
    }

    /**
     * A frame of the video, or null when it can't be read.
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on both the return and the null path, so the retriever is always released;
                // a failing release is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
