/*
 * Shared static helpers with no instance state: lenient string-to-number parsing that falls back
 * to 0 or a default, date and time formatting and comparison, WGS-84 to GCJ-02 offsetting with its
 * approximate inverse, and big-endian byte packing with checksums. Every date input goes through
 * parse, so an unparseable string silently becomes 0 and compares as the epoch instant. Formatting
 * uses Locale.CHINA and the device time zone.
 */
package com.raltaro.framework.utils;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：字符串与数字转换、日期时间、坐标纠偏（WGS-84 与 GCJ-02）、字节与整数转换
 */
public class GpsUtils {

    /**
     * Used both to format output and as the first parse pattern, so changing it changes what is
     * produced and what is accepted.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /** 依次尝试的解析格式，长的在前（parse会忽略多余的尾部文字） */
    private static final String[] PARSE_FORMATS = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE, "yyyy-MM", "HH:mm:ss", "HH:mm"};
    /**
     * Fixed 24-hour day in milliseconds. It is a long, so multiplying it by an int day count
     * cannot overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** 克拉索夫斯基椭球长半轴与偏心率平方 */
    private static final double A = 6378245.0;
    /**
     * Paired with A in the metre-to-degree conversion inside WorldToMars.
     */
    private static final double EE = 0.00669342162296594323;
    /**
     * handleDataMask XORs bytes with this value, which only touches the low four bits.
     */
    private static final int MASK = 0x0F;

    /*------------------------------ 字符串与数字 ------------------------------*/

    /** 无法解析时返回0 */
    public static int strToInt(String str) {
        try {
            // trim lets " 12 " parse. Null, non-numeric or out-of-range text all throw and become
            // 0, so a result of 0 is ambiguous.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long strToLong(String str) {
        try {
            // Same fallback rule as strToInt, with the long range.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float strToFloat(String str) {
        try {
            // Same fallback rule: null or non-numeric text gives 0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double strToDouble(String str, double defValue) {
        try {
            // Unlike the other parsers, the caller chooses the fallback: strToDouble("x", -1)
            // gives -1.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** v1/v2，四舍五入保留scale位小数 */
    public static double div(double v1, double v2, int scale) {
        // Building from Double.toString avoids the long binary expansion that new
        // BigDecimal(double) keeps. For example, div(1, 3, 2) is 0.33 and div(2.5, 1, 0) rounds
        // half-up to 3.0. A v2 of 0 throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 0.75 → "75%" */
    public static String decimalToPercent(double value) {
        // Uses the default locale's percent format, which shows whole percents, so 0.756 gives
        // "76%".
        return NumberFormat.getPercentInstance().format(value);
    }

    public static ArrayList<String> getArraylistbyStringArray(String[] array) {
        // Copying into a new ArrayList makes the result resizable, unlike the fixed-size view from
        // Arrays.asList.
        return new ArrayList<String>(Arrays.asList(array));
    }

    public static String[] getStringArraybyArraylist(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /** 按分隔符拆分，空串得到空数组 */
    public static String[] stringToArray(String str, String separator) {
        if (str == null || str.length() == 0) {
            return new String[0];
        }
        // Pattern.quote makes separators such as "|" or "." literal. split drops trailing empty
        // fields, so "a,b,," gives {"a","b"}.
        return str.split(Pattern.quote(separator));
    }

    public static ArrayList<String> stringToStringArray(String str, char separator) {
        // Follows the stringToArray rules, so null or "" gives an empty list.
        return getArraylistbyStringArray(stringToArray(str, String.valueOf(separator)));
    }

    public static String arrayToString(String[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between elements: {"a","b"} with "," gives "a,b".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /** 截去C字符串结束符'\0'及其后的内容 */
    public static String getStringNozero(String str) {
        int end = str.indexOf('\0');
        // For example, "ab\0cd" gives "ab", and a string without '\0' is returned whole.
        return end < 0 ? str : str.substring(0, end);
    }

    /** 对ASCII字节做异或掩码，再调用一次即还原 */
    public static String handleDataMask(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Only bytes with the high bit clear are masked, and because the mask stays in the low
            // bits the result is still ASCII. Bytes from 0x80 upward pass through unchanged. The
            // String is then built with the platform default charset.
            out[i] = (data[i] & 0x80) == 0 ? (byte) (data[i] ^ MASK) : data[i];
        }
        return new String(out);
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10.3 dp at density 2.0 is 20.6,
        // which becomes 21. The density comes from the system resources.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        // Same round-to-nearest rule in reverse: 21 px at density 2.0 gives 11.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /*------------------------------ 日期时间 ------------------------------*/

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is built on every call because the class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 按PARSE_FORMATS解析日期或时间，失败返回0 */
    private static long parse(String str) {
        String s = str == null ? "" : str.trim();
        // The first pattern that parses wins. A time-only value such as "08:15" fails every date
        // pattern and matches HH:mm, giving a time on the epoch day in the device time zone. It
        // therefore only compares meaningfully with other time-only values.
        for (String pattern : PARSE_FORMATS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s).getTime();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        // Null or empty input also ends here, so the caller cannot tell a failure from the epoch
        // itself.
        return 0;
    }

    private static String dayOffset(int days) {
        // days * DAY is computed as a long, and a negative days steps backwards, so -1 is
        // yesterday.
        return format(DATE, System.currentTimeMillis() + days * DAY);
    }

    /** 当前日期时间 yyyy-MM-dd HH:mm:ss */
    public static String getDateTime() {
        return format(DATE_TIME, System.currentTimeMillis());
    }

    /** 今天 yyyy-MM-dd */
    public static String getDate() {
        return dayOffset(0);
    }

    /** 昨天 */
    public static String getLastDate() {
        return dayOffset(-1);
    }

    /** 前天 */
    public static String getLast2Date() {
        return dayOffset(-2);
    }

    /** 当前时间 HH:mm:ss */
    public static String getDTime() {
        return format("HH:mm:ss", System.currentTimeMillis());
    }

    /** 精确到毫秒的时间串，可用作文件名，如 20240131081502123 */
    public static String getDateTimeMill() {
        return format("yyyyMMddHHmmssSSS", System.currentTimeMillis());
    }

    public static long getTimeMill() {
        return System.currentTimeMillis();
    }

    public static String getDateFormMillils(long millis) {
        return format(DATE, millis);
    }

    public static String getDateTimeFormMillils(long millis) {
        return format(DATE_TIME, millis);
    }

    public static long getMillilsFormDate(String date) {
        return parse(date);
    }

    public static long getMillilsFormDateTime(String dateTime) {
        return parse(dateTime);
    }

    /** end减start的毫秒数 */
    public static long getDateTimeDiffer(String start, String end) {
        // A side that fails to parse counts as 0, so one bad string gives a huge difference
        // instead of an error.
        return parse(end) - parse(start);
    }

    /** dateTime之后millis毫秒的时间 */
    public static String getNextSecond(String dateTime, int millis) {
        // millis is an int, which limits the step to about 24.8 days. An unparseable dateTime
        // counts from the epoch.
        return format(DATE_TIME, parse(dateTime) + millis);
    }

    /** 现在之后millis毫秒的时间 */
    public static String afterDateTime(int millis) {
        return format(DATE_TIME, System.currentTimeMillis() + millis);
    }

    /** end晚于start加days天时为true */
    public static boolean isEnddateAfterStartdateAddDays(String start, String end, int days) {
        // The comparison is strict, so an end exactly days days after start gives false.
        return parse(end) > parse(start) + days * DAY;
    }

    /** 时间 HH:mm，start早于end */
    public static boolean isStartTimeBeforeEndTime(String start, String end) {
        return parse(start) < parse(end);
    }

    /** 日期，start不晚于end（同一天可以） */
    public static boolean isStartDateBeforeEndDate(String start, String end) {
        // The <= lets equal values pass, unlike the strict checks in the neighbouring methods.
        return parse(start) <= parse(end);
    }

    /** 日期时间，start早于end */
    public static boolean isStartDateBeforeEndDate1(String start, String end) {
        return parse(start) < parse(end);
    }

    public static boolean isStartDateTimeBeforeEndDateTime(String start, String end) {
        return parse(start) < parse(end);
    }

    /** "yyyy-MM-dd" → {年, 月, 日} */
    public static int[] getDateBytes(String date) {
        // Only the part before the first space is split, so a full date-time string still gives
        // three numbers. Non-numeric parts become 0.
        return splitInts(date.trim().split(" ")[0], "-");
    }

    /** "HH:mm" → {时, 分} */
    public static int[] getTimeBytes(String time) {
        // A value that includes seconds gives a three-element array.
        return splitInts(time.trim(), ":");
    }

    private static int[] splitInts(String str, String separator) {
        String[] parts = stringToArray(str, separator);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = strToInt(parts[i]);
        }
        return values;
    }

    /** 某年某月的天数 */
    public static int getDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear removes the current time's fields so only the given year and month count. The
        // month argument is 1-based while Calendar's is 0-based, so getDay(y, 2) gives 28 or 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** monthOffset个月后那个月的第一天或最后一天 */
    private static String monthDate(int monthOffset, boolean last) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before adding months stops a late day from being clamped. The first-day
        // case then needs no more work, and the last day is looked up in the target month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthOffset);
        if (last) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return format(DATE, c.getTimeInMillis());
    }

    public static String getMonthFirstDate() {
        return monthDate(0, false);
    }

    public static String getMonthLastDate() {
        return monthDate(0, true);
    }

    public static String getLastMonthFirstDate() {
        return monthDate(-1, false);
    }

    public static String getLastMonthLastDate() {
        return monthDate(-1, true);
    }

    /*------------------------------ 坐标纠偏 ------------------------------*/

    /** WGS-84（GPS）坐标转GCJ-02（高德地图）坐标，国外坐标不变 */
    public static PointDouble WorldToMars(double lat, double lon) {
        // A point outside this latitude and longitude rectangle skips the offset entirely. The
        // test uses the raw input values.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new PointDouble(lat, lon);
        }
        // Both offsets are polynomials in the distance from the reference point at 105 east, 35
        // north.
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The offsets are in metres and are turned into degrees by dividing by a radius of
        // curvature times π/180. Latitude uses the meridian radius A(1−EE)/magic^1.5, and
        // longitude uses the parallel radius A/sqrt(magic)·cos(lat).
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new PointDouble(lat + dLat, lon + dLon);
    }

    /**
     * A term shared by both offsets that depends only on x.
     */
    private static double wave(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    /** GCJ-02坐标转回WGS-84（一次迭代近似，误差约1~2米） */
    public static PointDouble MarsToWorld(double lat, double lon) {
        PointDouble mars = WorldToMars(lat, lon);
        // Treats the offset at the GCJ point as if it were the offset at the unknown WGS point, so
        // the result is 2·input − WorldToMars(input). This works because the offset changes
        // slowly. A point outside the rectangle comes back unchanged, since WorldToMars returns it
        // as it is.
        return new PointDouble(lat * 2 - mars.lat, lon * 2 - mars.lon);
    }

    /*------------------------------ 字节（大端序） ------------------------------*/

    public static byte[] shortToByteArray(short value) {
        // Big-endian order: 0x1234 becomes {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToByteArray(int value) {
        // The most significant byte comes first: 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 1~4个字节按大端序转为整数 */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // The & 0xFF stops sign extension, so {0x01, (byte) 0xFF} gives 511. With more than
            // four bytes, the leading ones are shifted out.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int byteArraytoInt(byte b0, byte b1, byte b2, byte b3) {
        return byteArrayToInt(new byte[]{b0, b1, b2, b3});
    }

    public static int byteToInt(byte b) {
        // Reads the byte as unsigned, so (byte) -1 becomes 255.
        return b & 0xFF;
    }

    /** 前length个字节的无符号和 */
    public static int CalCheckSum(byte[] data, int length) {
        // An int sum with no reduction. length must not exceed data.length, or indexing throws.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }

    /** 全部字节的异或校验 */
    public static byte getChkSum(byte[] data) {
        // XORs every byte together, so an empty array gives 0.
        byte sum = 0;
        for (byte b : data) {
            sum ^= b;
        }
        return sum;
    }
}
