/*
 * Holds the image server host and port as mutable statics and builds the image upload and download
 * URLs as strings.
 */
package com.raltaro.framework.http;

public class HttpConfig {

    /**
     * 基础服务器
     */
    public static String IMAGE_SERVER_URL = "203.0.113.10";
    public static int PORT = 8081;

    /**
     * uri上传图片地址
     *
     * @param imageType 图片业务类型
     * @return 图片上传服务器地址
     */
    @SuppressWarnings("unused")
    public static String getUploadImageUrl(int imageType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://").append(IMAGE_SERVER_URL);
        return buffer.toString();
    }

    /**
     * uiri下载图片地址
     *
     * @param imageUri  图片资源标示
     * @param imageType 图片业务类型
     * @return 下载图片服务器地址
     */
    @SuppressWarnings("unused")
    public static String getDownloadImageUrl(String imageUri, int imageType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://");

        return buffer.toString();
    }
}
