/*
 * Holds one latitude/longitude pair in degrees as public fields that can also be read through
 * getters.
 */
package com.raltaro.framework.utils;

/**
 * 经纬度点（单位：度）
 */
public class PointDouble {

    public double lat;
    public double lon;

    public PointDouble(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
