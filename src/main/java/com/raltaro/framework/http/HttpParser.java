/*
 * Reads HTTP response bodies into bytes or UTF-8 text for the request code. Each method drains the
 * stream through StreamUtil and closes it in a finally block. On failure it prints the exception
 * and returns null instead of throwing, so callers only have to test for null.
 */
package com.raltaro.framework.http;

import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Parser;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * http 解析相关
 */
public class HttpParser {

    private static final String TAG = HttpParser.class.getSimpleName();

    public static byte[] parseByte(InputStream inputStream) {

        byte[] data = null;
        try {
            data = StreamUtil.inputStreamToByteArray(inputStream);
        } catch (Exception e) {
            // A failed read leaves data null, but the stream is still closed below.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static AppType parseJson(Parser<? extends AppType> parser, InputStream inputStream) {
        return null;
    }

    public static byte[] parseHead(HttpURLConnection urlConnection) {
        InputStream inputStream = null;
        byte[] result = null;
        try {
            inputStream = urlConnection.getInputStream();
            result = StreamUtil.inputStreamToByteArray(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Bodies of 15 bytes or fewer are rejected: a 15-byte response returns null, while a
        // 16-byte one is returned as read. This differs slightly from HttpRequest, which flags a
        // declared length under 15.
        if (result != null && result.length <= 15) {
            YLog.e(TAG, "result length <15");
            result = null;
        }
        return result;
    }

    public static String parseUTF8String(HttpURLConnection urlConnection) {
        InputStream inputStream = null;
        String string = null;
        try {
            inputStream = urlConnection.getInputStream();
            // Decodes the whole body as UTF-8, whatever charset the server declares.
            string = StreamUtil.inputStreamToString(inputStream, "UTF-8");
            YLog.v(TAG, "parse head: " + string);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }
}
