/*
 * Gives a timestamp base name for temporary files and the temp folder path inside the app cache.
 */
package com.evnoto.mp.sdk.core.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    /**
     * 以当前时间生成文件名（不含后缀）
     */
    public static String getFileName() {
        // Seventeen digits down to milliseconds; calls within one millisecond collide.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 临时文件目录，以分隔符结尾
     */
    public static String getTempFileDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "temp" + File.separator;
    }
}
