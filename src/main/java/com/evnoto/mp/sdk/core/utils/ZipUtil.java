/*
 * Extracts a zip archive into a directory and reports success as a boolean instead of throwing.
 */
package com.evnoto.mp.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * 解压zip到指定目录
     * @return 是否成功
     */
    public static boolean decompress(String zipPath, String destDir) {
        // Stays false when the stream yields no entry, so an archive with nothing to extract
        // counts as a failure.
        boolean hasEntry = false;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            // Canonical form plus a trailing separator, so the prefix check below cannot accept a
            // sibling such as out2 when the destination is out.
            String destPath = new File(destDir).getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {
                hasEntry = true;
                File target = new File(destDir, entry.getName());
                // Rejects entries whose resolved path leaves the destination; for example,
                // ../outside.txt resolves above destDir. The IOException is caught below and
                // yields false, and entries extracted before it stay on disk.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside of " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before the files inside them.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file receives only its own bytes.
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return hasEntry;
    }
}
