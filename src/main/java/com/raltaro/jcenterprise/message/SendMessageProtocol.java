package com.raltaro.jcenterprise.message;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是用于给web服务发送消息的协议
 * 
 */
public class SendMessageProtocol extends HttpProtocol {
	//日志标注
	private static final String TAG = SendMessageProtocol.class.getSimpleName();
	//监控类型或消息类型
	private static final String SEND_MESSAGE  = "send_message";
	//监控周期：单位s
	private static final int MONITOR_TIME  = 60;
	
	//单例类实例对象
	private static SendMessageProtocol mSendMessageProtocol = null;
	//解析后的发送消息结果对象
	private DnSendMessageProtocol mDnSendMessageProtocol = null;

	/**
	 * 构造函数
	 */
	private SendMessageProtocol() {
		
	}
	
	/**
	 * 获取发送信息的协议处理类实例对象
	 * 
	 * @return 协议处理类单例对象
	 */
	public static SendMessageProtocol getInstance() {
		// Created lazily on the first call. Every caller then shares this one instance and its
		// parsed-result field.
		if (mSendMessageProtocol == null) {
			mSendMessageProtocol = new SendMessageProtocol();
		}
		return mSendMessageProtocol;
	}
	
	/**
	 * 向web服务发送消息协议处理
	 * @param userType 用户类型
	 * @param uid 用户ID
	 * @param vids 消息要接收到的车辆VID值
	 * @param flag 短信类型
	 * @param content 发送消息内容
	 * @param informer 结果回调
	 * @return 请求是否顺利发送到服务端
	 */
	public boolean sendMessage(byte userType,String uid,String vids,byte flag,String content,Informer informer){
		// Stays false if building the JSON body throws, so the request is never sent.
		boolean isPost = false;
		try {
			JSONObject msgObj = new JSONObject();
			msgObj.put("userType", userType);		
			msgObj.put("uid", uid);
			msgObj.put("vids", vids);
			msgObj.put("flag", flag);
			msgObj.put("content", content);		
			// Sets a 60-second monitor period before the request is issued.
			setMonitorTime(MONITOR_TIME);
			//发送请求，并返回发送结果
			isPost = doRequest(PrefsSys.getIP() + "sendMsg.do", SEND_MESSAGE, msgObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isPost;	
	}
	
	/**
	 * 向web服务发送消息协议处理
	 * @param uid 用户ID
	 * @param sim 请求中的sim参数
	 * @param vids 消息要接收到的车辆VID值
	 * @param flag 短信类型
	 * @param content 发送消息内容
	 * @param informer 结果回调
	 * @return 请求是否顺利发送到服务端
	 */
	public boolean sendMessage(String uid,String sim,String vids,byte flag,String content,Informer informer){
		boolean isPost = false;
		try {
			JSONObject msgObj = new JSONObject();
			msgObj.put("uid", uid);
			msgObj.put("sim", sim);
			msgObj.put("vids", vids);
			msgObj.put("flag", flag);
			msgObj.put("content", content);		
			setMonitorTime(MONITOR_TIME);
			//发送请求，并返回发送结果
			isPost = doRequest(PrefsSys.getIP() + "sendMsgNew.do", SEND_MESSAGE, msgObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isPost;	
	}
	
	/**
	 * 解析发送消息请求服务器的结果，结果保存到mDnSendMessageProtocol
	 * @param result 服务端返回结果的json字符串
	 */
	private void parseSendMessageResult(String result) throws UnsupportedEncodingException {
		try {
			// Created only after the JSON is read. A reply that is not valid JSON leaves the
			// result null.
			JSONObject obj = new JSONObject(result);
			mDnSendMessageProtocol = new DnSendMessageProtocol();
			// optInt gives 0 for a missing "rc" and optString gives "" for a missing "errMsg".
			mDnSendMessageProtocol.setRc(obj.optInt("rc"));
			mDnSendMessageProtocol.setErrMsg(obj.optString("errMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 实现ParserByte中的parse()方法，完成对返回结果数据的具体解析
	 * 
	 */
	private class ResultParser extends ParserByte<DnSendMessageProtocol>{

		@Override
		public DnSendMessageProtocol parse(String text) throws IOException, JSONException {
			// Reset first so an empty reply cannot return the previous request's result from the
			// shared field.
			mDnSendMessageProtocol = null;
			if (text != null && text.length() > 0) {
				// 解析服务器返回的结果
				parseSendMessageResult(text);
				YLog.i(TAG, String.valueOf(mDnSendMessageProtocol));
			}
			//有解析结果时应答成功，否则应答失败
			if (mDnSendMessageProtocol != null) {
				// Ack 0 whenever any result object exists, even if its rc reports failure. Ack 1
				// for an empty, null or unparseable reply.
				setAckType(0);
			} else {
				setAckType(1);
			}
			//返回发送消息返回结果对象
			return mDnSendMessageProtocol;
		}

		@Override
		public DnSendMessageProtocol parse(byte[] byteData) throws IOException,JSONException {
			// Byte replies are never parsed by this protocol.
			return null;
		}
		
	}
}
