/*
 * Models a report response that carries overall service counts plus a per-agency breakdown, read
 * and written by Gson through reflection. It extends DnAck and adds top-level Integer totals under
 * the same JSON keys that AgencyList uses for each agency, plus an agencyList holding one
 * AgencyList per entry. Unlike AgencyList, these totals carry no per-station lists.
 */
package com.raltaro.jcenterprise.shangdai.reportmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson's reflective mapping also covers fields inherited from DnAck, so one JSON object fills both
 * these totals and the superclass's fields.
 */
public class GetServiceCount extends DnAck {

    /**
     * Declared as Object, so Gson reads whatever JSON sits under datas into its generic types:
     * maps for objects, lists for arrays, and Double for numbers by default.
     */
    @Expose
    private Object datas;
    /**
     * Totals use plain field names as keys, matching the unannotated-name fields in AgencyList,
     * and stay null when the key is absent.
     */
    @Expose
    private Integer unRescue;
    @Expose
    private Integer unReservation;
    @Expose
    private Integer unBigTotal;
    @Expose
    private Integer unComplaint;
    @Expose
    private Integer unUrgentOrder;
    @Expose
    private Integer unPartsOrder;
    @Expose
    private Integer unAppraisal;
    /**
     * Band totals share the exact keys of AgencyList's band fields, from reservation_five onward.
     */
    @SerializedName("reservation_five")
    @Expose
    private Integer reservationFive;
    @SerializedName("reservation_four")
    @Expose
    private Integer reservationFour;
    @SerializedName("reservation_three")
    @Expose
    private Integer reservationThree;
    @SerializedName("reservation_belowThree")
    @Expose
    private Integer reservationBelowThree;
    @SerializedName("rescue_five")
    @Expose
    private Integer rescueFive;
    @SerializedName("rescue_four")
    @Expose
    private Integer rescueFour;
    @SerializedName("rescue_three")
    @Expose
    private Integer rescueThree;
    @SerializedName("rescue_belowThree")
    @Expose
    private Integer rescueBelowThree;
    /**
     * Starts empty when Gson builds the object through a no-argument constructor; an explicit JSON
     * null would still replace it with null.
     */
    @Expose
    private List<AgencyList> agencyList = new ArrayList<>();

    /**
     * Returns the generic structure as read, so callers must cast it to the map or list type they
     * expect.
     */
    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public Integer getUnRescue() {
        return unRescue;
    }

    public void setUnRescue(Integer unRescue) {
        this.unRescue = unRescue;
    }

    public Integer getUnReservation() {
        return unReservation;
    }

    public void setUnReservation(Integer unReservation) {
        this.unReservation = unReservation;
    }

    public Integer getUnBigTotal() {
        return unBigTotal;
    }

    public void setUnBigTotal(Integer unBigTotal) {
        this.unBigTotal = unBigTotal;
    }

    public Integer getUnComplaint() {
        return unComplaint;
    }

    public void setUnComplaint(Integer unComplaint) {
        this.unComplaint = unComplaint;
    }

    public Integer getUnUrgentOrder() {
        return unUrgentOrder;
    }

    public void setUnUrgentOrder(Integer unUrgentOrder) {
        this.unUrgentOrder = unUrgentOrder;
    }

    public Integer getUnPartsOrder() {
        return unPartsOrder;
    }

    public void setUnPartsOrder(Integer unPartsOrder) {
        this.unPartsOrder = unPartsOrder;
    }

    public Integer getUnAppraisal() {
        return unAppraisal;
    }

    public void setUnAppraisal(Integer unAppraisal) {
        this.unAppraisal = unAppraisal;
    }

    public Integer getReservationFive() {
        return reservationFive;
    }

    public void setReservationFive(Integer reservationFive) {
        this.reservationFive = reservationFive;
    }

    public Integer getReservationFour() {
        return reservationFour;
    }

    public void setReservationFour(Integer reservationFour) {
        this.reservationFour = reservationFour;
    }

    public Integer getReservationThree() {
        return reservationThree;
    }

    public void setReservationThree(Integer reservationThree) {
        this.reservationThree = reservationThree;
    }

    public Integer getReservationBelowThree() {
        return reservationBelowThree;
    }

    public void setReservationBelowThree(Integer reservationBelowThree) {
        this.reservationBelowThree = reservationBelowThree;
    }

    public Integer getRescueFive() {
        return rescueFive;
    }

    public void setRescueFive(Integer rescueFive) {
        this.rescueFive = rescueFive;
    }

    public Integer getRescueFour() {
        return rescueFour;
    }

    public void setRescueFour(Integer rescueFour) {
        this.rescueFour = rescueFour;
    }

    public Integer getRescueThree() {
        return rescueThree;
    }

    public void setRescueThree(Integer rescueThree) {
        this.rescueThree = rescueThree;
    }

    public Integer getRescueBelowThree() {
        return rescueBelowThree;
    }

    public void setRescueBelowThree(Integer rescueBelowThree) {
        this.rescueBelowThree = rescueBelowThree;
    }

    /**
     * Returns the live list, so edits through it change this response object.
     */
    public List<AgencyList> getAgencyList() {
        return agencyList;
    }

    /**
     * Keeps the caller's list reference without copying or checking it.
     */
    public void setAgencyList(List<AgencyList> agencyList) {
        this.agencyList = agencyList;
    }


}
