/*
 * Passes coordinate conversion straight through to GpsUtils.MarsToWorld.
 */
package com.raltaro.framework.utils;

/**
 * 坐标转换
 */
public class ChangePos {

    /** GCJ-02（高德）坐标转WGS-84 */
    public static PointDouble MarsToWorld(double lat, double lon) {
        return GpsUtils.MarsToWorld(lat, lon);
    }
}
