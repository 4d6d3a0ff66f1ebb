/*
 * Turns strings into Base64 text carrying compressed bytes and back, in two separate pairs:
 * gzip/gunzip use a raw GZIP stream with UTF-8 text, while zip/unzip wrap the text in a
 * single-entry ZIP archive and use the platform default charset. Each pair must be used together,
 * since one pair's decoder cannot read the other pair's format. Errors are caught inside each
 * method and are not rethrown as checked exceptions; gunzip, zip and unzip report them by
 * returning null.
 */
package com.evnoto.mp.sdk.core.utils.gzip;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GzipUtil {
    /**
     * 使用gzip进行压缩
     */
    public static String gzip(String primStr) {
        // Null and empty input are returned as is, so gzip("") is "" rather than an encoded empty
        // GZIP stream.
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzip=null;
        try {
            gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(primStr.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(gzip!=null){
                try {
                    // Closing the GZIP stream writes the remaining deflated data and the trailer,
                    // so the buffer must be read only after this point.
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Base64.DEFAULT inserts line breaks into longer output; the decoders here accept them.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 使用gzip进行解压缩
     */
    public static String gunzip(String compressedStr) {
        // Empty input is not passed through as it is in gzip: an empty string decodes to no bytes,
        // the GZIPInputStream constructor fails reading the header, and null is returned.
        if (compressedStr == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        String decompressed = null;
        try {
            byte[] data = Base64.decode(compressedStr, Base64.DEFAULT);
            byteArrayInputStream= new ByteArrayInputStream(data);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns the number of bytes inflated into the buffer, or -1 at the end of the
            // stream; only that count is copied, so a last partial read of 300 bytes adds exactly
            // 300.
            while ((offset = gzipInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            decompressed = new String(out.toByteArray(),StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gzipInputStream!=null){
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayInputStream!=null){
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decompressed;
    }

    public static final String zip(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bout = null;
        ZipOutputStream gzout = null;
        try {
            bout = new ByteArrayOutputStream();
            gzout = new ZipOutputStream(bout);
            // The archive holds one entry named "0"; unzip ignores the name and reads whatever
            // entry comes first.
            ZipEntry entry = new ZipEntry("0");
            gzout.putNextEntry(entry);
            // getBytes() with no argument uses the platform default charset, as does the
            // no-argument toString in unzip.
            gzout.write(text.getBytes());
            gzout.closeEntry();
            return Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {

        } finally {
            if (gzout != null) {
                try {
                    gzout.close();
                } catch (IOException ioe) {

                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException ioe) {

                }
            }
        }

        return null;
    }


    public static final String unzip(String compressedText) {
        if (compressedText == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        ZipInputStream gzIn = null;
        try {
            // Only IOException is caught in this method, so malformed Base64 makes Base64.decode
            // throw an IllegalArgumentException out of unzip instead of returning null.
            byte[] buffer = Base64.decode(compressedText, Base64.DEFAULT);
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(buffer);
            gzIn = new ZipInputStream(in);
            // Positions the stream at the first entry; the returned ZipEntry is not checked, and
            // if there is none, read returns -1 at once and the result is an empty string.
            gzIn.getNextEntry();

            byte[] byteBuf = new byte[1024];
            int len = 0;
            while ((len = gzIn.read(byteBuf)) != -1) {
                out.write(byteBuf, 0, len);
            }
            return out.toString();
        } catch (IOException e) {

        } finally {
            if (gzIn != null) {
                try {
                    gzIn.close();
                } catch (IOException ioe) {

                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {

                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {

                }
            }
        }

        return null;
    }
}
