/*
 * Holds the fields of a login check acknowledgement: an ack type, three HTTP addresses, current
 * time bytes, upgrade details and extension bytes, each read and set through plain accessors. It
 * implements Parcelable so it can be passed between Android components, but only part of its state
 * goes into the parcel: the ack type, new version node number, program version, upgrade IP,
 * upgrade port and forced upgrade flag. All other fields come back from CREATOR as null or zero.
 */
package com.raltaro.jcenterprise.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltaro.framework.common.AppType;

import java.util.Arrays;

public class DnLoginCheckAckProtocol implements AppType, Parcelable {

    private byte mAcktype;//回执类型

    private String mUrlLogin;//http地址

    private String mUrlCommand;//http地址

    private String mUrlData;//http地址

    /**
     * The array is stored and returned by reference, so editing the array passed to
     * setCurrentTimes, or the one returned by getCurrentTimes, changes this object as well.
     */
    private byte[] mCurrentTimes;//当前时间

    private byte mNewVersionNodeNum;//新软件版本所在的节点号, 1字节

    private byte mIsMust;//是否必须强制升级

    private byte mHardwareFlag;//硬件标志

    private String mProgramVersion;//程序版本

    private byte mNetType;//网络类型

    private String mUpgradeIP;//升级服务器IP

    private short mUpgradePort;//升级服务器端口

    /**
     * These bytes are shared by reference in the same way as mCurrentTimes.
     */
    private byte[] mExternDatas;//扩展数据

    public DnLoginCheckAckProtocol() {
        super();
    }

    /**
     * Only CREATOR.createFromParcel calls this constructor. The URLs, time bytes, hardware flag,
     * network type and extension data are not read here, so they keep their default values.
     */
    DnLoginCheckAckProtocol(Parcel in) {
        mAcktype = in.readByte();
        mNewVersionNodeNum = in.readByte();
        mProgramVersion = in.readString();
        mUpgradeIP = in.readString();
        // The port goes into the parcel as an int and is narrowed back to a short when read.
        mUpgradePort = (short) in.readInt();
        mIsMust = in.readByte();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only six fields are written here; the URLs, time bytes, hardware flag, network type and
        // extension data are left out of the parcel.
        dest.writeInt(mAcktype);
        dest.writeInt(mNewVersionNodeNum);
        dest.writeString(mProgramVersion);
        dest.writeString(mUpgradeIP);
        dest.writeInt(mUpgradePort);
        dest.writeByte(mIsMust);
    }

    public static final Parcelable.Creator<DnLoginCheckAckProtocol> CREATOR = new Parcelable.Creator<DnLoginCheckAckProtocol>() {
        public DnLoginCheckAckProtocol createFromParcel(Parcel in) {
            return new DnLoginCheckAckProtocol(in);
        }

        public DnLoginCheckAckProtocol[] newArray(int size) {
            return new DnLoginCheckAckProtocol[size];
        }
    };

    public byte getAcktype() {
        return mAcktype;
    }

    public void setAcktype(byte aAcktype) {
        mAcktype = aAcktype;
    }

    public byte[] getCurrentTimes() {
        return mCurrentTimes;
    }

    public void setCurrentTimes(byte[] aCurrentTimes) {
        mCurrentTimes = aCurrentTimes;
    }

    public String getUrlLogin() {
        return mUrlLogin;
    }

    public void setUrlLogin(String aUrlLogin) {
        mUrlLogin = aUrlLogin;
    }

    public String getUrlCommand() {
        return mUrlCommand;
    }

    public void setUrlCommand(String aUrlCommand) {
        mUrlCommand = aUrlCommand;
    }

    public String getUrlData() {
        return mUrlData;
    }

    public void setUrlData(String aUrlData) {
        mUrlData = aUrlData;
    }

    public byte getNewVersionNodeNum() {
        return mNewVersionNodeNum;
    }

    public void setNewVersionNodeNum(byte aNewVersionNodeNum) {
        mNewVersionNodeNum = aNewVersionNodeNum;
    }

    public byte getIsMust() {
        return mIsMust;
    }

    public void setIsMust(byte aIsMust) {
        mIsMust = aIsMust;
    }

    public byte getHardwareFlag() {
        return mHardwareFlag;
    }

    public void setHardwareFlag(byte hardwareFlag) {
        mHardwareFlag = hardwareFlag;
    }

    public String getProgramVersion() {
        return mProgramVersion;
    }

    public void setProgramVersion(String aProgramVersion) {
        mProgramVersion = aProgramVersion;
    }

    public byte getNetType() {
        return mNetType;
    }

    public void setNetType(byte aNetType) {
        mNetType = aNetType;
    }

    public String getUpgradeIP() {
        return mUpgradeIP;
    }

    public void setUpgradeIP(String aUpgradeIP) {
        mUpgradeIP = aUpgradeIP;
    }

    /**
     * The port is a signed short, so values above 32767 read back as negative numbers. For
     * example, 65535 reads as -1, and getUpgradePort() & 0xFFFF turns it back into 65535.
     */
    public short getUpgradePort() {
        return mUpgradePort;
    }

    public void setUpgradePort(short aUpgradePort) {
        mUpgradePort = aUpgradePort;
    }

    public byte[] getExternDatas() {
        return mExternDatas;
    }

    public void setExternDatas(byte[] aExternDatas) {
        mExternDatas = aExternDatas;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte array element by element and prints "null" for an unset
        // array, so missing arrays do not stop the string from being built.
        return "DnLoginCheckAckProtocol [mAcktype=" + mAcktype + ", mCurrentTimes=" + Arrays.toString(mCurrentTimes)
                + ", mUrlLogin=" + mUrlLogin + ", mUrlCommand=" + mUrlCommand + ", mUrlData=" + mUrlData
                + ", mNewVersionNodeNum=" + mNewVersionNodeNum + ", mIsMust=" + mIsMust + ", mHardwareFlag="
                + mHardwareFlag + ", mProgramVersion=" + mProgramVersion + ", mNetType=" + mNetType + ", mUpgradeIP=" + mUpgradeIP
                + ", mUpgradePort=" + mUpgradePort + ", mExternDatas=" + Arrays.toString(mExternDatas) + "]";
    }

}
