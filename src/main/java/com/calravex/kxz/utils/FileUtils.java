/*
 * Path of the kxz folder on external storage, computed once when the class loads. The update test
 * expects the apk there.
 */
package com.calravex.kxz.utils;

import android.os.Environment;

public class FileUtils {
    public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kxz";
}
