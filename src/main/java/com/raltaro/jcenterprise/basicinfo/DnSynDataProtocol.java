/*
 * Holds one download's state shared with the sync protocol: total length, current offset, chunk
 * length, result code and data bytes, which hold one chunk, then the whole cached file, then the
 * unzipped result.
 */
package com.raltaro.jcenterprise.basicinfo;

import com.raltaro.framework.common.AppType;

/**
 * 自动同步基础信息协议
 *
 */
public class DnSynDataProtocol implements AppType{

	// 总长度
	private int mTotalLen;
	// 偏移长度
	private int mOffset;
	// 数据流长度
	private int mDatalen;
	// 返回值
	private int mAckType;
	// 是否加密
	private int mIsEncryp;
	// 数据
	private byte [] mData;

	public int getTotalLen() {
		return mTotalLen;
	}

	public void setTotalLen(int totalLen) {
		mTotalLen = totalLen;
	}

	public int getOffset() {
		return mOffset;
	}

	/**
	 * Set from a reply's offset field, from a cache file's length, or reset to 0 when the server
	 * asks for a restart.
	 */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	public int getDatalen() {
		return mDatalen;
	}

	public void setDatalen(int datalen) {
		mDatalen = datalen;
	}

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}

	public int getIsEncryp() {
		return mIsEncryp;
	}

	public void setIsEncryp(int mIsEncryp) {
		this.mIsEncryp = mIsEncryp;
	}

	public byte[] getData() {
		return mData;
	}

	/**
	 * Stores the given array reference as is.
	 */
	public void setData(byte[] mData) {
		this.mData = mData;
	}

}
