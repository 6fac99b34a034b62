package com.quarolio.driverpartner.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * Makes the app's folder dirName on external storage, which holds ServiceConstants.apkSavepath.
     * Returns false when the storage is not mounted or the folder can't be made.
     */
    public static boolean createFile(String dirName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        return dir.isDirectory() || dir.mkdirs();
    }
}
