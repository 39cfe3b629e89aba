/*
 * Holds the values of an upward login-check record in mutable fields, with a getter and a setter
 * for each field and a toString for logging.
 */
package com.raltaro.jcenterprise.login;

import java.util.Arrays;

public class UpLoginCheckProtocol {

    private short mDeviceFlag;
    private String mIMEI;
    private byte mVersionNodeNum;
    private short mHardwareFlag;
    private String mProgramVersion;
    private int mLon;
    private int mLat;
    private short mSpeed;
    private short mDirection;
    /**
     * Starts as 102 zero bytes, so getDebugs returns an array until setDebugs stores something
     * else.
     */
    private byte[] mDebugs = new byte[102];

    public short getDeviceFlag() {
        return mDeviceFlag;
    }

    public void setDeviceFlag(short deviceFlag) {
        this.mDeviceFlag = deviceFlag;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public byte getVersionNodeNum() {
        return mVersionNodeNum;
    }

    public void setVersionNodeNum(byte versionNodeNum) {
        this.mVersionNodeNum = versionNodeNum;
    }

    public short getHardwareFlag() {
        return mHardwareFlag;
    }

    public void setHardwareFlag(short hardwareFlag) {
        this.mHardwareFlag = hardwareFlag;
    }

    public String getProgramVersion() {
        return mProgramVersion;
    }

    public void setProgramVersion(String pragramVersion) {
        this.mProgramVersion = pragramVersion;
    }

    public int getLon() {
        return mLon;
    }

    public void setLon(int lon) {
        this.mLon = lon;
    }

    public int getLat() {
        return mLat;
    }

    public void setLat(int lat) {
        this.mLat = lat;
    }

    public short getSpeed() {
        return mSpeed;
    }

    public void setSpeed(short speed) {
        this.mSpeed = speed;
    }

    public short getDirection() {
        return mDirection;
    }

    /**
     * The setter for mDirection is named set, not setDirection.
     */
    public void set(short direction) {
        this.mDirection = direction;
    }

    /**
     * Returns the stored array itself, so writing to it changes this object.
     */
    public byte[] getDebugs() {
        return mDebugs;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show up here and in
     * toString.
     */
    public void setDebugs(byte[] debug) {
        this.mDebugs = debug;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the debug bytes as numbers; concatenating the array directly
        // would show only its type and hash.
        return "UpLoginCheckProtocol [mDeviceFlag=" + mDeviceFlag + ", mIMEI="
                + mIMEI + ", mVersionNodeNum=" + mVersionNodeNum
                + ", mHardwareFlag=" + mHardwareFlag + ", mProgramVersion="
                + mProgramVersion + ", mLon=" + mLon + ", mLat=" + mLat
                + ", mSpeed=" + mSpeed + ", mDirection=" + mDirection
                + ", mDebugs=" + Arrays.toString(mDebugs) + "]";
    }

}
