package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.raltaro.framework.common.DnAck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 照片上传任务：把文件以 multipart/form-data POST 到上传地址（表单项名和文件名都是 files 的键），
 * 服务器答 {"rc":..,"errMsg":..}。结果（失败时为 null）作为 msg.obj 交给 handler。
 * execute 的参数依次为：地址 String、普通表单项 Map&lt;String,String&gt;、文件 Map&lt;String,File&gt;。
 */
public class HttpImageTask extends AsyncTask<Object, Void, DnAck> {

	private static final String BOUNDARY = "----DfndUploadBoundary";

	private Handler mHandler;

	public HttpImageTask(Handler handler) {
		mHandler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected DnAck doInBackground(Object... args) {
		String url = (String) args[0];
		Map<String, String> params = (Map<String, String>) args[1];
		Map<String, File> files = (Map<String, File>) args[2];
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getKey() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			JSONObject obj = new JSONObject(body.toString("UTF-8"));
			DnAck ack = new DnAck();
			ack.setRc(obj.optInt("rc"));
			ack.setErrMsg(obj.optString("errMsg"));
			return ack;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	@Override
	protected void onPostExecute(DnAck result) {
		Message msg = mHandler.obtainMessage();
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
}
