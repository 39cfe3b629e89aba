/*
 * One account record as a Serializable bean, so it can pass through Java serialization; values are
 * filled by the full constructor or the setters.
 */
package com.raltaro.tools;

import java.io.Serializable;

/**
 * 一条记账记录。
 */
public class Note implements Serializable {

    /**
     * Fixed at 1L so that serialized Notes stay readable after compatible field changes; change it
     * when the layout becomes incompatible.
     */
    private static final long serialVersionUID = 1L;

    private int aid;
    /**
     * A byte, so -128 to 127; this class defines no meaning for the values.
     */
    private byte type;
    private String time;
    /**
     * An int amount; this class doesn't fix its unit.
     */
    private int fee;
    private String remark;
    private String lpn;

    public Note() {
    }

    public Note(int aid, byte type, String time, int fee, String remark, String lpn) {
        this.aid = aid;
        this.type = type;
        this.time = time;
        this.fee = fee;
        this.remark = remark;
        this.lpn = lpn;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }
}
