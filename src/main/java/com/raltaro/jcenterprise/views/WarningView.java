/*
 * Shows short Toast messages from a string, a string resource or a numeric return code; the code
 * path prefers a non-empty server error message over its own table.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：以 Toast 显示文字、字符串资源，或按请求返回码显示出错原因。
 */
public class WarningView {

	public WarningView() {
	}

	public void toast(Context context, String msg) {
		// Does nothing, without throwing, for a null context or message.
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void toast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// An id that isn't a string resource is shown as a return code instead, through the table
		// below.
		try {
			toast(context, context.getString(resId));
		} catch (android.content.res.Resources.NotFoundException code) {
			toast(context, resId, null); // callers also pass the map SDK's error codes
		}
	}

	/**
	 * 有服务器的出错信息时显示它，否则按返回码显示：0 成功，1 数据解析失败，3/410 超时，400 连接失败，
	 * 490 无网络，500 及以上服务器错误。
	 */
	public void toast(Context context, int code, String errMsg) {
		if (errMsg != null && errMsg.length() > 0) {
			toast(context, errMsg);
			return;
		}
		String msg;
		switch (code) {
		case 0:
			msg = "操作成功";
			break;
		case 1:
			msg = "数据解析失败";
			break;
		case 3:
		case 410:
			msg = "请求超时，请稍后重试";
			break;
		case 400:
			msg = "网络连接失败，请检查网络";
			break;
		case 490:
			msg = "当前无网络，请确认开启网络";
			break;
		default:
			// Codes not listed: 502 gives 服务器异常(502) and 404 gives 请求失败(404).
			msg = code >= 500 ? "服务器异常(" + code + ")" : "请求失败(" + code + ")";
			break;
		}
		toast(context, msg);
	}
}
