package com.ralvomex.air.utils;

import java.io.File;

public class DeleteFileUtil {

    /**
     * Deletes the file, or the folder with all it holds. False when nothing was there or a part
     * could not be deleted.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child.getPath())) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
