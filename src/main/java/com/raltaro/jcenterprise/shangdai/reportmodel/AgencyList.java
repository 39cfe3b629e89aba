/*
 * Holds one agency's section of a service-count report as a Gson-mapped data object, in which each
 * Integer count is paired with a List of StationUnReservation entries that carries that count's
 * per-station breakdown. Gson fills the fields from JSON by reflection. It matches the
 * @SerializedName key where one is given and the field name otherwise. The getters and setters
 * only read or replace those fields, with no checks. GetServiceCount keeps a list of these objects
 * beside totals that use the same keys, so a key change here must be matched there.
 */
package com.raltaro.jcenterprise.shangdai.reportmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so Gson can build instances through it and the
 * list initializers below run before any JSON is read.
 */
public class AgencyList {

    @Expose
    private String agencyName;
    /**
     * Boxed Integer, so a JSON document without this key leaves it null, and callers that unbox it
     * into an int would throw NullPointerException.
     */
    @Expose
    private Integer unReservation;
    /**
     * Starts empty, so an absent JSON key yields an empty list rather than null; an explicit JSON
     * null still overwrites it with null, because Gson sets non-primitive fields to whatever value
     * it read.
     */
    @SerializedName("station_unReservation")
    @Expose
    private List<StationUnReservation> stationUnReservation = new ArrayList<>();
    @Expose
    private Integer unRescue;
    /**
     * Every breakdown list, this rescue one included, uses StationUnReservation as its element
     * type, so all of them parse the same JSON object shape.
     */
    @SerializedName("station_unRescue")
    @Expose
    private List<StationUnReservation> stationUnRescue = new ArrayList<>();
    @Expose
    private Integer unBigTotal;
    /**
     * The JSON key mixes snake and camel case, station_unBigTotal; Gson matches keys exactly, so
     * the spelling must match the incoming JSON character for character.
     */
    @SerializedName("station_unBigTotal")
    @Expose
    private List<StationUnReservation> stationUnBigTotal = new ArrayList<>();
    @Expose
    private Integer unComplaint;
    @SerializedName("station_unComplaint")
    @Expose
    private List<StationUnReservation> stationUnComplaint = new ArrayList<>();
    @Expose
    private Integer unUrgentOrder;
    @SerializedName("station_unUrgentOrder")
    @Expose
    private List<StationUnReservation> stationUnUrgentOrder = new ArrayList<>();
    @Expose
    private Integer unPartsOrder;
    @SerializedName("station_unPartsOrder")
    @Expose
    private List<StationUnReservation> stationUnPartsOrder = new ArrayList<>();
    @Expose
    private Integer unAppraisal;
    @SerializedName("station_unAppraisal")
    @Expose
    private List<StationUnReservation> stationUnAppraisal = new ArrayList<>();
    /**
     * From here each category is split into four bands, five, four, three and belowThree, each
     * with its own count and station list. Each band is an independent field, and nothing in this
     * class checks that band counts add up to a total or match the size of the paired list.
     */
    @SerializedName("reservation_five")
    @Expose
    private Integer reservationFive;
    @SerializedName("station_reservation_five")
    @Expose
    private List<StationUnReservation> stationReservationFive = new ArrayList<>();
    @SerializedName("reservation_four")
    @Expose
    private Integer reservationFour;
    @SerializedName("station_reservation_four")
    @Expose
    private List<StationUnReservation> stationReservationFour = new ArrayList<>();
    @SerializedName("reservation_three")
    @Expose
    private Integer reservationThree;
    @SerializedName("station_reservation_three")
    @Expose
    private List<StationUnReservation> stationReservationThree = new ArrayList<>();
    /**
     * The only reservation band key that mixes a camelCase suffix into the snake_case pattern:
     * reservation_belowThree.
     */
    @SerializedName("reservation_belowThree")
    @Expose
    private Integer reservationBelowThree;
    @SerializedName("station_reservation_belowThree")
    @Expose
    private List<StationUnReservation> stationReservationBelowThree = new ArrayList<>();
    /**
     * The rescue bands repeat the reservation band layout key for key, with a rescue_ prefix.
     */
    @SerializedName("rescue_five")
    @Expose
    private Integer rescueFive;
    @SerializedName("station_rescue_five")
    @Expose
    private List<StationUnReservation> stationRescueFive = new ArrayList<>();
    @SerializedName("rescue_four")
    @Expose
    private Integer rescueFour;
    @SerializedName("station_rescue_four")
    @Expose
    private List<StationUnReservation> stationRescueFour = new ArrayList<>();
    @SerializedName("rescue_three")
    @Expose
    private Integer rescueThree;
    @SerializedName("station_rescue_three")
    @Expose
    private List<StationUnReservation> stationRescueThree = new ArrayList<>();
    @SerializedName("rescue_belowThree")
    @Expose
    private Integer rescueBelowThree;
    @SerializedName("station_rescue_belowThree")
    @Expose
    private List<StationUnReservation> stationRescueBelowThree = new ArrayList<>();

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public Integer getUnReservation() {
        return unReservation;
    }

    public void setUnReservation(Integer unReservation) {
        this.unReservation = unReservation;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object and any JSON
     * later written from it.
     */
    public List<StationUnReservation> getStationUnReservation() {
        return stationUnReservation;
    }

    /**
     * Stores the caller's reference as given; passing null replaces the default empty list, and
     * later getter callers then receive null.
     */
    public void setStationUnReservation(List<StationUnReservation> stationUnReservation) {
        this.stationUnReservation = stationUnReservation;
    }

    public Integer getUnRescue() {
        return unRescue;
    }

    public void setUnRescue(Integer unRescue) {
        this.unRescue = unRescue;
    }

    public List<StationUnReservation> getStationUnRescue() {
        return stationUnRescue;
    }

    public void setStationUnRescue(List<StationUnReservation> stationUnRescue) {
        this.stationUnRescue = stationUnRescue;
    }

    public Integer getUnBigTotal() {
        return unBigTotal;
    }

    public void setUnBigTotal(Integer unBigTotal) {
        this.unBigTotal = unBigTotal;
    }

    public List<StationUnReservation> getStationUnBigTotal() {
        return stationUnBigTotal;
    }

    public void setStationUnBigTotal(List<StationUnReservation> stationUnBigTotal) {
        this.stationUnBigTotal = stationUnBigTotal;
    }

    public Integer getUnComplaint() {
        return unComplaint;
    }

    public void setUnComplaint(Integer unComplaint) {
        this.unComplaint = unComplaint;
    }

    public List<StationUnReservation> getStationUnComplaint() {
        return stationUnComplaint;
    }

    public void setStationUnComplaint(List<StationUnReservation> stationUnComplaint) {
        this.stationUnComplaint = stationUnComplaint;
    }

    public Integer getUnUrgentOrder() {
        return unUrgentOrder;
    }

    public void setUnUrgentOrder(Integer unUrgentOrder) {
        this.unUrgentOrder = unUrgentOrder;
    }

    public List<StationUnReservation> getStationUnUrgentOrder() {
        return stationUnUrgentOrder;
    }

    public void setStationUnUrgentOrder(List<StationUnReservation> stationUnUrgentOrder) {
        this.stationUnUrgentOrder = stationUnUrgentOrder;
    }

    /**
     * Count and station list are set through separate setters, so updating one does not update the
     * other.
     */
    public Integer getUnPartsOrder() {
        return unPartsOrder;
    }

    public void setUnPartsOrder(Integer unPartsOrder) {
        this.unPartsOrder = unPartsOrder;
    }

    public List<StationUnReservation> getStationUnPartsOrder() {
        return stationUnPartsOrder;
    }

    public void setStationUnPartsOrder(List<StationUnReservation> stationUnPartsOrder) {
        this.stationUnPartsOrder = stationUnPartsOrder;
    }

    public Integer getUnAppraisal() {
        return unAppraisal;
    }

    public void setUnAppraisal(Integer unAppraisal) {
        this.unAppraisal = unAppraisal;
    }

    public List<StationUnReservation> getStationUnAppraisal() {
        return stationUnAppraisal;
    }

    public void setStationUnAppraisal(List<StationUnReservation> stationUnAppraisal) {
        this.stationUnAppraisal = stationUnAppraisal;
    }

    public Integer getReservationFive() {
        return reservationFive;
    }

    public void setReservationFive(Integer reservationFive) {
        this.reservationFive = reservationFive;
    }

    /**
     * Same live-list rule as getStationUnReservation: the returned list is shared with this
     * object.
     */
    public List<StationUnReservation> getStationReservationFive() {
        return stationReservationFive;
    }

    public void setStationReservationFive(List<StationUnReservation> stationReservationFive) {
        this.stationReservationFive = stationReservationFive;
    }

    public Integer getReservationFour() {
        return reservationFour;
    }

    public void setReservationFour(Integer reservationFour) {
        this.reservationFour = reservationFour;
    }

    public List<StationUnReservation> getStationReservationFour() {
        return stationReservationFour;
    }

    public void setStationReservationFour(List<StationUnReservation> stationReservationFour) {
        this.stationReservationFour = stationReservationFour;
    }

    public Integer getReservationThree() {
        return reservationThree;
    }

    public void setReservationThree(Integer reservationThree) {
        this.reservationThree = reservationThree;
    }

    public List<StationUnReservation> getStationReservationThree() {
        return stationReservationThree;
    }

    public void setStationReservationThree(List<StationUnReservation> stationReservationThree) {
        this.stationReservationThree = stationReservationThree;
    }

    public Integer getReservationBelowThree() {
        return reservationBelowThree;
    }

    public void setReservationBelowThree(Integer reservationBelowThree) {
        this.reservationBelowThree = reservationBelowThree;
    }

    public List<StationUnReservation> getStationReservationBelowThree() {
        return stationReservationBelowThree;
    }

    public void setStationReservationBelowThree(List<StationUnReservation> stationReservationBelowThree) {
        this.stationReservationBelowThree = stationReservationBelowThree;
    }

    /**
     * Returns null until the rescue_five key is read or the setter is called.
     */
    public Integer getRescueFive() {
        return rescueFive;
    }

    public void setRescueFive(Integer rescueFive) {
        this.rescueFive = rescueFive;
    }

    public List<StationUnReservation> getStationRescueFive() {
        return stationRescueFive;
    }

    public void setStationRescueFive(List<StationUnReservation> stationRescueFive) {
        this.stationRescueFive = stationRescueFive;
    }

    public Integer getRescueFour() {
        return rescueFour;
    }

    public void setRescueFour(Integer rescueFour) {
        this.rescueFour = rescueFour;
    }

    public List<StationUnReservation> getStationRescueFour() {
        return stationRescueFour;
    }

    public void setStationRescueFour(List<StationUnReservation> stationRescueFour) {
        this.stationRescueFour = stationRescueFour;
    }

    public Integer getRescueThree() {
        return rescueThree;
    }

    public void setRescueThree(Integer rescueThree) {
        this.rescueThree = rescueThree;
    }

    public List<StationUnReservation> getStationRescueThree() {
        return stationRescueThree;
    }

    public void setStationRescueThree(List<StationUnReservation> stationRescueThree) {
        this.stationRescueThree = stationRescueThree;
    }

    public Integer getRescueBelowThree() {
        return rescueBelowThree;
    }

    public void setRescueBelowThree(Integer rescueBelowThree) {
        this.rescueBelowThree = rescueBelowThree;
    }

    /**
     * Last of the paired getters; like the others, it hands back the stored list reference.
     */
    public List<StationUnReservation> getStationRescueBelowThree() {
        return stationRescueBelowThree;
    }

    /**
     * Replaces the list wholesale; no band count is updated to match the new list's size.
     */
    public void setStationRescueBelowThree(List<StationUnReservation> stationRescueBelowThree) {
        this.stationRescueBelowThree = stationRescueBelowThree;
    }

}
