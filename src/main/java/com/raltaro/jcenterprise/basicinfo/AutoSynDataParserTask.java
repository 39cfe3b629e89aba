/*
 * Walks a byte buffer of length-prefixed records on a background thread, decodes each record's
 * type name and GBK text, and passes the text and its ack byte to the handler method for that
 * type. A malformed record stops parsing at once and leaves the outcome code at 1. Reaching the
 * end of the buffer sets the code to 0 and marks base-info parsing finished in preferences. On the
 * UI thread, onPostExecute sends that code as msg.what to the Handler given to the constructor,
 * once, and then drops the reference.
 */
package com.raltaro.jcenterprise.basicinfo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;

import java.io.UnsupportedEncodingException;

public class AutoSynDataParserTask extends AsyncTask<Object, Void, byte[]> {

	private static final String TAG = AutoSynDataParserTask.class
			.getSimpleName();
	private Handler mHandler = null;
	/**
	 * Outcome code sent as msg.what; it starts at 1 and becomes 0 only after the whole buffer
	 * parses.
	 */
	private int mErrorAckType = 1;

	public AutoSynDataParserTask(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected byte[] doInBackground(Object... params) {
		// params[0] must be a non-null byte array; an empty array skips the loop and counts as
		// success.
		byte[] result = (byte[]) params[0];
		// Each record: type length (1 byte), type name, ack (1 byte),
		// data length (4 bytes), GBK-encoded data
		int curbytes = 0;
		while (curbytes < result.length) {
			// Bytes are signed, so a length byte of 128 or more reads as negative and the check
			// below rejects it.
			int typelen = result[curbytes];
			curbytes = curbytes + 1;
			// Compares against the remaining byte count instead of adding to curbytes, so the
			// check cannot overflow.
			if (typelen < 0 || typelen > result.length - curbytes) {
				return null;
			}
			byte[] typebytes = new byte[typelen];
			System.arraycopy(result, curbytes, typebytes, 0, typelen);
			curbytes = curbytes + typelen;
			// Type names are decoded with the platform default charset, unlike the data, which
			// uses GBK.
			String type = new String(typebytes);
			// Needs 5 more bytes, 1 for ack and 4 for the data length. For example, a record with
			// type "Shop", an ack and 3 data bytes spans 1+4+1+4+3 = 13 bytes, with curbytes
			// moving 0, 1, 5, 6, 10, 13.
			if (result.length - curbytes < 5) {
				return null;
			}
			int ack = result[curbytes];
			curbytes = curbytes + 1;
			int datalength = GpsUtils.byteArraytoInt(result[curbytes],
					result[curbytes + 1], result[curbytes + 2],
					result[curbytes + 3]);
			curbytes = curbytes + 4;
			if (datalength < 0 || datalength > result.length - curbytes) {
				return null;
			}
			byte[] databytes = new byte[datalength];
			System.arraycopy(result, curbytes, databytes, 0, datalength);
			String str = "";
			try {
				// If GBK is unavailable the exception is only printed, and the record is handled
				// with an empty string.
				str = new String(databytes, "GBK");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			curbytes = curbytes + datalength;
			YLog.b(TAG, type + " ack is" + ack + " " + str);
			// Type names must match exactly, including case; an unknown name is skipped and
			// parsing continues with the next record.
			if (type.equals("Shop")) {
				parseShopObj(ack, str);
			} else if (type.equals("Route")) {
				parseRouteObj(ack, str);
			} else if (type.equals("Calendar")) {
				parseCalendarObj(ack, str);
			} else if (type.equals("CommoditySort")) {
				parseCommoditySortObj(ack, str);
			} else if (type.equals("Commodity")) {
				parseCommodityObj(ack, str);
			} else if (type.equals("Channel")) {
				parseChannelObj(ack, str);
			} else if (type.equals("Franchiser")) {
				parseFranchiserObj(ack, str);
			} else if (type.equals("AreaCommodity")) {
				parseAreaCommodityObj(ack, str);
			} else if (type.equals("ChannelCommodity")) {
				parseChannelCommodityObj(ack, str);
			} else if (type.equals("FranchiserCommodity")) {
				parseFranchiserCommodityObj(ack, str);
			} else if (type.equals("UserCode")) {
				parseUserCodeObj(ack, str);
			} else if (type.equals("KACode")) {
				parseKACodeObj(ack, str);
			} else if (type.equals("Rival")) {
				parseCompetitonBrand(ack, str);
			} else if (type.equals("RivalCommodity")) {
				parseCompetitionCommodity(ack, str);
			} else if (type.equals("SystemCode")) {
				parseSystemCode(ack, str);
			} else if (type.equals("PromotionCase")) {
				parsePromotionCase(ack, str);
			} else if (type.equals("Proxy")) {
				parseProxy(ack, str);
			} else if (type.equals("ShopSaler")) {
				parseShopSaler(ack, str);
			} else if (type.equals("ShopBarcode")) {
				parserShopBarcode(ack, str);
			} else if (type.equals("DisplayCheckItem")) {
				parserDisplayCheckItem(ack, str);
			} else if (type.equals("GroupPerson")) {
				parserGroupPerson(ack, str);
			} else if (type.equals("Plan")) {
				parseCalendarPlanObj(ack, str);
			}
		}
		mErrorAckType = 0;
		PrefsSys.setIsBaseInfoParserFinish(true);
		return null;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = mErrorAckType;
			// result is null on both success and failure, so receivers must read the outcome from
			// msg.what.
			msg.obj = result;
			mHandler.sendMessage(msg);
			// Cleared after one send so the task keeps no reference to the handler.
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
		// A cancelled task skips onPostExecute, so the handler gets no message.
		if (mHandler != null) {
			mHandler = null;
		}
	}

	private void parseShopObj(int ack, String result) {
	}

	public void parseRouteObj(int ack, String result) {
	}

	public void parseCalendarPlanObj(int ack, String result) {
	}

	public void parseCalendarObj(int ack, String result) {
	}

	public void parseCommoditySortObj(int ack, String result) {
	}

	public void parseCommodityObj(int ack, String result) {
	}

	public void parseChannelObj(int ack, String result) {
	}

	public void parseFranchiserObj(int ack, String result) {
	}

	public void parseAreaCommodityObj(int ack, String result) {
	}

	public void parseChannelCommodityObj(int ack, String result) {
	}

	public void parseFranchiserCommodityObj(int ack, String result) {
	}

	public void parseUserCodeObj(int ack, String result) {
	}

	private void parseKACodeObj(int ack, String result) {
	}

	private void parseCompetitonBrand(int ack, String result) {
	}

	private void parseCompetitionCommodity(int ack, String result) {
	}

	private void parseSystemCode(int ack, String result) {
	}

	private void parsePromotionCase(int ack, String result) {
	}

	private void parseProxy(int ack, String result) {
	}

	private void parseShopSaler(int ack, String result) {
	}

	private void parserShopBarcode(int ack, String result) {
	}

	private void parserDisplayCheckItem(int ack, String result) {
	}

	private void parserGroupPerson(int ack, String result) {
	}
}
