/*
 * First step of changing the phone number. The screen requests an SMS code for the stored number,
 * counts down a resend delay on the button, and checks the code the user types with the server.
 * Each network call runs on a new thread and hands its reply string to mHandler under its own what
 * code. The handler shows errors and, after a successful check, opens ChangeTelTwoActivity and
 * closes this screen. The changeTelFirst preference, set true on creation, decides whether a code
 * request starts the countdown timer or only resets it.
 */
package com.raltaro.jcenterprise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.HttpRequester;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTelOneActivity extends FragmentActivity {
	private Button btn_getyanzheng;// 获取验证码
	private String uid;
	private String sim;
	private JSONObject obj = new JSONObject();
	private JSONObject obj2 = new JSONObject();
	private JSONObject obj3 = new JSONObject();
	private EditText et_yanzhengma;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_tel_one);
		et_yanzhengma = (EditText) findViewById(R.id.editText1);
		btn_getyanzheng = (Button) findViewById(R.id.button1);
		sp = getSharedPreferences("sp", 0);
		edit = sp.edit();
		// Marks the next code request as the first one of this visit, so yanzhengma will schedule
		// the countdown task.
		edit.putBoolean("changeTelFirst", true);
		edit.commit();
		uid = PrefsSys.getUserId();
		sim = PrefsSys.getPersonName();
	}


	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer's thread so it no longer posts updates to this activity's button.
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * Seconds left before another code can be requested; it drops by one per timer tick.
	 */
	private int recLen = 60;

	/**
	 * A single Timer, whose task is scheduled on the first request; later requests reuse it by
	 * resetting recLen.
	 */
	private Timer timer = new Timer();
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// what 666 carries the reply to the first code request: a non-zero rc toasts the
			// server's errMsg, while rc 0 shows nothing.
			if (msg.what == 666) {
				// 处理UI
				String ret = (String) msg.obj;
				if (ret != null) {
					JSONObject object;
					try {
						object = new JSONObject(ret);
						int rc = object.getInt("rc");
						String errMsg = object.getString("errMsg");
						if (rc != 0) {
							new WarningView().toast(ChangeTelOneActivity.this,
									"" + errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					new WarningView().toast(ChangeTelOneActivity.this, "获取失败，请稍候重新获取");
				}
			} else if (msg.what == 555) {
				//验证码验证
				String ret = (String) msg.obj;
				Log.e("retyanzheng",""+ret);
				// A null reply to the code check means the request failed. rc 0 opens the second
				// step and finishes this activity, so Back does not return here.
				if (ret == null) {
					new WarningView().toast(ChangeTelOneActivity.this, "获取失败，请稍候重新获取");
					return;
				}
				JSONObject object;
				try {
					object = new JSONObject(ret);
					int rc = object.getInt("rc");
					String errMsg = object.getString("errMsg");
					if (rc == 0) {
						new WarningView().toast(ChangeTelOneActivity.this,
								"验证成功");
						//跳入修改手机号第二个页面
						startActivity(new Intent(ChangeTelOneActivity.this,
								ChangeTelTwoActivity.class));
						finish();
					} else {
						new WarningView().toast(ChangeTelOneActivity.this, ""
								+ errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == 777) {
				// 处理UI
				String ret = (String) msg.obj;
				// what 777 carries the reply to a repeated code request and is handled the same
				// way as 666.
				if (ret != null) {
					JSONObject object;
					try {
					    Log.e("1111111111",""+ret);
						if (ret != null) {
							object = new JSONObject(ret);
							int rc = object.getInt("rc");
							String errMsg = object.getString("errMsg");
							if (rc != 0) {
								new WarningView().toast(
										ChangeTelOneActivity.this,
										"" + errMsg);
							}
						}else {
							Log.e("1111111111", "222222");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					new WarningView().toast(ChangeTelOneActivity.this, "获取失败，请稍候重新获取");
				}
			}
		};
	};
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread because it changes the button. Each second recLen
					// drops by one and the button shows the seconds left; at 0 the label returns
					// to its prompt and the button is clickable again.
					recLen--;
					btn_getyanzheng.setText(recLen + "秒");
					btn_getyanzheng.setClickable(false);
					if (recLen <= 0) {
						btn_getyanzheng.setText("获取验证码");
						btn_getyanzheng.setClickable(true);
					}
				}
			});

		}
	};

	public void yanzhengma(View v) {
		// The first click flips changeTelFirst to false and schedules the task with a 1000 ms
		// delay and period. Later clicks only set recLen back to 60, which restarts the countdown
		// shown by the running timer.
		boolean isfirst = sp.getBoolean("changeTelFirst", false);
		if (isfirst) {
			edit.putBoolean("changeTelFirst", false);
			edit.commit();
			new Thread() {
				public void run() {
					try {
						timer.schedule(task, 1000, 1000);
						// An empty message has what 0, which none of the handler's branches match.
						mHandler.obtainMessage().sendToTarget();
						obj.put("sim", sim);
						obj.put("opType", 2);
						String ret = HttpRequester.doPost(obj,
								"http://203.0.113.10:8080/gps/sendSMSCheckCode.do");
						// The reply string is handed to the UI thread; the handler treats null as
						// a failed request.
						mHandler.obtainMessage(666, ret).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			recLen = 60;
			new Thread() {
				public void run() {
					try {
						mHandler.obtainMessage().sendToTarget();
						obj3.put("sim", sim);
						obj3.put("opType", 2);
						String ret = HttpRequester.doPost(obj3,
								"http://203.0.113.10:8080/gps/sendSMSCheckCode.do");
						mHandler.obtainMessage(777, ret).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	// 点击下一步进入修改手机号第二个页面
	//验证验证码
	public void btnNext(View v) {

		new Thread() {
			public void run() {
				try {
					String yanzhengma = et_yanzhengma.getText().toString();
					mHandler.obtainMessage().sendToTarget();
					// Sends uid, the typed code and the current number with opType 1; the reply
					// comes back to the handler as what 555.
					obj2.put("uid", uid);
					obj2.put("checkCode", yanzhengma);
					obj2.put("mobile", sim);
					obj2.put("opType", 1);
					String ret = HttpRequester.doPost(obj2,
							"http://203.0.113.10:8080/gps/changeMobile.do");
					mHandler.obtainMessage(555, ret).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
