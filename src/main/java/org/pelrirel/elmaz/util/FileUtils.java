package org.pelrirel.elmaz.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File getOrCreatePhotosDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Elmaz");
        // mkdir creates only the last level; its result is ignored, so the returned directory may
        // not exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * mkdirs also creates the missing parent "Elmaz" directory.
     */
    public static File getOrCreateTempDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Elmaz/temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void clearTempDir() {
        File dir = getOrCreateTempDir();
        // list() returns null if the directory could not be created or read; then nothing is
        // removed. Only direct files are removed; subdirectories that are not empty stay.
        String[] children = dir.list();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            new File(dir, children[i]).delete();
        }
    }

}
