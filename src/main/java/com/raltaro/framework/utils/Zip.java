/*
 * Decompresses a GZIP byte array entirely in memory, using StreamUtil to read it.
 */
package com.raltaro.framework.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 数据解压
 */
public class Zip {

    /** 解压GZIP数据 */
    public static byte[] unZip(byte[] data) throws IOException {
        // Data without a GZIP header makes this constructor throw an IOException before any
        // reading.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            return StreamUtil.inputStreamToByteArray(in);
        } finally {
            in.close();
        }
    }
}
