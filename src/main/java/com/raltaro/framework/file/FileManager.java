/*
 * Static, stateless helpers on java.io.File for existence checks, directory creation, deletion,
 * permission changes and byte-for-byte copying.
 */
package com.raltaro.framework.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录操作
 */
public class FileManager {

    public static boolean fileIsExist(String path) {
        // Also returns true when the path is a directory.
        return new File(path).exists();
    }

    /** 创建目录（含上级目录） */
    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    public static void deleteFile(String path) {
        // File.delete removes a directory only when it is empty, and the boolean result is ignored
        // here.
        new File(path).delete();
    }

    /** 修改文件权限，如 changeMod("777", dir) */
    public static void changeMod(String mode, String path) {
        try {
            // Runs the external chmod command and blocks until it exits. The exit status is not
            // checked, and exceptions are only printed.
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件，源文件不存在时返回false
     */
    public static boolean copyFile(String srcPath, String destPath) throws IOException {
        File src = new File(srcPath);
        // isFile is false for both directories and missing paths, so both return false before the
        // destination is touched.
        if (!src.isFile()) {
            return false;
        }
        InputStream in = new FileInputStream(src);
        try {
            // FileOutputStream truncates an existing destination, so the copy replaces it.
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // The nested finally blocks close the output before the input, and the input is
                // still closed if opening the output throws.
                out.close();
            }
        } finally {
            in.close();
        }
        return true;
    }
}
