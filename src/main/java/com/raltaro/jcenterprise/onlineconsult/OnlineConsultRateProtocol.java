/*
 * Sends a consultation evaluation, made of an id and a solved flag, to the
 * evaluateOnlineConsulting.do endpoint through HttpProtocol. The reply is turned into a DnAck.
 * Callers take the shared instance from getInstance and call rate, which hands the Informer and a
 * ResultParser to doRequest. ResultParser stores the parsed reply in mLoginResult and sets ack
 * type 0 when parsing succeeded, 1 otherwise. stopLogin cancels the request and drops the shared
 * instance.
 */
package com.raltaro.jcenterprise.onlineconsult;

import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConsultRateProtocol extends HttpProtocol {

  private static final String TAG = OnlineConsultRateProtocol.class.getSimpleName();

  /**
   * Last parsed reply; each parse call rewrites it, so it only reflects the most recent response.
   */
  private DnAck mLoginResult = null;

  private static final String UP_LOGIN = "login";
  private static final int MONITOR_TIME = 60;
  private static OnlineConsultRateProtocol mLoginProtocol = null;

  private OnlineConsultRateProtocol() {
    super();
  }

  /**
   * Creates the shared instance on first use; after stopLogin clears it, the next call builds a
   * new one.
   */
  public static OnlineConsultRateProtocol getInstance() {
    if (null == mLoginProtocol)
      mLoginProtocol = new OnlineConsultRateProtocol();
    return mLoginProtocol;
  }

  public boolean rate(long id, byte isSolve, Informer inform) {
    boolean isStarted = false;
    try {
      JSONObject upJson = new JSONObject();
      upJson.put("id", id);
      upJson.put("isSolve", isSolve);
      setMonitorTime(MONITOR_TIME);
      final String url = PrefsSys.getIP() + "evaluateOnlineConsulting.do";
      // Returns whatever doRequest reports; if building the JSON throws, isStarted stays false.
      isStarted = doRequest(url, UP_LOGIN, upJson, 3, MONITOR_TIME,
          new ResultParser(), inform);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return isStarted;
  }

  public boolean stopLogin() {
    mLoginProtocol = null;
    mLoginResult = null;
    stopRequest();
    return true;
  }

  private class ResultParser extends ParserByte<DnAck> {

    @Override
    public DnAck parse(String data) throws IOException {
      mLoginResult = null;
      // Null or empty data skips parsing, so mLoginResult stays null and the ack type becomes 1.
      if (null != data && data.length() > 0) {
        parserLoginResult(data);
        YLog.i(TAG, String.valueOf(mLoginResult));
      }
      if (null != mLoginResult) {
        setAckType(0);
      } else {
        setAckType(1);
      }
      return mLoginResult;
    }

    @Override
    public DnAck parse(byte[] ackByte) throws IOException, JSONException {
      return null;
    }
  }

  /**
   * The DnAck is created before parsing; malformed JSON clears it again. A missing "rc" reads
   * as 0, and a missing "errMsg" reads as "".
   */
  private void parserLoginResult(String data) throws UnsupportedEncodingException {
    try {
      mLoginResult = new DnAck();
      JSONObject uinfoAckObj = new JSONObject(data);
      mLoginResult.setRc(uinfoAckObj.optInt("rc"));
      mLoginResult.setErrMsg(uinfoAckObj.optString("errMsg"));
    } catch (JSONException e) {
      e.printStackTrace();
      mLoginResult = null;
    }
  }

}
