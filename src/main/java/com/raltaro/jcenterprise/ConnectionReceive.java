/*
 * Receives JPush broadcasts and turns each one into a stored record, a system notification or an
 * opened screen, depending on the intent action. At the start of every call, the push's extra JSON
 * is read into newType and newStatus, and the action branches use these to pick a screen and
 * filter status values. A custom message is either an alarm, which is saved and notified according
 * to the user's alarm switches, or a group message, which is notified only after a server
 * permission check; processCustomMessage parses and saves the extra of each received notification.
 * When a notification is opened, the code fetches the referenced reservation, rescue, consultation
 * or repair record by id and starts its screen, chosen by PrefsSys.getUserType(). The notification
 * builders read the static bundle and mContext, and the permission callback reads
 * mUserFeedBackReply, so these must be set before any server reply arrives.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.DBUtils;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.addvehicle.AddVehicleActivity;
import com.raltaro.jcenterprise.alarminform.AlarmInformDB;
import com.raltaro.jcenterprise.alarminform.WarningSendActivity;
import com.raltaro.jcenterprise.alarmquery.Alarm;
import com.raltaro.jcenterprise.bigcustomer.DnRepairListProtocol;
import com.raltaro.jcenterprise.bigcustomer.GetRepairListProtocol;
import com.raltaro.jcenterprise.bigcustomer.Repair;
import com.raltaro.jcenterprise.bigcustomer.RepairDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetail;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetailActivity;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultListProtocol;
import com.raltaro.jcenterprise.rescue.DnGetResuceAck;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.GetRescueProtocol;
import com.raltaro.jcenterprise.rescue.RescueDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.AssignRescueCarActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueApprovalDetailActivity;
import com.raltaro.jcenterprise.rescue.servicer.RescueStateDetailActivity;
import com.raltaro.jcenterprise.service.DnGetReservationProtocol;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.service.SubmitAppointmentActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceDetailActivity;
import com.raltaro.jcenterprise.service.servicer.ServiceListActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.DnSelfDefineMsgProtocol;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;
import com.raltaro.userfeedbackreply.UserFeedBackReplyProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the results of parsing each broadcast in instance fields, so the server callbacks created
 * in onReceive can still read them after onReceive has returned.
 */
public class ConnectionReceive extends BroadcastReceiver {
	/**
	 * Log tag for the action-level debug messages; the other log calls use their own tags.
	 */
	private static final String TAG = "JPush";

	/**
	 * The group message built in onReceive; ShowPermissionInformer reads it later, saves it, and
	 * showMessage uses its reply id as the notification id.
	 */
	private FormUserFeedBackReply mUserFeedBackReply;

	/**
	 * Private preferences holding one switch per alarm type; each switch reads as false until it
	 * is set, so no alarm notification appears by default.
	 */
	private SharedPreferences sp;

	/**
	 * Type string from the extra most recently parsed by processCustomMessage; "1" routes the
	 * extra to the alarm path and any other value to the reply-record path.
	 */
	private String type;

	/**
	 * Status from the extra's msg object, compared against the allowed status lists when a
	 * notification is opened; it is not assigned for type "15" or when the extra is absent.
	 */
	private long newStatus;// 修改后的的status
	/**
	 * Type from the extra, assigned at the start of onReceive; it selects the branch for an opened
	 * notification and decides whether processCustomMessage reads a status.
	 */
	private String newType;// 获取type

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored for showMessage and showMessage2, which can run from a server callback after
		// onReceive has returned.
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Kept in the static field so the notification builders can read the message text; the
		// next broadcast replaces it.
		bundle = intent.getExtras();
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		// EXTRA_EXTRA carries the custom JSON sent with the push, which holds a "type" string and
		// a "msg" string that is parsed as a JSON object below.
		String type1 = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.e("收到的通知内容0804", "" + content);
		Log.e("收到的附加字段0804", "" + type1);
		if (type1 != null) {
			JSONObject newJson;
			try {
				// Parsed before the action dispatch because the opened-notification branch and
				// processCustomMessage both depend on newType and newStatus.
				newJson = new JSONObject(type1);

				com.alibaba.fastjson.JSONObject newJsonalarm = JSON
						.parseObject(newJson.getString("msg"));
				newType = newJson.getString("type");
				// Type "15" payloads are not read for status, so newStatus keeps whatever value it
				// already had.
				if (!newType.equals("15")) {
					// getLongValue returns 0 when status is missing, and 0 is accepted by every
					// status list below.
					newStatus = newJsonalarm.getLongValue("status");
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

		Log.e("bundle", bundle.toString());
		// Registration only logs the id; nothing is stored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {// 自定义消息
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// A new record for each custom message; the group path fills it and passes it to the
			// permission callback, while the alarm path only sets its type and time.
			mUserFeedBackReply = new FormUserFeedBackReply();
			String msgType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.e("新的msgType", "" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.e("新的msg",
					"" + bundle.getString("" + JPushInterface.EXTRA_CONTENT_TYPE));
			Log.e("msgType", "" + msgType);
			Log.e("msg", "" + msg);
			JSONObject msgObj;
			try {
				// msg is the custom payload; if it has an alarmType key it is a vehicle alarm,
				// otherwise it is a group message.
				msgObj = new JSONObject(msg);
				if (msgObj.has("alarmType")) {
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(msg);
					if (!jsonalarm.equals(null)) {
						Alarm alarm = new Alarm();

						// alarmType decides which preference switch must be on; a missing value
						// reads as 0.
						int alarmType = jsonalarm.getIntValue("alarmType");
						String timestamp = jsonalarm.getString("time");

						alarm.setCol(jsonalarm.getByteValue("color"));
						// Coordinates arrive as integers in millionths of a degree, so a lat of
						// 30123456 becomes 30.123456.
						alarm.setLat((double) jsonalarm.getIntValue("lat") / 1000000);
						alarm.setLng((double) jsonalarm.getIntValue("lon") / 1000000);
						// Speed arrives in tenths, so 655 becomes 65.5.
						alarm.setSpeed((float) jsonalarm.getShortValue("speed") / 10);
						alarm.setState(jsonalarm.getIntValue("state"));
						alarm.setType(jsonalarm.getIntValue("alarmType"));
						alarm.setVid(jsonalarm.getLongValue("vid"));

						// The alarm time, converted to a Date by fastjson, is stored as yyyy-MM-dd
						// HH:mm:ss text in the device's default time zone.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String dateString = formatter.format(jsonalarm.getDate("time"));
						alarm.setTime(dateString);
						alarm.setLpn(jsonalarm.getString("lpn"));

						mUserFeedBackReply.setMsgType(msgType);
						mUserFeedBackReply.setReplyTime(timestamp);

						try {
							// The alarm is saved whatever the switches say; only the notification
							// below depends on them.
							AlarmInformDB.getInstance().saveAlarm(alarm);
						} catch (UnsupportedEncodingException e7) {
							e7.printStackTrace();
						}
						// 报警消息
						boolean ck_warm_jinji = sp.getBoolean("ck_warm_jinji", false);
						boolean ck_warm_speed = sp.getBoolean("ck_warm_speed", false);
						boolean ck_warm_pilao = sp.getBoolean("ck_warm_pilao", false);
						boolean ck_warm_jinchu_quyu = sp.getBoolean(
								"ck_warm_jinchu_quyu", false);
						boolean ck_warm_jinchu_luxian = sp.getBoolean(
								"ck_warm_jinchu_luxian", false);
						boolean ck_warm_feifa_dianhuo = sp.getBoolean(
								"ck_warm_feifa_dianhuo", false);
						boolean ck_warm_feifa_weiyi = sp.getBoolean(
								"ck_warm_feifa_weiyi", false);
						boolean ck_warm_pengzhuang = sp.getBoolean("ck_warm_pengzhuang",
								false);
						boolean ck_warm_cefan = sp.getBoolean("ck_warm_cefan", false);

						// Each switch enables one alarm code. A code outside 0, 1, 2, 20, 21, 27,
						// 28, 29 and 30, or a code whose switch is off, is saved but raises no
						// notification. For example, alarmType 1 with ck_warm_speed true calls
						// showMessage2(1).
						if (ck_warm_jinji && alarmType == 0) {
							showMessage2(alarmType);
						} else if (ck_warm_speed && alarmType == 1) {
							showMessage2(alarmType);
						} else if (ck_warm_pilao && alarmType == 2) {
							showMessage2(alarmType);
						} else if (ck_warm_jinchu_quyu && alarmType == 20) {
							showMessage2(alarmType);
						} else if (ck_warm_jinchu_luxian && alarmType == 21) {
							showMessage2(alarmType);
						} else if (ck_warm_feifa_dianhuo && alarmType == 27) {
							showMessage2(alarmType);
						} else if (ck_warm_feifa_weiyi && alarmType == 28) {
							showMessage2(alarmType);
						} else if (ck_warm_pengzhuang && alarmType == 29) {
							showMessage2(alarmType);
						} else if (ck_warm_cefan && alarmType == 30) {
							showMessage2(alarmType);
						}
					}

				} else {
					// 群发消息
					int objType = msgObj.optInt("type");// 对象类型
					int msgId = msgObj.optInt("id");
					String msgContent = msgObj.optString("content");
					String timestamp = msgObj.optString("timestamp");

					mUserFeedBackReply.setReplyId(msgId);
					mUserFeedBackReply.setReplyContent(msgContent);
					mUserFeedBackReply.setMsgType(msgType);
					mUserFeedBackReply.setReplyTime(timestamp);
					// Group messages are stored with read set to 1, while processCustomMessage
					// sets 0 for type "2" replies.
					mUserFeedBackReply.setRead(1);
					// 判断是否显示群发消息
					isShowMessage(msgId, objType);
				}
			} catch (JSONException e7) {
				e7.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {// 收到通知
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			try {
				// The notification's extra is parsed and saved on receipt, before the user opens
				// anything.
				processCustomMessage(context, bundle);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.e("content.toString", content.toString());
			Log.e("type1.toString", "" + type1);
			// The alert text is checked before newType, so these two fixed alert texts open their
			// screens whatever type the extra carries.
			if (content.toString().equals("收到一条报警消息")) {
				Intent i = new Intent(context, WarningSendActivity.class);
				try {
					// The lpn value from the extra's msg object is passed to WarningSendActivity.
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					i.putExtra("lpn", jsonalarm.getString("lpn"));
				} catch (JSONException e5) {
					e5.printStackTrace();
				}

				// 打开自定义的Activity
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);

			} else if (content.equals("收到一条添加车辆请求消息")) {
				Intent i = new Intent(context, AddVehicleActivity.class);
				// The whole push bundle is forwarded so the screen can read the extras itself.
				i.putExtras(bundle);
				// 打开自定义的Activity
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}

			else if ("10".equals(newType)) {

				/**
				 * 10代表预约信息
				 */
				JSONObject json;
				try {
					json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					long id = jsonalarm.getLongValue("id");
					// Type 10 accepts statuses -3 to 5; any other pushed status opens nothing.
					if (newStatus == 0 || newStatus == 1 || newStatus == 2
							|| newStatus == 3 || newStatus == 4 || newStatus == -1
							|| newStatus == -2 || newStatus == -3 || newStatus == 5) {
						// User types 0 and 2 each get their own screen; any other user type opens
						// nothing for this push type.
						if (PrefsSys.getUserType() == 0) {

							// The push carries only the id, so the full reservation is fetched
							// from the server and the screen opens in the callback.
							GetReservationProtocol.getInstance().getReservation_one(id,
									new Informer() {
										@Override
										public void informer(int result, AppType obj)
												throws IOException {
											if (mGetReservationDialog != null) {
												mGetReservationDialog.cancel();
											}

											if (obj == null && result == 400) {
												new WarningView().toast(context, result, null);
											}

											if (result == 0) {
												DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
												if (loginResult != null
														&& loginResult.getRc() == 0) {

													List<Reservation> Reservations = new ArrayList<Reservation>();
													Reservations = loginResult.getReservations();
													// Only the first reservation in the reply is used,
													// since the query is for a single id.
													Reservation reservation = Reservations.get(0);
													int status = reservation.getStatus();
													// The fetched status goes into the "status" extra
													// while the reservation takes the pushed status, so
													// the screen gets both. For example, fetched 1 and
													// pushed 2 give extra 1 and reservation status 2.
													reservation.setStatus((int) newStatus);

													Intent intent = new Intent();
													intent.putExtra("Reservation", reservation);
													intent.putExtra("status", status);
													intent.setClass(context,
															SubmitAppointmentActivity.class);
													// 打开自定义的Activity
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);

												} else if (loginResult != null) {
													new WarningView().toast(context,
															loginResult.getErrMsg());
												}
											} else {
												new WarningView().toast(context, result, null);
											}
										}
									});
						} else if (PrefsSys.getUserType() == 2) {
							// Same fetch as above; for user type 2 the reservation opens
							// ServiceDetailActivity instead.
							GetReservationProtocol.getInstance().getReservation_one(id,
									new Informer() {
										@Override
										public void informer(int result, AppType obj)
												throws IOException {
											if (mGetReservationDialog != null) {
												mGetReservationDialog.cancel();
											}

											if (obj == null && result == 400) {
												new WarningView().toast(context, result, null);
											}

											if (result == 0) {
												DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
												if (loginResult != null
														&& loginResult.getRc() == 0) {

													List<Reservation> Reservations = new ArrayList<Reservation>();
													Reservations = loginResult.getReservations();
													Reservation reservation = Reservations.get(0);
													int status = reservation.getStatus();
													reservation.setStatus((int) newStatus);

													Intent intent = new Intent();
													intent.putExtra("Reservation", reservation);
													intent.putExtra("status", status);
													intent.setClass(context,
															ServiceDetailActivity.class);
													// 打开自定义的Activity
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else if (loginResult != null) {
													new WarningView().toast(context,
															loginResult.getErrMsg());
												}
											} else {
												new WarningView().toast(context, result, null);
											}
										}
									});
						}
					}
				} catch (JSONException e5) {
					e5.printStackTrace();
				}
			} else if ("11".equals(newType) || "14".equals(newType)) {
				/**
				 * 11、14代表救援信息
				 */
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					long id = jsonalarm.getLongValue("id");
					// The same status field is read again as an int for the helpers, while the
					// check below uses newStatus from the start of onReceive.
					int intentStatus = GpsUtils.strToInt(jsonalarm.getString("status"));
					// Rescue pushes accept statuses -2 to 8.
					if (newStatus == 0 || newStatus == 1 || newStatus == 2
							|| newStatus == 3 || newStatus == 4 || newStatus == 5
							|| newStatus == 6 || newStatus == 7 || newStatus == 8
							|| newStatus == -1 || newStatus == -2) {
						// User types 0, 2 and 1 each go to a helper that fetches the rescue and
						// picks the screen; any other user type opens nothing.
						if (PrefsSys.getUserType() == 0) {
							NormalUser(context, id, intentStatus);
							/**
							 * 车主
							 */

						} else if (PrefsSys.getUserType() == 2) {
							/**
							 * 服务商
							 */
							ServiceUser(context, id, intentStatus);
						} else if (PrefsSys.getUserType() == 1) {
							/**
							 * 上代
							 */
							ShangdaiUser(context, id, intentStatus);

						}
					}
				} catch (JSONException e5) {
					e5.printStackTrace();
				}
			} else if ("15".equals(newType)) {

				/**
				 * 15代表在线咨询消息消息
				 */
				JSONObject json;
				try {
					json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					long id = jsonalarm.getLongValue("id");

					// The consultation is fetched by its id together with the logged-in user's id.
					OnlineConsultListProtocol.getInstance().queyrOne(id,
							GpsUtils.strToInt(PrefsSys.getUserId()), new Informer() {

								@Override
								public void informer(int result, AppType obj)
										throws IOException {

									if (obj == null && 400 == result) {
										new WarningView().toast(context, result, null);
									}

									else if (result == 0) {
										OnlineConsultDetail loginResult = (OnlineConsultDetail) obj;
										if (loginResult != null && 0 == loginResult.getRc()) {
											if (loginResult != null) {
												OnlineConsultDetail.OnlineConsultingListBean onlineConsultingListBean = loginResult
														.getOnlineConsultingList().get(0);
												Intent intent = new Intent();
												// Consultation type codes 1 to 5 each map to a label
												// in the "type" extra; any other code leaves that
												// extra unset.
												if (onlineConsultingListBean.getType() == 1)
													intent.putExtra("type", "我要购车");
												else if (onlineConsultingListBean.getType() == 2)
													intent.putExtra("type", "我要修车");
												else if (onlineConsultingListBean.getType() == 3)
													intent.putExtra("type", "我要买配件");
												else if (onlineConsultingListBean.getType() == 4)
													intent.putExtra("type", "我要投诉");
												else if (onlineConsultingListBean.getType() == 5)
													intent.putExtra("type", "其它咨询");
												intent.putExtra("isMessage", true);
												intent.putExtra("bean", onlineConsultingListBean);
												// 打开自定义的Activity
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.setClass(context,
														OnlineConsultDetailActivity.class);
												context.startActivity(intent);
											}

										} else {
											new WarningView().toast(context, ""
													+ loginResult.getErrMsg());
										}
									} else {
										new WarningView().toast(context, result, null);
									}

								}
							});
				} catch (JSONException e5) {
					e5.printStackTrace();
				}
			} else if ("13".equals(newType)) {
				/**
				 * 预约服务通知推送
				 */
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					long id = jsonalarm.getLongValue("id");
					// Type 13 accepts statuses -3 to 4, so 5 is excluded; unlike type 10, the
					// reservation keeps its fetched status.
					if (newStatus == 0 || newStatus == 1 || newStatus == 2
							|| newStatus == 3 || newStatus == 4 || newStatus == -1
							|| newStatus == -2 || newStatus == -3) {
						if (PrefsSys.getUserType() == 0) {

							GetReservationProtocol.getInstance().getReservation_one(id,
									new Informer() {
										@Override
										public void informer(int result, AppType obj)
												throws IOException {
											if (mGetReservationDialog != null) {
												mGetReservationDialog.cancel();
											}

											if (obj == null && result == 400) {
												new WarningView().toast(context, result, null);
											}

											if (result == 0) {
												DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
												if (loginResult != null
														&& loginResult.getRc() == 0) {

													List<Reservation> Reservations = new ArrayList<Reservation>();
													Reservations = loginResult.getReservations();
													Reservation reservation = Reservations.get(0);

													Intent intent = new Intent();
													intent.putExtra("Reservation", reservation);
													// Here the "status" extra is the fetched status, not
													// the pushed one.
													intent.putExtra("status",
															reservation.getStatus());
													intent.setClass(context,
															SubmitAppointmentActivity.class);
													// 打开自定义的Activity
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);

												} else if (loginResult != null) {
													new WarningView().toast(context,
															loginResult.getErrMsg());
												}
											} else {
												new WarningView().toast(context, result, null);
											}
										}
									});
						} else if (PrefsSys.getUserType() == 2) {

							GetReservationProtocol.getInstance().getReservation_one(id,
									new Informer() {

										@Override
										public void informer(int result, AppType obj)
												throws IOException {
											if (mGetReservationDialog != null) {
												mGetReservationDialog.cancel();
											}

											if (obj == null && result == 400) {
												new WarningView().toast(context, result, null);
											}

											if (result == 0) {
												DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
												if (loginResult != null
														&& loginResult.getRc() == 0) {

													// For user type 2 only the service list opens; the
													// fetched reservation is used just to confirm that
													// rc is 0.
													Intent intent = new Intent();
													intent.setClass(context,
															ServiceListActivity.class);
													// 打开自定义的Activity
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(intent);
												} else if (loginResult != null) {
													new WarningView().toast(context,
															loginResult.getErrMsg());
												}
											} else {
												new WarningView().toast(context, result, null);
											}
										}
									});

						}
					}
				} catch (JSONException e5) {
					e5.printStackTrace();
				}

			} else if ("16".equals(newType)) {

				/**
				 * 16代表服务请求
				 */
				JSONObject json;
				try {
					json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
							.getString("msg"));
					long id = jsonalarm.getLongValue("id");
					// The repair lookup needs both the id and the timestamp from the push.
					String ct = jsonalarm.getString("timestamp");

					// The pushed status is passed to the screen as a long extra, read separately
					// from newStatus.
					long statuss = jsonalarm.getLongValue("status");

					GetRepairListProtocol.getInstance().getBaoxiuOne(id, ct,
							new Informer() {

								@Override
								public void informer(int result, AppType obj)
										throws IOException {
									if (mGetReservationDialog != null) {
										mGetReservationDialog.cancel();
									}

									if (obj == null && result == 400) {
										new WarningView().toast(context, result, null);
									}

									if (result == 0) {
										DnRepairListProtocol loginResult = (DnRepairListProtocol) obj;
										if (loginResult != null && loginResult.getRc() == 0) {
											Repair rescue = loginResult.getReservations().get(0);
											Intent intent = new Intent();
											intent.putExtra("repairMessage", rescue);
											intent.putExtra("status", statuss);
											intent.putExtra("isFromMessage", true);
											intent.setClass(context, RepairDetailActivity.class);
											// 打开自定义的Activity
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(intent);
										} else if (loginResult != null) {
											new WarningView().toast(context,
													loginResult.getErrMsg());
										}
									} else {
										new WarningView().toast(context, result, null);
									}

								}
							});
				} catch (JSONException e5) {
					e5.printStackTrace();
				}
			} else {
				// Any other type, including a missing type, falls back to the reply screen with
				// the full bundle.
				Intent i = new Intent(context, UserFeedBackReplyActivity.class);
				i.putExtras(bundle);
				// 打开自定义的Activity
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			if (JPushInterface.EXTRA_EXTRA.equals(intent.getAction())) {

				try {
					processCustomMessage(context, bundle);
				} catch (JSONException e3) {
					e3.printStackTrace();
				}

			}
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A connection change is only logged.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}

	}

	/**
	 * Fetches the rescue by id for user type 1 and, on success, opens
	 * RescueApprovalDetailActivity. The stored user id must be numeric text, or Integer.parseInt
	 * throws NumberFormatException.
	 */
	private void ShangdaiUser(final Context context, long id, final int status) {

		/**
		 * 上代
		 */
		GetRescueProtocol.getInstance().getRescue(id, PrefsSys.getUserType(),
				PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "",
				"", "", new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {

						if (obj == null && 400 == result) {
							new WarningView().toast(context, result, null);
						}

						else if (result == 0) {
							DnGetResuceAck loginResult = (DnGetResuceAck) obj;

							if (loginResult != null && 0 == loginResult.getRc()) {
								FormRescueInfo rescue = loginResult.getRescues().get(0);
								Intent intent = new Intent();
								// The fetched status is sent as a byte extra before the record
								// takes the pushed status, so the screen sees both. For example,
								// fetched 3 and pushed 4 give extra 3 and record status 4.
								intent.putExtra("status", (byte) rescue.getStatus());
								rescue.setStatus(status);
								intent.putExtra("RescueInfo", rescue);

								intent.setClass(context, RescueApprovalDetailActivity.class);
								// 打开自定义的Activity
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							} else {
								// Reached when the reply decoded but rc is non-zero; the toast
								// shows that code and the server's message.
								new WarningView().toast(context, loginResult.getRc(),
										loginResult.getErrMsg());
							}
						}
					}
				});
	}

	/**
	 * Fetches the rescue for user type 2 and picks the screen from the pushed status.
	 */
	private void ServiceUser(final Context context, long id, final int status) {

		/**
		 * 服务商
		 */
		GetRescueProtocol.getInstance().getRescue(id, PrefsSys.getUserType(),
				PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "",
				"", "", new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {

						if (obj == null && 400 == result) {
							new WarningView().toast(context, result, null);
						}

						else if (result == 0) {
							DnGetResuceAck loginResult = (DnGetResuceAck) obj;

							if (loginResult != null && 0 == loginResult.getRc()) {
								FormRescueInfo rescue = loginResult.getRescues().get(0);
								Intent intent = new Intent();
								intent.putExtra("status", (byte) rescue.getStatus());
								rescue.setStatus(status);
								intent.putExtra("RescueInfo", rescue);
								// The switch reads the status after setStatus, that is, the pushed
								// value. Statuses 1 to 5 open the state screen, 0, 7 and 8 open
								// the car-assignment screen, and -1 and -2 open the detail screen;
								// 6 passes the outer check but matches no case, so nothing opens.
								switch (rescue.getStatus()) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
									intent.setClass(context, RescueStateDetailActivity.class);
									// 打开自定义的Activity
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									break;
								case 0:
								case 7:
								case 8:
									intent.setClass(context, AssignRescueCarActivity.class);
									// 打开自定义的Activity
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									break;
								case -1:
								case -2:
									intent.setClass(context, RescueDetailActivity.class);
									// 打开自定义的Activity
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									break;
								}
							} else {
								new WarningView().toast(context, loginResult.getRc(),
										loginResult.getErrMsg());
							}
						}
					}
				});
	}

	/**
	 * Fetches the rescue for user type 0 and opens RescueDetailActivity whatever its status.
	 */
	private void NormalUser(final Context context, long id, final int statuss) {

		/**
		 * 车主救援
		 */
		GetRescueProtocol.getInstance().getRescue(id, PrefsSys.getUserType(),
				PrefsSys.getLoginOid(), Integer.parseInt(PrefsSys.getUserId()), "",
				"", "", new Informer() {

					@Override
					public void informer(int result, AppType obj) throws IOException {

						if (obj == null && 400 == result) {
							new WarningView().toast(context, result, null);
						}

						else if (result == 0) {
							DnGetResuceAck loginResult = (DnGetResuceAck) obj;

							if (loginResult != null && 0 == loginResult.getRc()) {
								FormRescueInfo rescue = loginResult.getRescues().get(0);
								Intent intent = new Intent();
								intent.putExtra("status", (byte) rescue.getStatus());
								rescue.setStatus(statuss);
								intent.putExtra("RescueInfo", rescue);

								intent.setClass(context, RescueDetailActivity.class);
								// 打开自定义的Activity
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							} else {
								new WarningView().toast(context, loginResult.getRc(),
										loginResult.getErrMsg());
							}
						}
					}
				});

	}

	// 处理 extra 字段中的自定义消息
	private void handleBundle(Context context, Bundle bundle) throws JSONException {
		// Only the EXTRA_EXTRA key leads to any work: processCustomMessage runs once for it and
		// every other key is skipped, so the long exclusion test does not change the outcome.
		for (String key : bundle.keySet()) {
			if (!key.equals(JPushInterface.EXTRA_ALERT)
					&& !key.equals(JPushInterface.EXTRA_MESSAGE)
					&& !key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)
					&& !key.equals(JPushInterface.EXTRA_NOTIFICATION_DEVELOPER_ARG0)
					&& !key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)
					&& !key.equals(JPushInterface.EXTRA_NOTI_TYPE)
					&& !key.equals(JPushInterface.EXTRA_MSG_ID)) {
				if (key.equals(JPushInterface.EXTRA_EXTRA)) {
					try {
						processCustomMessage(context, bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks the server whether this group message may be shown for objType; the answer arrives in
	 * ShowPermissionInformer.
	 */
	private void isShowMessage(final int msgId, int objType) {
		UserFeedBackReplyProtocol.getInstance().isShowMessage(msgId, objType,
				new ShowPermissionInformer());
	}

	/**
	 * Handles the permission reply for the pending mUserFeedBackReply; nothing is saved or shown
	 * unless ack is 0, rc is 0 and purview is 1.
	 */
	private class ShowPermissionInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// 显示权限回调
			if (ack == 0) {
				DnSelfDefineMsgProtocol dnSelfDefineMsgProtocol = (DnSelfDefineMsgProtocol) obj;
				if (dnSelfDefineMsgProtocol != null && dnSelfDefineMsgProtocol.getRc() == 0) {
					// A permitted message is saved first and then notified.
					if (dnSelfDefineMsgProtocol.getPurview() == 1) {
						UserFeedBackReplyDB.getInstance().saveUserFeedBackReply(
								mUserFeedBackReply);
						showMessage();
					}
				}
			}
		}
	}

	/**
	 * Posts an alarm notification that opens WarningSendActivity for the lpn in the current
	 * message, which is read from the static bundle.
	 */
	private void showMessage2(int notificationId) {
		Notification notification = new Notification();
		// 设定 notification 的属性
		notification = new Notification(R.drawable.icon, "您有一条报警消息",
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(mContext, WarningSendActivity.class);
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		notificationIntent.putExtra("lpn", JSON.parseObject(msg).getString("lpn"));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 设置PendingIntent

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(mContext, "您有一条报警消息", null, contentIntent);
		notification.contentIntent = contentIntent;
		// The alarm type serves as both the request code and the notification id, so a newer alarm
		// of the same type replaces the older notification and its extras. For example, two type 1
		// alarms leave one notification that points at the second lpn.
		mNotificationManager.notify(notificationId, notification);

	}

	/**
	 * Posts a group-message notification that opens UserFeedBackReplyActivity; because it runs
	 * when the permission reply arrives, it reads whatever the static bundle holds at that moment.
	 */
	private void showMessage() {
		// 初始化一个 Notification
		Notification notification = new Notification();
		// 设定 notification 的属性
		notification = new Notification(R.drawable.icon, "您有一条群发消息",
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(mContext, UserFeedBackReplyActivity.class);
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		notificationIntent.putExtra("lpn", JSON.parseObject(msg).getString("lpn"));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 设置PendingIntent

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(mContext, "您有一条群发消息", null, contentIntent);
		notification.contentIntent = contentIntent;
		// The reply id is the notification id, so messages with different ids stack. All of them
		// share request code 0, so FLAG_UPDATE_CURRENT makes every one open with the latest lpn
		// extra.
		mNotificationManager.notify(mUserFeedBackReply.getReplyId(), notification);
	}

	// 解析推送的附加字段并保存到数据库
	private void processCustomMessage(Context context, Bundle bundle) throws JSONException {

		// Throws JSONException when the extra or its msg key is missing; onReceive catches and
		// logs it.
		JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

		Log.e("json03-11", json.toString());

		// optString gives an empty string when type is missing, which leads to the reply-record
		// path.
		type = json.optString("type");

		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的Type: " + type);

		if ("1".equals(type)) {
			com.alibaba.fastjson.JSONObject jsonalarm = JSON.parseObject(json
					.getString("msg"));
			if (!jsonalarm.equals(null)) {
				Alarm alarm = new Alarm();
				byte color = jsonalarm.getByteValue("color");
				int lat = jsonalarm.getIntValue("lat");
				int lon = jsonalarm.getIntValue("lon");
				int spee = jsonalarm.getShortValue("speed");
				int state = 0;
				if (!newType.equals("15")) {
					state = jsonalarm.getIntValue("state");
				}
				int alarmType = jsonalarm.getIntValue("alarmType");
				long vid = jsonalarm.getLongValue("vid");

				alarm.setCol(jsonalarm.getByteValue("color"));
				// Same scaling as in onReceive: millionths of a degree for position and tenths for
				// speed.
				alarm.setLat((double) jsonalarm.getIntValue("lat") / 1000000);
				alarm.setLng((double) jsonalarm.getIntValue("lon") / 1000000);
				alarm.setSpeed((float) jsonalarm.getShortValue("speed") / 10);
				if (!newType.equals("15")) {
					alarm.setState(jsonalarm.getIntValue("state"));
				}

				alarm.setType(jsonalarm.getIntValue("alarmType"));
				alarm.setVid(jsonalarm.getLongValue("vid"));

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(jsonalarm.getDate("time"));
				alarm.setTime(dateString);
				alarm.setLpn(jsonalarm.getString("lpn"));
				try {
					AlarmInformDB.getInstance().saveAlarm(alarm);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			String msgobj = json.getString("msg");
			com.alibaba.fastjson.JSONObject jsonReply = JSON.parseObject(msgobj);
			if (!jsonReply.equals(null)) {
				FormUserFeedBackReply systemMsg = new FormUserFeedBackReply();

				String tag = jsonReply.getString("tag");
				String msg = jsonReply.getString("msg");
				String timestamp = jsonReply.getString("timestamp");

				// Type "15" payloads are not read for status, so it stays 0.
				byte status = 0;
				if (!newType.equals("15")) {
					status = jsonReply.getByteValue("status");
				}

				Log.d("ConnectionReceive", tag + "_" + msg + "_" + timestamp);

				systemMsg.setTag(tag);
				systemMsg.setReplyContent(msg);
				systemMsg.setReplyTime(timestamp);
				systemMsg.setMsgType(type);

				// For these push types the record keeps the push id as uid, the status as isOwner,
				// the alert text as name and the raw extra JSON as reason.
				if (type.equals("10") || type.equals("11") || type.equals("13")
						|| type.equals("14") || type.equals("15") || type.equals("16")) {
					systemMsg.setUid(jsonReply.getLongValue("id"));
					systemMsg.setIsOwner(status);
					systemMsg.setName(bundle.getString(JPushInterface.EXTRA_ALERT));
					systemMsg.setReason(bundle.getString(JPushInterface.EXTRA_EXTRA));
				} else {
					// Other types carry their vehicle and user fields in msg, and those fields are
					// copied directly.
					systemMsg.setLpn(jsonReply.getString("lpn"));
					systemMsg.setName(jsonReply.getString("name"));
					systemMsg.setSim(jsonReply.getString("sim"));
					systemMsg.setReason(jsonReply.getString("reason"));
					systemMsg.setUid(jsonReply.getLongValue("uid"));
					systemMsg.setIsOwner(GpsUtils.byteToInt(jsonReply
							.getByteValue("isOwner")));
				}

				// Type "2" replies start with read set to 0 and take msgId as their reply id,
				// which the duplicate check below uses.
				if (type.equals("2")) {
					systemMsg.setRead(0);
					systemMsg.setReplyId(jsonReply.getIntValue("msgId"));
				} else {
					systemMsg.setRead(1);
				}

				try {

					// A type "2" reply whose replyid already exists in formuserfeedbackreply is
					// dropped without saving.
					if (type.equals("2")
							&& DBUtils.getInstance().isExistbyId("formuserfeedbackreply",
									"replyid", systemMsg.getReplyId())) {
						return;
					} else {
						boolean isHaveUid = true;
						List<FormUserFeedBackReply> userFeedbackList = UserFeedBackReplyDB
								.getInstance().getUserFeedBackReplyList();
						// Any record is also dropped when a stored record has the same uid
						// followed by reply time as text; uid 42 with time "t1" gives the key
						// "42t1".
						String str2 = systemMsg.getUid() + systemMsg.getReplyTime();
						String str = "";
						// Every stored reply is loaded for this comparison, so the cost grows with
						// the table.
						for (int j = 0; j < userFeedbackList.size(); j++) {
							str = userFeedbackList.get(j).getUid()
									+ userFeedbackList.get(j).getReplyTime();
							if (str.equals(str2)) {
								return;
							}
						}
						if (isHaveUid) {

							UserFeedBackReplyDB.getInstance().saveUserFeedBackReply(
									systemMsg);

						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Assigned in every onReceive call and used by both notification builders.
	 */
	public NotificationManager mNotificationManager;
	/**
	 * Context of the latest broadcast, used by the notification builders, possibly after onReceive
	 * has returned.
	 */
	private Context mContext;
	/**
	 * The reservation and repair callbacks cancel it when it is set.
	 */
	private Dialog mGetReservationDialog;

	/**
	 * Static, so every instance of this receiver shares it: each broadcast overwrites it, and
	 * showMessage and showMessage2 read whatever was stored last.
	 */
	public static Bundle bundle;

}
