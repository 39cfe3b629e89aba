/*
 * Singleton HTTP client for the keepAccount.do endpoint. editNotes builds a JSON body and hands
 * it, together with a GetNotesParser, to the inherited doRequest. The parser's string path fills
 * the instance field mDnNoteProtocol through parseNotesResult and sets ack type 0 when a result
 * object exists, or 1 otherwise. Because the result lives in a field of the single instance, every
 * request writes to the same field.
 */
package com.raltaro.tools;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteProtocol extends HttpProtocol {

	private static NoteProtocol mInstance;
	private DnNoteProtocol mDnNoteProtocol;
	
	/**
	 * Created lazily on the first call; each later call returns that same instance.
	 */
	public static NoteProtocol getInstance(){
		if(mInstance == null){
			mInstance = new NoteProtocol();
		}
		return mInstance;
	}
	
	
	/**
	 * @Description:  提交账目编辑请求
	 * @return:      请求是否发出
	 */
	public boolean editNotes(byte opType,int uid, int aid, String lpn, int offset, int count, byte type, int fee, String remark, String time, Informer informer) {
		boolean doRequest = false;
		try {
			JSONObject body = new JSONObject();
			body.put("opType", opType);
			body.put("uid", uid);
			body.put("aid", aid);
			// lpn is left out of the body when null; every other field is always sent, including a
			// null remark or time.
			if(lpn != null){
				body.put("lpn", lpn);
			}
			body.put("offset", offset);
			body.put("count", count);
			body.put("type", type);
			body.put("time", time);
			body.put("fee", fee);
			body.put("remark", remark);
			setMonitorTime(MONITOR_TIME);
			// The endpoint path is appended directly to PrefsSys.getIP(), with no separator added
			// between them.
			doRequest = doRequest(PrefsSys.getIP()+"keepAccount.do", null, body, 3, MONITOR_TIME, new GetNotesParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false when building the JSON throws; otherwise whatever doRequest reported about issuing
		// the request.
		return doRequest;
	}
	
	private static final int MONITOR_TIME = 60;
	private class GetNotesParser extends ParserByte<DnNoteProtocol> {

		@Override
		public DnNoteProtocol parse(byte[] data) throws IOException,
				JSONException {
			return null;
		}

		@Override
		public DnNoteProtocol parse(String data) throws IOException,
				JSONException {
			// Cleared first so a previous response cannot be returned for this one; null or empty
			// data skips parsing and ends in ack type 1.
			mDnNoteProtocol = null;
			if (data != null && data.length() > 0) {
				parseNotesResult(data);
			}
			if (mDnNoteProtocol != null) {
				setAckType(0);
			} else {
				setAckType(1);
			}
			return mDnNoteProtocol;
		}

	}

	/**
	 * The result object is created before the JSON is parsed. Invalid JSON clears it again, and
	 * parse reports ack type 1.
	 */
	private void parseNotesResult(String s) throws UnsupportedEncodingException {
		try {
			mDnNoteProtocol = new DnNoteProtocol();
			JSONObject object = new JSONObject(s);
			mDnNoteProtocol.setRc(object.optInt("rc"));
			mDnNoteProtocol.setErrMsg(object.optString("errMsg"));
			JSONArray accounts = object.optJSONArray("accounts");
			ArrayList<Note> notes = new ArrayList<Note>();
			// Fields missing from an account fall back to optInt's 0 and optString's empty string.
			if (accounts != null && accounts.length() > 0) {
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject jsonObject = accounts.optJSONObject(i);
					Note note = new Note();
					note.setAid(jsonObject.optInt("aid"));
					note.setFee(jsonObject.optInt("fee"));
					note.setRemark(jsonObject.optString("remark"));
					note.setTime(jsonObject.optString("time"));
					// type arrives as text and is parsed with Byte.parseByte, e.g. "2" gives 2;
					// text that is not a number in -128..127 throws NumberFormatException, which
					// the JSONException catch here does not handle.
					note.setType(Byte.parseByte(jsonObject.optString("type")));
					note.setLpn(jsonObject.optString("lpn"));
					notes.add(note);
				}
			}
			// The list is always set, and is empty when the response has no accounts array.
			mDnNoteProtocol.setNotes(notes);
		} catch (JSONException e) {
			e.printStackTrace();
			mDnNoteProtocol = null;
		}
	}

}
