/*
 * Gson target for the city-level reply. proCityCountyList holds the rows, and rc, errMsg or the
 * list stay null when the JSON lacks them.
 */
package com.raltaro.framework.newmodel.getCity;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getProCityCounty.do 的市级应答（gson按字段名解析）
 */
public class City implements AppType {

    private Integer rc;
    private String errMsg;
    private List<ProCityCountyList> proCityCountyList;

    public Integer getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<ProCityCountyList> getProCityCountyList() {
        return proCityCountyList;
    }
}
