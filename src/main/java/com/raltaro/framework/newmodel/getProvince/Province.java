/*
 * Gson target for the province-level reply. It has the same field names as City, but its list
 * holds the getProvince row type, so both levels parse from one JSON shape.
 */
package com.raltaro.framework.newmodel.getProvince;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * getProCityCounty.do 的省级应答（gson按字段名解析）
 */
public class Province implements AppType {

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
