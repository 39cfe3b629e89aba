/*
 * Reads an input stream to its end into a byte array and decodes it to a String in a given
 * charset, or in UTF-8 by default.
 */
package com.raltaro.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流读取
 */
public class StreamUtil {

    /** 读完整个流 */
    public static byte[] inputStreamToByteArray(InputStream in) throws IOException {
        // The stream is read until -1 but is not closed; closing it stays with the caller. An
        // empty stream yields an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static String inputStreamToString(InputStream in, String charsetName) throws IOException {
        return new String(inputStreamToByteArray(in), charsetName);
    }

    /** 按UTF-8读取 */
    public static String inputStreamToString(InputStream in) throws IOException {
        return inputStreamToString(in, "UTF-8");
    }
}
