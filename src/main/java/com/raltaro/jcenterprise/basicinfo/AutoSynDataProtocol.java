/*
 * Downloads basic-info data from a server in chunks, appends each chunk to a cache file named
 * after a timestamp, and checks the file's length and checksum before unzipping it and handing it
 * to a background parse task. startSendQuery and startSendManualQuery store the shared
 * DnSynDataProtocol and Informer, prepare the cache file (which sets the resume offset from any
 * file already there), and build a request body. ResultParser reads a reply frame field by field
 * into that shared object and issues another query while data remains. ParserHandler takes the
 * task's result code and passes it to the Informer. Once a manual query sets mIsManual, nothing
 * here clears it, and it picks both the file name and which query is sent again.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.phone.Phone;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.StreamUtil;
import com.raltaro.framework.utils.Zip;
import com.raltaro.jcenterprise.common.Constant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * 基础信息自动同步请求协议
 * 
 */
public class AutoSynDataProtocol extends HttpProtocol {

	/**
	 * The parser accepts a reply only if its type string equals DN or MANUAL_DN.
	 */
	private static final String UP = "UpAutoSyncData";
	private static final String DN = "DnAutoSyncData";
	private static final String MANUAL_UP = "UpManualSyncData";
	private static final String MANUAL_DN = "DnManualSyncData";
	private static final String TAG = AutoSynDataProtocol.class
			.getSimpleName();
	/**
	 * stopSynData clears this, so the next getInstance builds a fresh object with the default
	 * packet size, timeout and mIsManual false.
	 */
	private static AutoSynDataProtocol mAutoSynDataProtocol = null;
	// 解析出的下行协议对象
	private DnSynDataProtocol mDnSynDataProtocol = null;
	// 信息通知类
	private Informer mInformer;
	// 命令包结构 包数据的大小
	private int mPacketSize = 50 * 1024;
	// 通讯超时时间
	private int mOverTime = 60;
	// 截获的checksum的值
	private int mTotalCheckSum = 0;
	/**
	 * Built by createBaseInfoFile as FILE_BASEINFO_DIR plus the timestamp with spaces and colons
	 * turned into dashes, plus ".log"; for example "A B:C" gives "A-B-C.log".
	 */
	private String mPathName;
	// 是否手动同步
	private boolean mIsManual;
	/**
	 * 单例
	 * 
	 * @return AutoSynDataProtocol
	 */
	public static AutoSynDataProtocol getInstance() {
		if (mAutoSynDataProtocol == null)
			mAutoSynDataProtocol = new AutoSynDataProtocol();
		return mAutoSynDataProtocol;
	}

	/**
	 * Body layout: new timestamp bytes, one use-cache byte, a 4-byte offset and a 4-byte packet
	 * size. createBaseInfoFile runs before the offset is read, so an existing cache file's length
	 * becomes the resume offset.
	 */
	public boolean startSendQuery(DnSynDataProtocol dnSynDataProtocol,
			Informer informer) {
		YLog.v(TAG, "new timestamp is "+PrefsSys.getNewTimeStamp());
		YLog.v(TAG, "old timestamp is "+PrefsSys.getOldTimeStamp());
		if (Phone.is2G()) {
			mPacketSize = 20 * 1024; // bytes, 20K
			mOverTime = 90000;
		}
		mDnSynDataProtocol = dnSynDataProtocol;
		mInformer = informer;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 创建基础信息文件
		createBaseInfoFile();
		try {
			baos.write(PrefsSys.getNewTimeStamp().getBytes());
			// Only the low 8 bits of the flag are written.
			baos.write(PrefsSys.getUseCache() & 0xFF);
			byte[] offsetBytes = GpsUtils.intToByteArray(mDnSynDataProtocol
					.getOffset());
			baos.write(offsetBytes);
			byte[] packetLengthBytes = GpsUtils.intToByteArray(mPacketSize);
			baos.write(packetLengthBytes);
			baos.flush();
			baos.close();
			// Reached only if every write succeeds; the method returns true either way.
			setMonitorTime(mOverTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 手动查询版本信息
	 * 
	 * @param dnSynDataProtocol
	 * @param informer
	 * @return true
	 */
	public boolean startSendManualQuery(DnSynDataProtocol dnSynDataProtocol,
			Informer informer) {
		// Differs from startSendQuery by sending the old timestamp and the current date instead of
		// the use-cache byte.
		mDnSynDataProtocol = dnSynDataProtocol;
		mInformer = informer;
		mIsManual = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// mIsManual must already be true here so the cache file is named after the old timestamp,
		// not the new one.
		createBaseInfoFile();
		if (Phone.is2G()) {
			mPacketSize = 20 * 1024; // bytes, 20K
			mOverTime = 90000;
		}
		try {
			YLog.v(TAG, "manual new timestamp is "+PrefsSys.getNewTimeStamp());
			YLog.v(TAG, "manual old timestamp is "+PrefsSys.getOldTimeStamp());
			baos.write(PrefsSys.getOldTimeStamp().getBytes());
			baos.write(GpsUtils.getDate().getBytes());
			byte[] offset = GpsUtils.intToByteArray(mDnSynDataProtocol
					.getOffset());
			baos.write(offset);
			byte[] packetLengthByte = GpsUtils.intToByteArray(mPacketSize);
			baos.write(packetLengthByte);
			baos.flush();
			baos.close();
			setMonitorTime(mOverTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean stopSynData() {
		mAutoSynDataProtocol = null;
		stopRequest();
		return true;
	}

	private class ParserHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stored first so getAckType returns this code when the Informer is called.
			setAckType(msg.what);
			try {
				mInformer.informer(getAckType(), null);
			} catch (IOException e) {
				e.printStackTrace();
			}// 给UI层发送信息
		}
	}

	/**
	 * Decodes one reply frame in order: proto byte, type length and type, data length, result
	 * code, timestamp, total length, offset, chunk length, chunk and total checksum.
	 */
	private class ResultParser extends ParserByte<DnSynDataProtocol> {
		@Override
		public DnSynDataProtocol parse(String text) throws IOException,
				JSONException {
			// Text replies are not handled and always yield null.
			return null;
		}

		@Override
		public DnSynDataProtocol parse(byte[] bytes) throws IOException,
				JSONException {
			// protonum
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			int protoNum;
			// The frame must start with 0x01; anything else ends parsing with ack 1.
			if ((protoNum = bais.read()) != 0x01) {
				setAckType(1);
				bais.close();
				return null;
			}
			
			// type
			int typelength;
			typelength = bais.read();
			// read returns -1 at end of stream, so an empty frame after the proto byte is rejected
			// here.
			if (typelength < 0) {
				setAckType(1);
				bais.close();
				return null;
			}
			byte[] dataType = new byte[typelength];
			bais.read(dataType);
			String dataTypeStr = GpsUtils.getStringNozero(EncodingUtils
					.getString(dataType, "GBK").trim());
			// A frame of any other type returns the shared object unchanged, without touching the
			// ack.
			if (!dataTypeStr.equals(DN) && !dataTypeStr.equals(MANUAL_DN)) {
				bais.close();
				return mDnSynDataProtocol;
			}
			
			// datalen
			byte[] dataLenBytes = new byte[4];
			// These four bytes are read only to advance the stream; the chunk length is read again
			// later.
			bais.read(dataLenBytes);
			
			// resultack
			int resultack = bais.read();
			YLog.v(TAG, "resultack is"+resultack);
			mDnSynDataProtocol.setAckType(resultack);
			
			// Result 0 fails with ack 1; 2 waits two seconds and resends the auto query; 3 deletes
			// the cache file and restarts a manual query from offset 0.
			if (resultack == 0) {
				setAckType(1);
				bais.close();
				return null;
			} else if (resultack == 2) {
				YLog.v(TAG, "data is not ready, send auto syn query again");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startSendQuery(mDnSynDataProtocol, mInformer);
				return null;
			} else if (resultack == 3) {
				File file = new File(mPathName);
				file.delete();
				mDnSynDataProtocol.setOffset(0);
				startSendManualQuery(mDnSynDataProtocol, mInformer);
				return null;
			}

			// timestamp
			byte[] timeStampBytes = new byte[19];
			bais.read(timeStampBytes);
			// 更新时间戳
			PrefsSys.setNewTimeStamp(new String(timeStampBytes));
			
			// totallen
			byte[] totallenbytes = new byte[4];
			bais.read(totallenbytes);
			int totallen = GpsUtils.byteArrayToInt(totallenbytes);
			mDnSynDataProtocol.setTotalLen(totallen);
			
			// offset
			byte[] offsetbytes = new byte[4];
			bais.read(offsetbytes);
			int offset = GpsUtils.byteArrayToInt(offsetbytes);
			mDnSynDataProtocol.setOffset(offset);
			
			// databytes
			byte[] datalenbytes = new byte[4];
			bais.read(datalenbytes);
			int datalen = GpsUtils.byteArrayToInt(datalenbytes);

			// Rejects an empty chunk or one longer than the bytes left in the frame.
			if (datalen <= 0 || datalen > bais.available()) {// 解析不到数据
				setAckType(1);
				bais.close();
				return null;
			}

			mDnSynDataProtocol.setDatalen(datalen);
			byte[] buffer = new byte[datalen];
			bais.read(buffer);
			mDnSynDataProtocol.setData(buffer);
			
			// totalchecksum
			byte[] totalchecksum = new byte[4];
			bais.read(totalchecksum);
			mTotalCheckSum = GpsUtils.byteArrayToInt(totalchecksum);
			try {
				// 将data写入文件缓存起来
				FileOutputStream fos = new FileOutputStream(mPathName, true);
				if (fos != null) {
					fos.write(mDnSynDataProtocol.getData());
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				File file = new File(mPathName);
				if (file.exists())
					file.delete(); // 删除该文件
				setAckType(1);
				bais.close();
				return null;
			}
			// offset + datalen < totallen
			if (mDnSynDataProtocol.getOffset()
					+ mDnSynDataProtocol.getDatalen() < mDnSynDataProtocol
					.getTotalLen()) {
				// Example: offset 0, chunk 51200, total 120000 gives 51200 < 120000, so the next
				// query is sent and createBaseInfoFile resumes from the file's length, 51200.
				setAckType(4);// 基础信息数据未下载完成
				if (mIsManual)
					startSendManualQuery(mDnSynDataProtocol, mInformer);
				else
				startSendQuery(mDnSynDataProtocol, mInformer);
				return null;
			}

			// 从缓存文件读取数据，以及计算checksum
			int byteCount = 0;
			int ckSum = 0;
			try {
				FileInputStream fis = new FileInputStream(mPathName);
				if (fis != null) {
					int numOfBytes = fis.available();
					byte buffer1[] = new byte[128 * 1024];
					while (byteCount < numOfBytes) {
						int length = fis.read(buffer1);
						byteCount += length;
						ckSum += GpsUtils.CalCheckSum(buffer1, length);
					}
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 读取缓存文件的全部数据
			FileInputStream fis = new FileInputStream(mPathName);
			try {
				mDnSynDataProtocol.setData(StreamUtil
						.inputStreamToByteArray(fis));
				fis.close();
			} catch (Exception e) {
				fis.close();
				e.printStackTrace();
			}
			// 基础信息数据包异常
			if (byteCount != mDnSynDataProtocol.getTotalLen()) {
				setAckType(103);
				bais.close();
				return null;
			}
			// checksum
			if (mTotalCheckSum != ckSum) {
				setAckType(101);
				bais.close();
				return null;
			}
			// Only a complete, matching file reaches this point; it is unzipped, ack is set to 4
			// and the result goes to AutoSynDataParserTask, which reports back through
			// ParserHandler.
			mDnSynDataProtocol.setData(Zip.unZip(mDnSynDataProtocol.getData()));
			byte[] result = mDnSynDataProtocol.getData();
			setAckType(4);
			AutoSynDataParserTask tast = new AutoSynDataParserTask(
					new ParserHandler());
			tast.execute(result);
			bais.close();
			return mDnSynDataProtocol;

		}

	}

	/**
	 * Sets mPathName, clears stale cache files and, if the matching file is kept, sets the
	 * download offset to its length.
	 */
	private void createBaseInfoFile() {
		String dateDir;
		if (mIsManual)
			dateDir = PrefsSys.getOldTimeStamp().replace(" ", "-");
			else
			dateDir = PrefsSys.getNewTimeStamp().replace(" ", "-");
		dateDir = dateDir.replace(":", "-");
		mPathName = Constant.FILE_BASEINFO_DIR + dateDir.trim() + ".log";
		File baseDir = new File(Constant.FILE_BASEINFO_DIR);
		if (!baseDir.exists())
			baseDir.mkdirs();
		else
		{

			// 先将不相匹配的缓存文件删去，防止文件垃圾的产生
			File[] fileList = baseDir.listFiles();
			// Deletes every file except the current path, and deletes the current file too if it
			// is longer than the last known total length.
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				String filename = file.getAbsolutePath();
					
					if (!filename.equals(mPathName)) {
						file.delete();
					}
					else if (file.length() > mDnSynDataProtocol.getTotalLen()) {
						file.delete();
					}	
			}
			
		}

		// A missing file is created empty, so the offset stays as it was; an existing one sets the
		// offset to the bytes read, or is deleted if the count does not match its length.
		File file = new File(mPathName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 如果存在文件，就要将读取的文件长度作为重新下载的偏移量
			int byteCount = 0;
			try {
				FileInputStream fis = new FileInputStream(mPathName);
				if (fis != null) {
					int numOfBytes = fis.available();
					byte buffer1[] = new byte[128 * 1024];
					while (byteCount < numOfBytes) {
						int length = fis.read(buffer1);
						byteCount += length;
					}
					fis.close();
				}
				if (byteCount == file.length()) {
					// 和新生成的文件长度相等
					mDnSynDataProtocol.setOffset(byteCount);
				} else {
					file.delete();// 否则删除文件，重新下载
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

}
