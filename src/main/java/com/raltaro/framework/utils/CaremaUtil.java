/*
 * Maps a photo's EXIF orientation tag to the clockwise rotation, in degrees, needed to display it
 * upright.
 */
package com.raltaro.framework.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 拍照相关工具
 */
public class CaremaUtil {

    /**
     * 读取照片EXIF方向，返回需要顺时针旋转的角度（0、90、180、270），读不到时为0
     */
    public static int getBitmapDegree2(String path) {
        try {
            // A missing tag falls back to ORIENTATION_NORMAL. Mirrored and transposed orientations
            // also reach default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is reported as needing no rotation rather than as an error.
            return 0;
        }
    }
}
