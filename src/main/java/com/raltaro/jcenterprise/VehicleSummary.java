/*
 * Holds one vehicle's summary: the online flag, the id string, lpn and col. The JSON constructor
 * reads the keys "onLine", "vid", "lpn" and "col". VehicleListActivity shows a vehicle as offline
 * when on is 0.
 */
package com.raltaro.jcenterprise;

import com.alibaba.fastjson.JSONObject;

public class VehicleSummary {
    public int on = 0;

    public String vid;

    public String lpn;

    public int col;

    public VehicleSummary() {
    }

    /**
     * getInteger returns an Integer, so a missing "onLine" or "col" key fails when it is unboxed
     * into the int field.
     */
    public VehicleSummary(JSONObject jsonObject) {
        on = jsonObject.getInteger("onLine");
        vid = jsonObject.getString("vid");
        lpn = jsonObject.getString("lpn");
        col = jsonObject.getInteger("col");
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }
}
