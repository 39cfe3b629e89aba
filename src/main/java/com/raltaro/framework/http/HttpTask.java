/*
 * Sends a byte payload over HTTP on a background thread and hands the outcome to a Handler. The
 * payload goes out behind a 15-byte binary header, and the reply is unwrapped and checked the same
 * way. doInBackground has encryptData build the request, fills the header checksum, sends it with
 * HttpRequest.doHttpRequest and gives the reply to decryptData. Both header methods share mSeqId,
 * so a reply is accepted only if it echoes the sequence number this task sent. Each step records a
 * status in mErrorAckType, which onPostExecute sends as Message.what with the payload, or null, as
 * Message.obj.
 */
package com.raltaro.framework.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.Des;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class HttpTask extends AsyncTask<Object, Void, byte[]> {
	private static final String TAG = HttpTask.class.getSimpleName();

	/**
	 * Shared by all tasks: each request takes the current value and then increments it, wrapping
	 * around as a short.
	 */
	private static short mSequenceCount = 0;
	private short mSeqId = 0;
	private Handler mHandler = null;
	/**
	 * Status delivered as Message.what: 0 on success, otherwise the code set by the step that
	 * failed; it stays 1 when no step changes it.
	 */
	private int mErrorAckType = 1;

	/**
	 * Header length: 2 sequence + 5 version + 1 checksum + 2 key ID + 1 zip flag + 4 length = 15
	 * bytes.
	 */
	private static final int MIN_SIZE = 15;

	public HttpTask(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 加密数据
	 */
	private byte[] encryptData(byte[] entityData, boolean isNeedEncrypt) {
		// Header fields are written in fixed order, then the body; the checksum byte at index 7 is
		// written as 0 here and filled in by doInBackground once the whole buffer exists.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int encryptKey = -1;

		int isEncrypt = PrefsSys.getIsEncrypt();

		byte[] encryptData;
		// Encrypts when the caller asks or the stored setting is 1, with the buffer rounded up to
		// whole 8-byte blocks (10 bytes become 16); otherwise the key ID stays -1, which
		// decryptData reads as an unencrypted body.
		if (isNeedEncrypt || isEncrypt == 1) {
			encryptData = new byte[((entityData.length + 7) / 8) * 8];
			encryptKey = Des.encrypt(entityData, encryptData);
		} else {
			encryptData = entityData;
		}

		try {
			// 序列号（2）
			mSeqId = mSequenceCount++;
			byte[] seqIdArray = GpsUtils.shortToByteArray(mSeqId);
			baos.write(seqIdArray);

			// 协议版本号5位
			final byte[] protoVersion = new byte[5];
			System.arraycopy("1.0".getBytes(), 0, protoVersion, 0,
					"1.0".length());

			baos.write(protoVersion);

			// 校验码（1）
			byte checkSum = 0x0;
			baos.write(checkSum);

			// 加密 ID（2）
			byte[] result = GpsUtils.shortToByteArray((short) encryptKey);
			baos.write(result);

			// 预留 压缩标示（1）
			byte zipSign = 0x00;
			baos.write(zipSign);

			// 内容长度 (4)
			int originLen = entityData.length;
			result = GpsUtils.intToByteArray(originLen);
			baos.write(result);

			// 内容
			baos.write(encryptData);
			baos.flush();
			baos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 */
	private byte[] decryptData(byte[] recvData) {
		// A reply shorter than the header gets a status from the HTTP response code: 500 and above
		// pass through unchanged, -1 becomes 490, anything else becomes 400.
		if ((recvData == null) || (recvData.length < MIN_SIZE)) {// 最小数据头

			if (HttpRequest.getRespondCode() == 500) {
				mErrorAckType = HttpRequest.getRespondCode();
			} else if (HttpRequest.getRespondCode() > 500) {
				mErrorAckType = HttpRequest.getRespondCode();
			} else if (HttpRequest.getRespondCode() == -1) {
				mErrorAckType = 490;
			} else {
				mErrorAckType = 400;
			}
			return null;
		}

		// 数据检验
		byte recvCheckSum = recvData[7];
		// Byte 7 is zeroed before recomputing so the sum covers the same bytes the sender summed;
		// a mismatch gives 101. This changes the caller's array in place.
		recvData[7] = 0;

		byte calCheckSum = GpsUtils.getChkSum(recvData);
		if (recvCheckSum != calCheckSum) {
			mErrorAckType = 101;
			return null;
		}

		// 解析数据摘要
		ByteArrayInputStream bais = new ByteArrayInputStream(recvData);

		try {
			// 序列号（2）
			byte[] seqNo = new byte[2];
			bais.read(seqNo);
			short seqId = (short) GpsUtils.byteArrayToInt(seqNo);
			// Rejects a reply that belongs to a different request, for example a late reply to an
			// earlier sequence number, with code 102.
			if (seqId != mSeqId) {
				mErrorAckType = 102;
				return null;
			}

			// 协议版本号5位
			byte[] protoVersion = new byte[5];
			bais.read(protoVersion);

			// 校验码（1）
			int checkSum = bais.read();
			// Byte 7 was zeroed above, so this reads 0 here.
			if (checkSum != 0) {
				mErrorAckType = 101;
				return null;
			}
			byte[] encryptIdBytes = new byte[2];
			bais.read(encryptIdBytes);

			// 加密 ID（2）
			short encryptKey = (short) GpsUtils.byteArrayToInt(encryptIdBytes);

			// 压缩标识（1）
			int zipSign = bais.read();

			// 获取解压前的数据长度（4）
			byte[] originLenBytes = new byte[4];
			bais.read(originLenBytes);

			int originDataLen = GpsUtils.byteArrayToInt(originLenBytes);

			// 获取加密的数据块
			int encryptDatalen = bais.available();
			// Everything after the 15-byte header is the body.
			byte[] encryptData = new byte[encryptDatalen];
			bais.read(encryptData, 0, encryptDatalen);
			bais.close();

			// 解密数据
			int decryptDataLen = 0;
			byte[] decryptData;
			// A key ID of -1 means the body was sent unencrypted.
			if (encryptKey != -1) {
				decryptData = new byte[encryptData.length];
				decryptDataLen = Des.decrypt(encryptData, decryptData,
						encryptKey);
				// Without compression, block padding is trimmed to the declared length, so 16
				// decrypted bytes are cut to 10; compressed data is kept whole for unZip.
				if (zipSign != 0x01 && originDataLen >= 0
						&& originDataLen < decryptData.length) {
					decryptData = Arrays.copyOf(decryptData, originDataLen);
				}
			} else {
				decryptData = encryptData;
			}

			if (zipSign == 0x01) {
				decryptData = Zip.unZip(decryptData);
			}

			// 校验长度是否一致
			if (!(decryptData.length == originDataLen || decryptData.length == decryptDataLen)) {
				// Reached when the result matches neither the declared length nor the length
				// Des.decrypt returned; for plain bodies decryptDataLen stays 0, so only the
				// declared length can match.
				mErrorAckType = 103;
				return null;
			}
			return decryptData;
		} catch (IOException e) {
			mErrorAckType = 100;
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected byte[] doInBackground(Object... params) {
		// Parameters in order: request bytes, URL, resend count and timeout, passed on to
		// HttpRequest.doHttpRequest.
		byte[] byteData = (byte[]) params[0];
		String url = (String) params[1];
		int reSend = (Integer) params[2];
		int overTime = (Integer) params[3];
		// Fixed to false, so only the stored setting turns encryption on.
		boolean isNeedEncrypt = false;
		try {
			// 加密数据
			byte[] sendData = encryptData(byteData, isNeedEncrypt);
			if (sendData.length < MIN_SIZE) {
				return null;
			}
			// 计算校验码
			byte checkSum = GpsUtils.getChkSum(sendData);
			// The checksum is taken while byte 7 is still 0, matching how decryptData verifies
			// replies.
			sendData[7] = checkSum;

			// 获取服务器响应数据
			byte[] recvData = HttpRequest.doHttpRequest(sendData, url, reSend,
					overTime);
			byte[] decryptData = decryptData(recvData);

			// Code 0 needs a payload longer than 15 bytes; a shorter non-null payload is still
			// returned but keeps code 1.
			if (decryptData != null && decryptData.length > MIN_SIZE) {
				YLog.v(TAG, "receive data ok");
				mErrorAckType = 0;
			}

			return decryptData;
		} catch (Exception e) {
			mErrorAckType = 100;
			if (e != null && e.getMessage() != null) {
				YLog.e(TAG, e.getMessage());
			}
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = mErrorAckType;
			msg.obj = result;
			mHandler.sendMessage(msg);
			// Cleared so the handler receives at most one message from this task.
			mHandler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mHandler != null) {
			mHandler = null;
		}
	}
}
