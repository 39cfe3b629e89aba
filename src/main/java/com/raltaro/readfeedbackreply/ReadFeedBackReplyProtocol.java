/*
 * Builds the read-feedback-reply request and turns the server's JSON answer into a
 * ReadFeedBackReply. Callers take the shared instance from getInstance and call
 * startReadFeedBackReply with a reply id and an Informer. The request runs through the inherited
 * doRequest with a ResultParser, which fills the shared mLoginResult field through
 * parserLoginResult and sets the ack type from whether parsing produced an object. stopLogin drops
 * the shared instance and the last result, then stops the request.
 */
package com.raltaro.readfeedbackreply;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**<P>功能描述：读取反馈回复网络协议*/
public class ReadFeedBackReplyProtocol extends HttpProtocol{
    //日志TAG
    private static final String TAG = ReadFeedBackReplyProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    /**
     * 请求回应超时时间
     */
    private final static int MONITOR_TIME = 60;
    //本类生成的单例
    private static ReadFeedBackReplyProtocol mLoginProtocol = null;
    //请求结果字段
    private ReadFeedBackReply mLoginResult = null;

    /**
     * 构造方法
     */
    private ReadFeedBackReplyProtocol(){
    }
    /**
     * 用于获取本类的单例方法
     * @return 本类的单例
     */
    public static ReadFeedBackReplyProtocol getInstance(){
        // Created on the first call and reused until stopLogin clears it; the next call after that
        // builds a new one.
        if(null == mLoginProtocol){
            mLoginProtocol = new ReadFeedBackReplyProtocol();
        }
        return mLoginProtocol;
    }
    /**
     * <P>功能描述：发送读取反馈回复请求
     * </P>
     *
     * @param replyId
     * @param inform    结果通知
     * @return 请求是否成功发出
     */
    public boolean startReadFeedBackReply(int replyId,Informer inform){
        // Stays false if building the JSON body throws, so the caller sees the request as not
        // sent.
        boolean ret = false;
        try{
            JSONObject obj = new JSONObject();
            // The body has a single field: replyId 42 gives {"replyId":42}.
            obj.put("replyId",replyId);
            setMonitorTime(MONITOR_TIME);
            // The URL is the server address from PrefsSys with the endpoint name appended.
            ret = doRequest(PrefsSys.getIP()+"readFeedbackReply.do",UP_LOGIN,obj,3,MONITOR_TIME,
                    new ResultParser(), inform);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * <P>功能描述：停止请求
     * <P>Parameter：
     * @return 总是返回true
     */
    public boolean stopLogin(){
        // Clearing the singleton makes the next getInstance build a fresh object, while this one
        // still stops its own request below.
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }
    /**
     * <P>功能描述：解析返回结果
     * <P>Parameter：
     * 			@param str   服务器返回的JSON字符串
     */
    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        try{
            // The result object exists before parsing starts; a body that is not valid JSON
            // clears it again.
            mLoginResult = new ReadFeedBackReply();
            // optInt and optString fall back to defaults when a key is missing, so a missing rc
            // becomes 0 and a missing errMsg becomes an empty string; only a malformed body
            // reaches the catch.
            JSONObject result = new JSONObject(str);
            mLoginResult.setRc(result.optInt("rc"));
            mLoginResult.setErrMsg(result.optString("errMsg"));
        }catch (JSONException e) {
            e.printStackTrace();
            mLoginResult = null;
        }
    }
    /**
     * <P>功能描述：解析服务器返回的结果
     */
    private class ResultParser extends ParserByte<ReadFeedBackReply> {
        @Override
        public ReadFeedBackReply parse(byte[] data) throws IOException, JSONException {
            return null;
        }
        @Override
        public ReadFeedBackReply parse(String str) throws IOException {
            // Reset first so a null or empty body yields null rather than the previous reply.
            mLoginResult = null;
            if(str != null && str.length() > 0){
                parserLoginResult(str);
                YLog.i(TAG, String.valueOf(mLoginResult));
            }
            // Ack type 0 marks a parsed reply and 1 marks an empty or unparseable body; the
            // reply's own rc is not checked here.
            if(mLoginResult != null){
                setAckType(0);
            }else{
                setAckType(1);
            }
            return mLoginResult;
        }
    }
}
