package com.raltaro.jcenterprise.hanbook;

/**
 * 一本保修手册（下载地址、名称、描述）。
 */
public class WarrantyManual {

    private long id;
    private String name;
    private String url;
    private String describe;
    private byte vehicleSeries;
    private int vehicleModel;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setVehicleSeries(byte vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public void setVehicleModel(int vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
}
