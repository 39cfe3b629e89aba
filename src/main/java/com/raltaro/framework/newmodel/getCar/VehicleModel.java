/*
 * One vehicle model row with id and chname, filled by Gson. Both stay null when absent.
 */
package com.raltaro.framework.newmodel.getCar;

/**
 * 车型
 */
public class VehicleModel {

    private Integer id;
    private String chname;

    public Integer getId() {
        return id;
    }

    public String getChname() {
        return chname;
    }
}
