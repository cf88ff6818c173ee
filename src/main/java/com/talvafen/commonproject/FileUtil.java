package com.talvafen.commonproject;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's output folders live in the Pictures folder of external storage.
 */
public class FileUtil {
    public static String getFolderName(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).getPath();
    }

    /**
     * A new, time-stamped file in the folder of that name; the folder is created when missing.
     */
    public static File getNewFile(Context context, String name) {
        File folder = new File(getFolderName(name));
        folder.mkdirs();
        return new File(folder, name + "_" + System.currentTimeMillis() + ".jpg");
    }
}
