/*
 * Serializable record of one rescue, built by GetRescueProtocol from each entry of a reply's
 * "rescues" array and otherwise a plain set of getters and setters. Only sno and rDno guard
 * against null: setSno ignores null and getrDno maps null to "", so both read as strings.
 * GetRescueProtocol does not set cUid, uid, isOnHand, startDistance, endDistance, eArrivalTime,
 * rStationId or uniqueId, so after parsing they keep 0 or null.
 */
package com.raltaro.jcenterprise.rescue;

import java.io.Serializable;

public class FormRescueInfo implements Serializable {
    /**
     * Changing it makes forms serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    protected long id ;
    /**
     * Read from the reply key "from_", with the underscore included.
     */
    protected int from_ ;
    /**
     * Starts as "", while most other strings here start as null.
     */
    protected String vin1 = "";
    /**
     * The only field GetRescueProtocol reads with optLong.
     */
    private long oid ;
    private int cUid ;
    private int uid;
    /**
     * Starts as null, but GetRescueProtocol fills it with optString, which yields "" rather than
     * null for a missing key; uname works the same way.
     */
    private String mobile;
    private String uname ;
    private int isOnHand;
    private int payType ;
    /**
     * Read with optInt, so a missing key gives 0.
     */
    private int distance ;
    /**
     * Status codes are kept as the server sends them, and nothing here maps them to names.
     */
    private int status ;
    /**
     * Read from "approveStatus" separately from status, and both default to 0.
     */
    private int approveStatus;
    private int startDistance;
    private int endDistance;
    /**
     * An int, unlike the arrivalTime string.
     */
    private int eArrivalTime;
    private String addr;
    /**
     * Read with optInt, so a fractional value in the reply loses its fraction; lat is read the
     * same way.
     */
    private int lon ;
    private int lat ;
    /**
     * Time fields here are kept as the strings received and are never parsed.
     */
    private String gpsTime ;
    private String arrivalTime;
    private String rescueRemark ;
    private String troubleRemark ;
    private String rDno = "";
    private String rLpn ;
    private String rUname ;
    /**
     * rUname1 and rMobile1 are filled from their own keys, independent of rUname and rMobile.
     */
    private String rUname1;
    private String rMobile ;
    private String rMobile1;
    private long  rStationId ;
    private String sno = "";
    private String ct;
    private String oname;
    private String mobiles;
    private String uniqueId;
    private String receiveTime;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getEndDistance() {
        return endDistance;
    }

    public void setEndDistance(int endDistance) {
        this.endDistance = endDistance;
    }

    public int getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(int startDistance) {
        this.startDistance = startDistance;
    }

    public long getrStationId() {
        return rStationId;
    }

    public void setrStationId(long rStationId) {
        this.rStationId = rStationId;
    }

    public int geteArrivalTime() {
        return eArrivalTime;
    }

    public void seteArrivalTime(int eArrivalTime) {
        this.eArrivalTime = eArrivalTime;
    }

    public String getrUname1() {
        return rUname1;
    }

    public void setrUname1(String rUname1) {
        this.rUname1 = rUname1;
    }

    public String getrMobile1() {
        return rMobile1;
    }

    public void setrMobile1(String rMobile1) {
        this.rMobile1 = rMobile1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFrom_() {
        return from_;
    }

    public void setFrom_(int from_) {
        this.from_ = from_;
    }

    public String getVin1() {
        return vin1;
    }

    public void setVin1(String vin1) {
        this.vin1 = vin1;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getIsOnHand() {
        return isOnHand;
    }

    public void setIsOnHand(int isOnHand) {
        this.isOnHand = isOnHand;
    }

    public String getTroubleRemark() {
        return troubleRemark;
    }

    public void setTroubleRemark(String troubleRemark) {
        this.troubleRemark = troubleRemark;
    }

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getcUid() {
        return cUid;
    }

    public void setcUid(int cUid) {
        this.cUid = cUid;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * setrDno stores null as given, and only this getter hides it.
     */
    public String getrDno() {
        return rDno == null ? "" : rDno;
    }

    public void setrDno(String rDno) {
        this.rDno = rDno;
    }

    public String getrLpn() {
        return rLpn;
    }

    public void setrLpn(String rLpn) {
        this.rLpn = rLpn;
    }

    public String getrUname() {
        return rUname;
    }

    public void setrUname(String rUname) {
        this.rUname = rUname;
    }

    public String getrMobile() {
        return rMobile;
    }

    public void setrMobile(String rMobile) {
        this.rMobile = rMobile;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getRescueRemark() {
        return rescueRemark;
    }

    public void setRescueRemark(String rescueRemark) {
        this.rescueRemark = rescueRemark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getSno() {
        return sno;
    }

    /**
     * Because null is dropped here and sno starts as "", getSno never returns null, while an empty
     * string still replaces a value.
     */
    public void setSno(String sno) {
        if (null != sno)
        this.sno = sno;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getMobiles() {
        return mobiles;
    }

    /**
     * Stores the argument in mobiles, and the reply key read for it is also "mobiles".
     */
    public void setMobiles(String oMobile) {
        this.mobiles = oMobile;
    }
}
