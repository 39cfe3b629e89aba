/*
 * Computes a file's MD5 digest by streaming the file in 8 KB chunks and formats it as lowercase
 * hex; any failure, from opening the file to hashing it, yields null.
 */
package com.raltaro.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5校验
 */
public class MD5Utils {

    /** 文件内容的MD5（32位小写十六进制），文件不可读时为null */
    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Masking with 0xFF turns the signed byte into 0–255, so each byte prints as
                // exactly two hex digits; for example, -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including when an exception has already made the
            // method return null.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
