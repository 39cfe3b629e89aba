/*
 * Gson target for the vehicle model list reply. rc and errMsg carry the status, vehicleModels
 * carries the rows, and any field missing from the JSON stays null.
 */
package com.raltaro.framework.newmodel.getCar;

import com.raltaro.framework.common.AppType;

import java.util.List;

/**
 * fetchVehicleModels.do 的应答（gson按字段名解析）
 */
public class GetCar implements AppType {

    private Integer rc;
    private String errMsg;
    private List<VehicleModel> vehicleModels;

    public Integer getRc() {
        return rc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<VehicleModel> getVehicleModels() {
        return vehicleModels;
    }
}
