/*
 * Helpers for the app's private file storage. One returns the absolute path of the app's files
 * directory. The other streams a bundled asset to a given path and deletes that path when reading
 * or writing fails.
 */
package app.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 拷贝assets中的文件到指定路径
     */
    public static void copyAssets(Context context, String assetName, String destPath) {
        // Both streams are closed by try-with-resources, and the copy runs in 2 KB chunks. On
        // IOException the stack trace is printed and the destination is deleted so a truncated
        // copy is not left behind. The caller gets no return value to signal failure.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(destPath).delete();
        }
    }
}
