package com.raltaro.drivers.gps;

/**
 * Converts coordinates between an int value and a 4-byte form. Bytes are degrees, minutes, then
 * the minute fraction in 1/10000 as two base-100 digits. The int form counts 1024 units per second
 * (3600*1024 per degree).
 */
public class LocationUtil {
	private int mLongitude; // 经度
	private int mLatitude; // 纬度
	private byte[] mBLongitudes; // 经度 - 高位在前低位在后
	private byte[] mBLatitudes; // 纬度 - 高位在前低位在后

	/**
	 * Builds new zero-filled arrays. Later setters write into these same arrays.
	 */
	public LocationUtil() {
		mLongitude = 0;
		mLatitude = 0;
		mBLongitudes = longitudeInt2Array(mLongitude);
		mBLatitudes = latitudeInt2Array(mLatitude);
	}

	/**
	 * The arrays must exist before set(), because set() writes into them rather than replacing
	 * them.
	 */
	public LocationUtil(int longitude, int latitude) {
		mBLongitudes = new byte[4];
		mBLatitudes = new byte[4];
		set(longitude, latitude);
	}

	/**
	 * 构造函数
	 * 
	 * @param longitude
	 *            要解析的经度值
	 * @param latitude
	 *            要解析的纬度值
	 */
	public LocationUtil(byte[] longitude, byte[] latitude) {
		mBLongitudes = new byte[4];
		mBLatitudes = new byte[4];
		set(longitude, latitude);
	}

	public void set(int longitude, int latitude) {
		mLongitude = longitude;
		mLatitude = latitude;
		longitudeInt2Array(mBLongitudes, 0, longitude);
		latitudeInt2Array(mBLatitudes, 0, latitude);
	}

	/**
	 * Decodes and then re-encodes, so the stored arrays are not the caller's arrays. They also
	 * hold the fraction as rounded by one decode/encode pass.
	 */
	public void set(byte[] longitude, byte[] latitude) {
		mLongitude = longitudeArray2Int(longitude);
		mLatitude = latitudeArray2Int(latitude);
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 *            int
	 */
	public void setLongitude(int longitude) {
		mLongitude = longitude;
		longitudeInt2Array(mBLongitudes, 0, longitude);
	}

	public void setLongitude(byte[] longitude) {
		mLongitude = longitudeArray2Int(longitude);
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
	}

	public void setLongitude(byte[] ba, int offset) {
		mLongitude = longitudeArray2Int(ba, offset);
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 *            int
	 */
	public void setLatitude(int latitude) {
		mLatitude = latitude;
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}

	public void setLatitude(byte[] latitude) {
		mLatitude = latitudeArray2Int(latitude);
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}

	public void setLatitude(byte[] ba, int offset) {
		mLatitude = latitudeArray2Int(ba, offset);
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}

	/**
	 * 取Int形式的经度数值
	 * 
	 * @return int
	 */
	public int getLongitude() {
		return mLongitude;
	}

	public int getLatitude() {
		return mLatitude;
	}

	/**
	 * 取Byte[4]形式的经度数值
	 * 
	 * @return a byte[4]
	 */
	public byte[] getLongitudeArray() {
		// Returns the internal array. Later setters overwrite its contents in place, so a caller
		// holding it sees the change.
		return mBLongitudes;
	}

	public void getLongitudeArray(byte[] longitude, int offset) {
		// The target needs at least offset + 4 bytes.
		System.arraycopy(mBLongitudes, 0, longitude, offset, 4);
	}

	/**
	 * 取Byte[4]形式的纬度数值
	 * 
	 * @return a byte[4]
	 */
	public byte[] getLatitudeArray() {
		return mBLatitudes;
	}

	public void getLatitudeArray(byte[] latitude, int offset) {
		System.arraycopy(mBLatitudes, 0, latitude, offset, 4);
	}

	/**
	 * Integer格式转换成4 byte数组
	 * 
	 * @return a byte[4]
	 */
	public static byte[] longitudeInt2Array(int longitude) {
		byte[] ba = new byte[4];
		Int2Array(ba, 0, longitude);
		return ba;
	}

	/**
	 * longitude Integer格式转换成4 byte数组 ba byte[4]
	 * 
	 * @param offset
	 *            int 起始位置, 从0开始
	 * @param longitude
	 *            int 要转换的整数
	 */
	public static void longitudeInt2Array(byte[] ba, int offset, int longitude) {
		Int2Array(ba, offset, longitude);
	}

	/**
	 * latitude Integer格式转换成4 byte数组
	 * 
	 * @return a byte[4]
	 */
	public static byte[] latitudeInt2Array(int latitude) {
		byte[] ba = new byte[4];
		Int2Array(ba, 0, latitude);
		return ba;
	}

	/**
	 * latitude Integer格式转换成4 byte数组 ba byte[4]
	 * 
	 * @param offset
	 *            int 起始位置, 从0开始
	 * @param latitude
	 *            int 要转换的整数
	 */
	public static void latitudeInt2Array(byte[] ba, int offset, int latitude) {
		Int2Array(ba, offset, latitude);
	}

	/**
	 * 4 byte数组转换成Integer格式
	 * 
	 * @return int
	 * @param longitude
	 *            为 byte[4]
	 */
	public static int longitudeArray2Int(byte[] longitude) {
		return Array2Int(longitude, 0);
	}

	/**
	 * 4 byte数组转换成Integer格式
	 * 
	 * @return int
	 * @param ba
	 *            为 byte[4]
	 * @param offset
	 *            int 起始位置, 从0开始
	 */
	public static int longitudeArray2Int(byte[] ba, int offset) {
		return Array2Int(ba, offset);
	}

	/**
	 * 4 byte数组转换成Integer格式
	 * 
	 * @return int
	 * @param latitude
	 *            为 byte[4]
	 */
	public static int latitudeArray2Int(byte[] latitude) {
		return Array2Int(latitude, 0);
	}

	/**
	 * 4 byte数组转换成Integer格式
	 * 
	 * @return int
	 * @param ba
	 *            为 byte[4]
	 * @param offset
	 *            int 起始位置, 从0开始
	 */
	public static int latitudeArray2Int(byte[] ba, int offset) {
		return Array2Int(ba, offset);
	}

	/**
	 * Integer格式转换成4 byte数组
	 */
	private static void Int2Array(byte[] ba, int offset, int degree) {
		// The sign is dropped, so a negative value encodes the same as its absolute value.
		int d = Math.abs(degree);
		// Example: 116*3686400 + 23*61440 + 30720 gives bytes 116, 23, 50, 0. A degree count above
		// 255 wraps in the byte cast.
		ba[offset + 0] = (byte) (d / (60 * 60 * 1024));
		d = d % (60 * 60 * 1024);
		ba[offset + 1] = (byte) (d / (60 * 1024));
		d = d % (60 * 1024);
		// d is below 61440 here, so d*10000 stays within int range. The fraction is truncated to
		// 1/10000 minute.
		d = (d * 10000) / (1024 * 60);
		ba[offset + 2] = (byte) (d / 100);
		ba[offset + 3] = (byte) (d % 100);
	}

	/**
	 * 4 byte数组转换成Integer格式
	 */
	private static int Array2Int(byte[] ba, int offset) {
		// Reverses Int2Array. Bytes 116, 23, 50, 0 give 5000 -> 30720, plus 418980*1024, which is
		// 429066240.
		int m5 = calComplement(ba[offset + 2]) * 100 + calComplement(ba[offset + 3]);
		m5 = (m5 * (1024 * 60)) / 10000;
		int degree = calComplement(ba[offset + 0]) * 60 * 60 + calComplement(ba[offset + 1]) * 60;
		return m5 + degree * 1024;
	}

	/**
	 * 取补码值(无符号)
	 */
	private static int calComplement(byte b) {
		// Masks to 0..255, so bytes above 127 are not read as negative.
		int ret = 0xFF & b;
		if (ret < 0) {
			ret += 0x100;
		}
		return ret;
	}
}
