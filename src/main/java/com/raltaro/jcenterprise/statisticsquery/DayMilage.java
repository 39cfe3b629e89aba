/*
 * Serializable holder for one vehicle's mileage record for one day, filled through setters and
 * carried between the day-mileage chart and list screens inside a serialized protocol object. The
 * day and the mileage are stored as text and parsed by the screens that read them.
 */
package com.raltaro.jcenterprise.statisticsquery;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DayMilage implements Serializable
{
    private String lpn;
    /**
     * Stored as text; the chart screen parses it with Double.parseDouble, so there it must be a
     * plain decimal number.
     */
    private String runMile;
    /**
     * The chart reads characters 8–9 as the day of month, and the list shows only the part before
     * the first space.
     */
    private String gpsDay;
    private float fuel;

    private int startLon;
    private int startLat;
    private int endLon;
    private int endLat;

    public String getLpn()
    {
        return lpn;
    }

    public void setLpn(String lpn)
    {
        this.lpn = lpn;
    }

    public String getRunMile()
    {
        return runMile;
    }

    public void setRunMile(String runMile)
    {
        this.runMile = runMile;
    }

    public String getGpsDay()
    {
        return gpsDay;
    }

    public void setGpsDay(String gpsDay)
    {
        this.gpsDay = gpsDay;
    }

    public float getFuel()
    {
        return fuel;
    }

    public void setFuel(float fuel)
    {
        this.fuel = fuel;
    }

    public int getStartLon()
    {
        return startLon;
    }

    public void setStartLon(int startLon)
    {
        this.startLon = startLon;
    }

    public int getStartLat()
    {
        return startLat;
    }

    public void setStartLat(int startLat)
    {
        this.startLat = startLat;
    }

    public int getEndLon()
    {
        return endLon;
    }

    public void setEndLon(int endLon)
    {
        this.endLon = endLon;
    }

    public int getEndLat()
    {
        return endLat;
    }

    public void setEndLat(int endLat)
    {
        this.endLat = endLat;
    }

}
