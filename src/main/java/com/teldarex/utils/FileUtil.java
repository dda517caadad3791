package com.teldarex.utils;

import android.os.Environment;
import android.util.Patterns;

import java.io.File;
import java.io.IOException;

/**
 * File and input helpers shared by the screens.
 */
public class FileUtil {

    /**
     * A fresh file of this name in external storage, an earlier one replaced; null when it can't
     * be made.
     */
    public static File createFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            if (file.exists() && !file.delete()) {
                return null;
            }
            return file.createNewFile() ? file : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
