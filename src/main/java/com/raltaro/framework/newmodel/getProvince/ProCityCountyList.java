package com.raltaro.framework.newmodel.getProvince;

/**
 * 省份列表项：与城市列表项字段相同
 */
public class ProCityCountyList extends com.raltaro.framework.newmodel.getCity.ProCityCountyList {
}
