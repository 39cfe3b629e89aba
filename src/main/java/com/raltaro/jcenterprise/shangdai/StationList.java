/*
 * Plain data holder for one station record: a string ID and name plus five Integer counters, each
 * with a getter and setter. Every field is marked @Expose, so Gson includes it even when it is set
 * to skip fields without that mark.
 */
package com.raltaro.jcenterprise.shangdai;

import com.google.gson.annotations.Expose;

public class StationList {

    /**
     * The ID is kept as text; nothing here converts it to a number.
     */
    @Expose
    private String stationId;
    @Expose
    private String stationName;
    /**
     * The counters are boxed Integers, so a count missing from the parsed JSON stays null, and
     * unboxing it in arithmetic throws a NullPointerException.
     */
    @Expose
    private Integer unReservation;
    @Expose
    private Integer doneReservation;
    @Expose
    private Integer unRescue;
    @Expose
    private Integer doneRescue;
    @Expose
    private Integer complaint;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public Integer getUnReservation() {
        return unReservation;
    }

    public void setUnReservation(Integer unReservation) {
        this.unReservation = unReservation;
    }

    public Integer getDoneReservation() {
        return doneReservation;
    }

    public void setDoneReservation(Integer doneReservation) {
        this.doneReservation = doneReservation;
    }

    public Integer getUnRescue() {
        return unRescue;
    }

    public void setUnRescue(Integer unRescue) {
        this.unRescue = unRescue;
    }

    public Integer getDoneRescue() {
        return doneRescue;
    }

    public void setDoneRescue(Integer doneRescue) {
        this.doneRescue = doneRescue;
    }

    public Integer getComplaint() {
        return complaint;
    }

    public void setComplaint(Integer complaint) {
        this.complaint = complaint;
    }

}
