package com.raltaro.framework.newmodel.getProvince;

/**
 * 省市条目
 */
public class ProCityCountyList {

    private Integer provinceID;
    private String provinceName;
    private Integer cityID;
    private String cityName;

    public Integer getProvinceID() {
        return provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public Integer getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }
}
