/*
 * Shows a list of current and past activities fetched from the server, and opens a detail screen
 * for the tapped one. onCreate wires the views and the adapter, then requests data through
 * GetActivitiesProtocol. The callback appends ongoing activities first and overdue ones after,
 * into both AllActivityList and the parallel ruleList, and refreshes JoinAdapter. JoinAdapter
 * reads AllActivityList by position and compares each item's status with the previous one to
 * decide where the "ongoing" and "past activities" headers appear. A tap passes the item and the
 * rule at the same index to DetailExerciseActivity, so both lists must stay in the same order.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.newmodel.getactivities.ActivitiesOverdue;
import com.raltaro.framework.newmodel.getactivities.AllActivity;
import com.raltaro.framework.newmodel.getactivities.GetActivities;
import com.raltaro.framework.newmodel.getactivities.Picture;
import com.raltaro.jcenterprise.activity.GetActivitiesProtocol;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.views.WarningView;
import com.xinbo.utils.UILUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 参加活动列表界面
 */
public class JoinActivity extends Activity implements View.OnClickListener {
	private ListView lv_join;
	private Button btn_back, btn_weixin;
	/**
	 * Display rows: ongoing activities followed by overdue ones. Its index is the list position
	 * that JoinAdapter and the click handler use.
	 */
	private ArrayList<AllActivity> AllActivityList = new ArrayList<AllActivity>();
	private JoinAdapter joinAdapter;
	private ProgressDialog mProgressDialog;
	private JSONObject obj = new JSONObject();
	/**
	 * Private preferences file "sp". Its editor stores the tapped position and the sizes of the
	 * two activity groups.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Rule text for each row, appended in the same order as AllActivityList so that index i in
	 * both lists refers to the same activity.
	 */
	private ArrayList<String> ruleList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		initView();
		joinAdapter = new JoinAdapter();
		lv_join.setAdapter(joinAdapter);
		// The adapter is attached before the request, so notifyDataSetChanged in the callback
		// refreshes a list that is already bound.
		HTTPUTILS_GETACTIVITYES();
		lv_join_setonitemclick();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		edit = sp.edit();
		btn_back = (Button) findViewById(R.id.btn_join_back);
		btn_back.setOnClickListener(this);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
		lv_join = (ListView) findViewById(R.id.lv_join);
	}

	/**
	 * 设置列表条目的点击事件
	 */
	private void lv_join_setonitemclick() {
		lv_join.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(JoinActivity.this, DetailExerciseActivity.class);
				// The AllActivity is cast to Serializable for the extra. The rule comes from
				// ruleList at the same position, which relies on both lists being filled in the
				// same order.
				intent.putExtra("activity", (Serializable) AllActivityList.get(position));
				intent.putExtra("rule", ruleList.get(position));
				// The tapped position is committed synchronously before the detail screen starts.
				edit.putInt("ppo", position);
				edit.commit();
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取活动列表
	 */
	private void HTTPUTILS_GETACTIVITYES() {
		showDialog("正在查询数据");
		GetActivitiesProtocol.getInstance().AddReservationRemark(
				new Informer() {

					@Override
					public void informer(int result, AppType obj)
							throws IOException {
						// The progress dialog is dismissed first, whatever the outcome.
						dismissDialog();
						// A 400 result with no payload is reported by its code. Any other non-zero
						// result reaches the final else branch and is reported the same way.
						if (obj == null && 400 == result) {
							new WarningView().toast(JoinActivity.this, result,
									null);
						} else {
							if (result == 0) {
								// Result 0 means the payload is a GetActivities. Its rc must also
								// be 0 before the lists are built; otherwise its error message is
								// shown.
								final GetActivities loginResult = (GetActivities) obj;

								if (loginResult != null
										&& loginResult.getRc() == 0) {
									if (loginResult != null) {
										List<com.raltaro.framework.newmodel.getactivities.Activity> activityList = loginResult
												.getActivity();
										// Rules are collected for ongoing activities first, then
										// overdue ones, matching the order in which
										// AllActivityList is built below.
										for (int i = 0; i < activityList.size(); i++) {
											ruleList.add(activityList.get(i)
													.getRule());
										}
										List<ActivitiesOverdue> activitiesOverdueList = loginResult
												.getActivitiesOverdue();
										for (int i = 0; i < activitiesOverdueList
												.size(); i++) {
											ruleList.add(activitiesOverdueList
													.get(i).getRule());
										}
										// The group sizes are saved so a position can be split
										// into groups: with 3 ongoing and 2 overdue activities,
										// positions 0–2 are ongoing and 3–4 are overdue.
										edit.putInt("activityList",
												activityList.size());
										edit.putInt("activitiesOverdueList",
												activitiesOverdueList.size());
										edit.commit();
										Integer rc = loginResult.getRc();
										String ErrMsg = loginResult.getErrMsg();

										if (rc != 0) {
											new WarningView()
													.toast(JoinActivity.this,
															"" + ErrMsg);
										} else {
											for (int i = 0; i < activityList
													.size(); i++) {
												AllActivityList
														.add(new AllActivity(
																activityList
																		.get(i)
																		.getAid(),
																activityList
																		.get(i)
																		.getRoundId(),
																activityList
																		.get(i)
																		.getEventsRound(),
																activityList
																		.get(i)
																		.getAnum(),
																activityList
																		.get(i)
																		.getTitle(),
																activityList
																		.get(i)
																		.getTitle(),
																activityList
																		.get(i)
																		.getStartTime(),
																activityList
																		.get(i)
																		.getEndTime(),
																activityList
																		.get(i)
																		.getStatus(),
																activityList
																		.get(i)
																		.getPictures(),

																activityList
																		.get(i)
																		.getWinners_(),
																activityList
																		.get(i)
																		.getRanklist(),
																activityList
																		.get(i)
																		.getRegNum()));
											}
											// Overdue activities are appended after all ongoing
											// ones, so they always sit at the end of the list.
											for (int j = 0; j < activitiesOverdueList
													.size(); j++) {
												AllActivityList
														.add(new AllActivity(
																activitiesOverdueList
																		.get(j)
																		.getAid(),
																activitiesOverdueList
																		.get(j)
																		.getRoundId(),
																activitiesOverdueList
																		.get(j)
																		.getEventsRound(),
																activitiesOverdueList
																		.get(j)
																		.getAnum(),
																activitiesOverdueList
																		.get(j)
																		.getTitle(),
																activitiesOverdueList
																		.get(j)
																		.getRule(),
																activitiesOverdueList
																		.get(j)
																		.getStartTime(),
																activitiesOverdueList
																		.get(j)
																		.getEndTime(),
																activitiesOverdueList
																		.get(j)
																		.getStatus(),
																activitiesOverdueList
																		.get(j)
																		.getPictures(),

																activitiesOverdueList
																		.get(j)
																		.getWinners(),
																activitiesOverdueList
																		.get(j)
																		.getRanklist(),
																activitiesOverdueList
																		.get(j)
																		.getRegNum()));
											}

											// Redraws the list once both groups have been
											// appended.
											joinAdapter.notifyDataSetChanged();

										}
									}
								}

								else {
									new WarningView().toast(JoinActivity.this,
											loginResult.getErrMsg() + "");
								}
							} else {
								new WarningView().toast(JoinActivity.this,
										result, null);
							}
						}
					}
				});
	}

	/**
	 * Creates the progress dialog once and reuses it on later calls. Back can cancel it but a
	 * touch outside cannot, and cancelling calls AddRescueRemarkProtocol's stopLogin.
	 */
	private void showDialog(String msg) {
		if (null == mProgressDialog) {
			mProgressDialog = ProgressDialog.show(JoinActivity.this, getResources()
					.getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AddRescueRemarkProtocol.getInstance().stopLogin();
						}
					});
		} else
			mProgressDialog.show();
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so a response that arrives after the
	 * user cancelled does nothing here.
	 */
	private void dismissDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Builds each row from AllActivityList. getItem and getItemId return placeholders, so the
	 * click handler reads the lists directly by position.
	 */
	class JoinAdapter extends BaseAdapter {
		/**
		 * Status of the row before the one being built. It is set on every call for position 1 and
		 * above.
		 */
		private Integer lastStatus;

		@Override
		public int getCount() {
			return AllActivityList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each row
			// starts from the layout's default visibility.
			convertView = getLayoutInflater().inflate(R.layout.listitem_join, null);
			TextView tv = (TextView) convertView.findViewById(R.id.textView1);
			ImageView iv = (ImageView) convertView
					.findViewById(com.milarix.lib.R.id.imageView1);
			ImageView iv_huojian = (ImageView) convertView
					.findViewById(R.id.iv_activity_huojian);
			TextView tv_name = (TextView) convertView.findViewById(R.id.activity_name);
			Integer status = AllActivityList.get(position).getStatus();
			if (position >= 1) {
				lastStatus = AllActivityList.get(position - 1).getStatus();
			}
			String title = AllActivityList.get(position).getTitle();
			tv_name.setText(title);
			if (position == 0) {// 第一个item特别处理,如果第一个item的status为0或1，则是火热进行中。
				if (status == 0 || status == 1) {
					tv.setVisibility(tv.VISIBLE);
					tv.setText("火热进行中");
					iv_huojian.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(tv.VISIBLE);
					tv.setText("以往活动");
					iv_huojian.setVisibility(View.GONE);
				}
			} else if (position >= 1) {
				// Statuses 0 and 1 count as ongoing and 2 as past. A row hides the header while it
				// stays in the same group as its predecessor, and shows "以往活动" where status 2
				// follows 0 or 1. For statuses 1, 0, 2, 2, only row 0 (ongoing header plus rocket
				// icon) and row 2 (past header) show a header. Any other pair of statuses leaves
				// the inflated defaults.
				if (status == 1 && lastStatus == 1 || status == 0
						&& lastStatus == 1 || status == 1 && lastStatus == 0
						|| status == 0 && lastStatus == 0) {
					tv.setVisibility(View.GONE);
					iv_huojian.setVisibility(View.GONE);
				} else if ((status == 2 && lastStatus == 1)
						|| (status == 2 && lastStatus == 0)) {
					tv.setVisibility(View.VISIBLE);
					tv.setText("以往活动");
					iv_huojian.setVisibility(View.GONE);
				} else if (status == 2 && lastStatus == 2) {
					tv.setVisibility(View.GONE);
					iv_huojian.setVisibility(View.GONE);
				}
			}
			// 直接显示封面图片
			for (int i = 0; i < AllActivityList.get(position).getPictures()
					.size(); i++) {
				// Every picture whose isCover is 1 is passed to UILUtils.displayImage with the
				// same ImageView. A row with no cover picture gets no image call.
				if (((Picture) AllActivityList.get(position).getPictures().get(i))
						.getIsCover() == 1) {
					UILUtils.displayImage(((Picture) AllActivityList.get(position)
							.getPictures().get(i)).getPicAddr(), iv);
				}
			}
			return convertView;
		}
	}

	/**
	 * 点击返回键,退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still hands the event to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The Weixin button opens WeixinActivity, and the back button finishes this screen.
		switch (v.getId()) {
		case R.id.btn_weixin:
			startActivity(new Intent(this, WeixinActivity.class));
			break;
		case R.id.btn_join_back:
			finish();
			break;
		default:
			break;
		}
	}

}
