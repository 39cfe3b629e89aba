/*
 * Sends a byte payload through HttpRequest.doHttpRequestByString on a background thread and
 * delivers the text reply to a Handler. Message.what is 0 when any reply came back and 1
 * otherwise. The reply text is passed through as is, with no header, checksum or decryption step.
 */
package com.raltaro.framework.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.debug.YLog;

public class HttpTaskByString extends AsyncTask<Object, Void, String> {
	private static final String TAG = HttpTaskByString.class.getSimpleName();

	private Handler mHandler = null;
	/**
	 * Stays 1 unless a non-null reply arrives; an exception also leaves it at 1.
	 */
	private int mErrorAckType = 1;

	public HttpTaskByString(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected String doInBackground(Object... params) {
		// Same parameter order as HttpTask: request bytes, URL, resend count, timeout.
		byte[] byteData = (byte[]) params[0];
		String url = (String) params[1];
		int reSend = (Integer) params[2];
		int overTime = (Integer) params[3];

		String recvData = null;
		try {
			HttpRequest mHttpRequest = HttpRequest.getInstance();
			recvData = mHttpRequest.doHttpRequestByString(byteData, url,
					reSend, overTime);
			if (recvData != null) {
				YLog.v(TAG, "receive data ok");
				mErrorAckType = 0;
			}
		} catch (Exception e) {
			mErrorAckType = 1;
			YLog.e(TAG, e.getMessage());
			recvData = null;
		}
		return recvData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = mErrorAckType;
			msg.obj = result;
			mHandler.sendMessage(msg);
			// Cleared so the handler receives at most one message.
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
