/*
 * Integer map geometry helpers. Coordinates are ints in millionths of a degree, with x as
 * longitude and y as latitude. walkOnEarth uses the great-circle metres from calcEarthSpace to
 * step toward a target, and partitionOnEarth splits a segment by a per-mille ratio. isCutRect
 * combines the private zone codes and the line-side test.
 */
package com.raltaro.map.utils;

/**
 * 本类集合各种经纬度算法以及字节与整数转换算法
 */
public class MathUtils {
	/**
	 * 地球半径（米）
	 */
	private static final double EARTH_R = 6371004.0;
	/**
	 * 返回byte b的补码（整数形式）
	 */
	public static int calcComplement(byte b) {
		// A negative byte is shifted up by 256, so -1 becomes 255 and the result is always 0 to
		// 255.
		int i = b;
		if (i < 0) {
			i += 256;
		}
		return i;
	}
	
	/**
	 * 返回地球上两点的实际距离（单位为米），注意：经纬度单位为百万分之一度
	 */
	public static int calcEarthSpace(int ax, int ay, int bx, int by) {
		// Converts to radians, taking latitude from the y arguments and longitude from x, then
		// applies the spherical law of cosines. Example: (0,0) to (1000000,0) gives
		// acos(cos(pi/180)) times EARTH_R, about 111195 m.
		double ax0 = (ay * Math.PI) / (1000 * 1000 * 180), ay0 = (ax * Math.PI) / (1000 * 1000 * 180);
		double bx0 = (by * Math.PI) / (1000 * 1000 * 180), by0 = (bx * Math.PI) / (1000 * 1000 * 180);
		double cosA = Math.cos(ax0) * Math.cos(bx0) * Math.cos(ay0 - by0) + Math.sin(ax0) * Math.sin(bx0);
		return (int) (EARTH_R * Math.acos(cosA));
	}
	
	/**
	 * 返回从起点向终点移动指定距离后的坐标。注意：如果移动超出终点坐标，返回的坐标为终点坐标
	 * @param space 指定距离，单位为米
	 */
	public static WalkOnEarthResult walkOnEarth(int ax, int ay, int bx, int by, int space) {
		WalkOnEarthResult result = new WalkOnEarthResult();
		int distance = calcEarthSpace(ax, ay, bx, by);
		if (distance <= space) {
			result.ended = true;
			result.space = distance;
			result.lon = bx;
			result.lat = by;
		} else {
			result.ended = false;
			result.space = space;
			// Interpolates linearly by space/distance. Splitting the offset into quotient and
			// remainder avoids forming (bx-ax)*space whole. Example: bx-ax=1000, distance 500 and
			// space 100 give 2*100+0 = 200.
			result.lon = (int) ((bx - ax) / distance * space + (((bx - ax) % distance)) * space / distance + ax);
			result.lat = (int) ((by - ay) / distance * space + (((by - ay) % distance)) * space / distance + ay);
		}

		return result;
		
	}
	
	public static class WalkOnEarthResult {
		public boolean ended;
		public int space;
		public int lat;
		public int lon;
	}
	
	/**
	 * 返回两点之间由比例 ratio 确定的折点坐标，ratio 的范围为 0 ~ 1000
	 */
	public static PartitionOnEarthResult partitionOnEarth(int ax, int ay, int bx, int by, int ratio) {
		
		PartitionOnEarthResult _new = new PartitionOnEarthResult();
		if (ratio == 0) {
			_new.lon = ax;
			_new.lat = ay;
		} else if (ratio >= 1000) {
			_new.lon = bx;
			_new.lat = by;
		} else {
			// Uses the same quotient-remainder split. Example: bx-ax=2500 and ratio 400 give 2*400
			// + 500*400/1000 = 1000, which is 40% of the way.
			_new.lon = (bx - ax) / 1000 * ratio + ((bx - ax) % 1000) * ratio / 1000 + ax;
			_new.lat = (by - ay) / 1000 * ratio + ((by - ay) % 1000) * ratio / 1000 + ay;
		}
		return _new;
	}
	
	public static class PartitionOnEarthResult {
		public int lat;
		public int lon;
	}
	
	/**
	 * 根据三角形三边计算底边上的垂直距离
	 */
	public static int calcVerticalDistance(int k, int l, int s) {
		int res = 0;
		
		int pK = k + l;			// K+L
		int sK = Math.abs(k - l);	// |K-L|
		
		// S^2-(K-L)^2
		if (s > sK && s != 0 && pK > s) {
			int L = (s - sK) * (s + sK);
			int R = (pK - s) * (pK + s);
			// Only a strict triangle gets here; other inputs return 0. The height is
			// sqrt((s²-(k-l)²)((k+l)²-s²))/(2s), truncated, so sides 3, 4, 5 give 24/10 = 2.4,
			// returned as 2.
			res = (int) (Math.sqrt((double) L * R) / (s * 2));
		}
		return res;
	}
	
	/**
	 * 根据三角形三边计算垂足在底边上的位置
	 */
	public static int calcVerticalPoint(int k, int l, int s) {
		int res = 0;
		if (s == 0) {
		} else {
			if (k > l) {
				// The foot's distance from the end where side k meets the base is
				// s/2+(k²-l²)/(2s). Each step truncates, so k=4, l=3, s=5 gives 2+(7/2)/5 = 2.
				res = (s / 2 + (k * k - l * l) / 2 / s);
			} else {
				res = s / 2 - (l * l - k * k) / 2 / s;
			}
		}
		return res;
	}
	
	/**
	 * 位置编码，0：表示在矩形中；9：表示在矩形左上角区域；10：表示在矩形右上角区域；其他值表示矩形外的其他区域
	 */
	private static byte getZoneCode(int left, int top, int right, int bottom, int cx, int cy) {
		// By the tests below, bit 1 means left of left, 2 means at or past right, 4 means above
		// top and 8 means at or past bottom. Corners combine bits, for example 9 = 1|8 and 6 =
		// 2|4. Points on an edge get 0.
		byte byRes = 0;
		
		if (cx >= left && cx <= right && cy >= top && cy <= bottom) {
			byRes = 0;
		} else if (cx < left && cy >= bottom) {
			byRes = 9;
		} else if (cx >= left && cx < right && cy >= bottom) {
			byRes = 8;
		} else if (cx >= right && cy >= bottom) {
			byRes = 10;
		} else if (cx < left && cy >= top && cy < bottom) {
			byRes = 1;
		} else if ( cx >= right && cy >= top && cy < bottom) {
			byRes = 2;
		} else if (cx < left && cy < top) {
			byRes = 5;
		} else if (cx >= left && cx < right && cy < top) {
			byRes = 4;
		} else {
			byRes = 6;
		}
		
		return byRes;
	}
	
	private static boolean getLineSide(byte k, int sx, int sy, int ox, int oy) {
		// True when the line through (sx, sy) with slope k/100 has a y at ox that is at most oy.
		return (k * (ox - sx) / 100 + sy) <= oy;
	}
	
	public static boolean isCutRect(int left, int top, int right, int bottom, int sx, int sy, int ox, int oy) {
		boolean bIsCut = true;
		byte zs = getZoneCode(left, top, right, bottom, sx, sy);
		byte zo = getZoneCode(left, top, right, bottom, ox, oy);
		
		// An endpoint inside the rectangle counts as a cut. A shared zone bit means both ends lie
		// beyond the same side, so the segment cannot cross.
		if (zs == 0 || zo == 0 ) {
			// 点在矩形中包括边线，默认点在矩形中
		} else if ((zs & zo) != 0) {		
			// 位与不为0表示线段在矩形一个区域，没有交点
			bIsCut = false;
		} else {
			// 线段不在同一个区域
			boolean bIsChanged = false;
			int tmp = 0;
			
			// Swapping x and y for steep segments keeps |dy| <= |dx|, so the slope in hundredths
			// stays within -100..100 and fits the byte cast.
			if (Math.abs(sx - ox) < Math.abs(sy - oy)) {				// 斜率大于一，转换为求左右交点（斜率小于1情况）
				bIsChanged = true;
				// 横纵坐标交换
				tmp = sx;
				sx = sy;
				sy = tmp;
				
				tmp = ox;
				ox = oy;
				oy = tmp;
			}
			
			if (sx == ox) {
				bIsCut = false;
			} else {
				// 斜率计算，精度为1%
				byte k = (byte) ((oy - sy) * 100 / (ox - sx));
				
				boolean s_1, s_2, s_3, s_4;				
	
				if (bIsChanged == false) {
					s_1 = getLineSide(k, sx, sy, left, bottom);
					s_2 = getLineSide(k, sx, sy, left, top);
					s_3 = getLineSide(k, sx, sy, right, top);
					s_4 = getLineSide(k, sx, sy, right, bottom);

					// The line cuts the rectangle unless all four corners fall on one side of it.
					// Example: for rect 0,0,100,100 and segment (-50,50)-(150,50), k is 0, corner
					// (0,100) gives true and (0,0) gives false, so the result is a cut.
					bIsCut = (s_1 != s_2) ? true : ((s_1 != s_3) ? true : (s_1 != s_4));
				} else {
					// 横竖交换情况下，点位置判断交换
					s_1 = getLineSide(k, sx, sy, bottom, left);
					s_2 = getLineSide(k, sx, sy, top, left);
					s_3 = getLineSide(k, sx, sy, top, right);
					s_4 = getLineSide(k, sx, sy, bottom, right);

					bIsCut = (s_1 != s_2) ? true : ((s_1 != s_3) ? true : (s_1 != s_4));
				}
			}
		}
		return bIsCut; 
	}
}
