/*
 * Serializable holder for one rescue remark: six int fields, a fee, two strings, a long rId and an
 * sno. AddRescueRemarkProtocol sends every field but sno, and GetRescueRemarkProtocol fills every
 * field but rId, so a remark read from the server has rId 0 until setrId is called.
 */
package com.raltaro.jcenterprise.rescue;

import java.io.Serializable;

public class FormRemarkInfo implements Serializable {
    /**
     * Starts as "" but setSno stores null as given, so getSno can return null.
     */
    protected String sno = "";
    /**
     * Changing it makes forms serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Plain int, sent and read as a number under "isFree"; isExpensive is handled the same way.
     */
    private int isFree;
    private int overall ;
    private int efficiency;
    private int quality;
    private int manner;
    private int isExpensive;
    private String disappointProcess;
    private String suggestion;
    private int fee;
    /**
     * Sent under the key "rId" by AddRescueRemarkProtocol.
     */
    private long rId;

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public long getrId() {
        return rId;
    }

    public void setrId(long rId) {
        this.rId = rId;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getManner() {
        return manner;
    }

    public void setManner(int manner) {
        this.manner = manner;
    }

    public int getIsExpensive() {
        return isExpensive;
    }

    public void setIsExpensive(int isExpensive) {
        this.isExpensive = isExpensive;
    }

    public String getDisappointProcess() {
        return disappointProcess;
    }

    public void setDisappointProcess(String disappointProcess) {
        this.disappointProcess = disappointProcess;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }


}
