/*
 * Turns route durations and distances into short Chinese text, using whole minutes and kilometres
 * with one decimal place.
 */
package com.raltaro.framework.utils;

/**
 * 路线规划结果的友好显示
 */
public class AMapUtil {

    /** 秒数 → "1小时5分钟" / "5分钟" */
    public static String getFriendlyTime(int second) {
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        // Leftover seconds are dropped: 3900 gives 1小时5分钟, and 59 gives 0分钟.
        return hour > 0 ? hour + "小时" + minute + "分钟" : minute + "分钟";
    }

    /** 米数 → "850米" / "12.3公里" */
    public static String getFriendlyLength(int meter) {
        if (meter < 1000) {
            return meter + "米";
        }
        // Uses half-up rounding to one place, so 12345 gives 12.3公里 and 1050 gives 1.1公里.
        return GpsUtils.div(meter, 1000, 1) + "公里";
    }
}
