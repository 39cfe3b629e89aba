/*
 * Shows a swipeable list of repair-warranty (BaoXiu) records from one of two sources, chosen by
 * the radio group: unsent forms saved locally in the LitePal FormBaoxiu table, or records already
 * submitted, fetched from the server through GetBaoxiuListProtocol. The isSave flag records the
 * active source; onResume, the title-bar clear button, the row delete dialog and the adapter's
 * status label all branch on it. Every load ends by building a new SystemMessageListViewAdapter
 * over Reservations and attaching it to the ListView. Deletes remove matching local photos and
 * mark their FormPhotoUpload rows with isupload -2; for submitted records they also send a delete
 * request whose informer reloads from the server.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormBaoxiu;
import com.raltaro.litepal.FormPhotoUpload;
import com.zaldetro.BaseSwipeAdapter;
import com.zaldetro.DragEdge;
import com.zaldetro.ShowMode;
import com.zaldetro.SimpleSwipeListener;
import com.zaldetro.ZSwipeItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BaoXiuListActivity extends FragmentActivity {
	private CommonTitleView mTitle;
	private Dialog mGetReservationDialog;
	private ListView mListView;
	/**
	 * Rebuilt rather than refreshed after each data change, because its row count is fixed when it
	 * is constructed.
	 */
	private SystemMessageListViewAdapter ada;
	/**
	 * Backing list for the visible rows; the adapter holds this same reference, so a row removed
	 * in the adapter also leaves this list, and item clicks read from it by position.
	 */
	private ArrayList<Appraisal> Reservations = new ArrayList<Appraisal>();
	private List<FormBaoxiu> baoxiuList;
	private RadioGroup radiogroup;
	private RadioButton mRadio0;
	private RadioButton mRadio1;
	/**
	 * True while the saved-locally tab is active, false for the submitted tab; starts true, so the
	 * first onResume reads the database.
	 */
	private boolean isSave = true;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxiu_list);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer first ends the periodic redraw before the views go away.
		mTimer.stop();
		super.onDestroy();
	}

	public void addBaoxiu(View v) {
		startActivity(new Intent(BaoXiuListActivity.this,
				BaoxiuCheck2Activity.class));
	}

	private void queryData() {
		mGetReservationDialog = ProgressDialog.show(BaoXiuListActivity.this,
				getResources().getString(R.string.please_wait), "正在查询保修列表");
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						GetReservationProtocol.getInstance().stopLogin();
					}
				});
		// The stored user id must be numeric text; Integer.parseInt throws NumberFormatException
		// otherwise.
		int uid = Integer.parseInt(PrefsSys.getUserId());
		// The reply arrives in GetReservationInformer, which closes the progress dialog and
		// replaces Reservations.
		GetBaoxiuListProtocol.getInstance().getBaoxiuList(uid,
				new GetReservationInformer());
	}
	
	protected void onResume() {
		super.onResume();
		// Reloads the active source on each return, so edits made in BaoxiuCheck2Activity show up.
		if(isSave){
			getListFromDB();
		}else{
			queryData();
		}
		
	};
	
	
	private void getListFromDB() {
		baoxiuList = DataSupport
				.findAll(FormBaoxiu.class);
		Reservations.clear();
		for (int i = 0; i < baoxiuList.size(); i++) {
			// Inserting at index 0 reverses the findAll order: stored rows A, B, C become C, B, A,
			// so the last one read is shown first. Local rows get id 0L because they have no
			// server id yet.
			Reservations.add(0, new Appraisal(0L, baoxiuList.get(i).getNum(), baoxiuList.get(i).getCt(), baoxiuList.get(i).getVin(), baoxiuList.get(i).getCasename()));
		}
		ada = new SystemMessageListViewAdapter(BaoXiuListActivity.this,
				Reservations.size(), Reservations);
		mListView.setAdapter(ada);
		ada.notifyDataSetChanged();
	}

	private void initView() {
		initActionBar();
		mListView = (ListView) findViewById(R.id.list_userfeedbackreply);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BaoXiuListActivity.this,
						BaoxiuCheck2Activity.class);
				// Passes the row object itself, plus the current mode, so the detail screen knows
				// whether it opened a local draft or a submitted record.
				intent.putExtra("baoxiuItem", (Serializable) Reservations
						.get(position));
				intent.putExtra("isFormList", true);
				intent.putExtra("isSave", isSave);
				intent.putExtra("casename", Reservations.get(position).getCasename());
				startActivity(intent);			
			}
		});
		// Starts with an empty list; onResume fills it right after.
		ada = new SystemMessageListViewAdapter(this, Reservations.size(),
				Reservations);
		mListView.setAdapter(ada);
		ada.notifyDataSetChanged();

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mRadio0 = (RadioButton) findViewById(R.id.radio0);
		mRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the button becoming checked triggers a load; the matching unchecked
				// callback on the other button is ignored.
				if (isChecked) {
					getListFromDB();
					isSave = true;
				}
			}
		});
		mRadio1 = (RadioButton) findViewById(R.id.radio1);
		mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					queryData();
					isSave = false;
					
				}
			}
		});
		// Periodically redraw the submitted list so upload states stay current
		mTimer = new Timer(new TimerListener() {

			@Override
			public void onPeriod(Object obj) {
				// Runs only on the submitted tab: rebuilding the adapter makes fillValues query
				// each row's upload state again.
				if(!isSave){
					ada = new SystemMessageListViewAdapter(BaoXiuListActivity.this,
							Reservations.size(),Reservations);
					mListView.setAdapter(ada);
					ada.notifyDataSetChanged();
				}
			}
		});
		mTimer.start(15 * 1000);
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("保修列表");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButton("清空", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list only shows a toast naming the active tab, and no dialog opens.
				if(Reservations.size() == 0){
					if(isSave){
						new WarningView().toast(BaoXiuListActivity.this, "没有待提交数据");
					}else{
						new WarningView().toast(BaoXiuListActivity.this, "没有已提交数据");
					}
				}else{
					String notices;
					if(isSave){
						notices = "是否确定要清空所有待提交数据?";
					}else{
						notices = "是否确定要删除?";
					}
					new DialogView(BaoXiuListActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {
							if(isSave){
								// For each saved form that has a casename, deletes every pending
								// photo whose file name contains that casename; forms with a null
								// casename keep their photos.
								List<FormBaoxiu> baoxius = DataSupport.findAll(FormBaoxiu.class);
								for (int j = 0; j < baoxius.size(); j++) {
									List<FormPhotoUpload> list = PhotoUploadDB
											.getInstance().getBaoxiuList();
									for (int i = 0; i < list.size(); i++) {
										if(baoxius.get(j).getCasename() != null){
											if (list.get(i).getPhotoname().contains(baoxius.get(j).getCasename())) {
												PhotoUtil.getInstance().deletePhoto(
														list.get(i).getPhotoname());
											}
										}
									}
								}
								DataSupport.deleteAll(FormBaoxiu.class);
								ContentValues values = new ContentValues();
								// After the forms are gone, pending photo-upload rows with
								// isrescue 0 and isfinish 0 get isupload -2 instead of being
								// deleted.
								values.put("isupload", -2);
								DataSupport.updateAll(FormPhotoUpload.class, values, "isrescue = ? and isfinish = ?", "0","0");
								getListFromDB();
							}else{
								int uid = Integer.parseInt(PrefsSys.getUserId());
								// The clear-all request passes id 0L and flag 1, unlike the
								// single-row delete, which passes the row's id and flag 0.
								DeleteBaoxiuProtocol.getInstance().sendQuery(0L, uid, (byte) 1, new DeleteBaoxiuAllInformer());
							}
						}
					}, notices).show();
				}
			}
		});
	}
	/**
	 * Handles the reply to the clear-all request: on success it reloads from the server, deletes
	 * local photos whose names contain "JDD", and sets rows with isrescue 0 and isupload 1 to
	 * isupload -2.
	 */
	private class DeleteBaoxiuAllInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The dialog may be null if no query has run yet; only an existing one is closed.
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if ((obj == null) && (result == 400)) {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				// A result of 0 means the exchange completed; the server's rc field still decides
				// success, and a nonzero rc shows its error message.
				if (loginResult != null && loginResult.getRc() == 0) {
					queryData();
					List<FormPhotoUpload> list = PhotoUploadDB
							.getInstance().getBaoxiuList();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getPhotoname().contains("JDD")) {
							PhotoUtil.getInstance().deletePhoto(
									list.get(i).getPhotoname());
						}
					}
					ContentValues values = new ContentValues();
					values.put("isupload", -2);
					DataSupport.updateAll(FormPhotoUpload.class, values, "isrescue = ? and isupload = ?", "0","1");
				} else if (loginResult != null) {
					new WarningView().toast(BaoXiuListActivity.this,
							loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
		}
	}

	/**
	 * Handles the reply to a single-row delete; local cleanup and list removal already happened in
	 * the row dialog, so success only reloads from the server.
	 */
	private class DeleteBaoxiuOneInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if ((obj == null) && (result == 400)) {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					queryData();
				} else if (loginResult != null) {
					new WarningView().toast(BaoXiuListActivity.this,
							loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
		}
	}

	/**
	 * Handles the submitted-list reply; on success the field Reservations is replaced by the
	 * server's list, so later item clicks and the clear button's empty check read the new list.
	 */
	private class GetReservationInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}
			if ((obj == null) && (result == 400)) {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
			if (result == 0) {
				DnGetBaoxiuListProtocol loginResult = (DnGetBaoxiuListProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					Reservations = loginResult.getReservations();
					ada = new SystemMessageListViewAdapter(
							BaoXiuListActivity.this, Reservations.size(),
							Reservations);
					mListView.setAdapter(ada);
					ada.notifyDataSetChanged();
				} else if (loginResult != null) {
					new WarningView().toast(BaoXiuListActivity.this,
							loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(BaoXiuListActivity.this, result, null);
			}
		}
	}

	/**
	 * Swipe-row adapter whose count is the number given at construction, not the live list size,
	 * which is why every caller builds a new adapter after changing the list.
	 */
	class SystemMessageListViewAdapter extends BaseSwipeAdapter {
		private List<Appraisal> userFeedBackReplyList;
		private Activity activity;
		/**
		 * Holds the row count, not a position; getCount returns it.
		 */
		private int position;

		public SystemMessageListViewAdapter(
				Activity activity,
				int position,
				List<Appraisal> userFeedBackReplyList) {
			this.activity = activity;
			this.position = position;
			this.userFeedBackReplyList = userFeedBackReplyList;
		}

		@Override
		public int getCount() {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself; callers read row data from the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe_item;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return activity.getLayoutInflater().inflate(
					R.layout.item_listview_baoxiu, parent, false);
		}

		@Override
		public void fillValues(final int position, final View convertView) {

			ZSwipeItem swipeItem = (ZSwipeItem) convertView
					.findViewById(R.id.swipe_item);
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView tv_car_vin = (TextView) convertView
					.findViewById(R.id.tv_car_vin);
			TextView tv_jiandingdan_num = (TextView) convertView
					.findViewById(R.id.tv_jiandingdan_num);
			TextView tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			
			tv_time.setText(userFeedBackReplyList.get(position).getCt());
			tv_car_vin.setText(userFeedBackReplyList.get(position).getVin());
			tv_jiandingdan_num.setText(userFeedBackReplyList.get(position).getSno());
			
			int isUpload = 0;
			if(!isSave){
				// The upload key is built as "JDD_" + vin + "_" + sno, e.g. vin V1 and sno 42 give
				// JDD_V1_42; the same key selects photos to delete below.
				isUpload = PhotoUploadDB.getInstance().getIsUpload("JDD_"+userFeedBackReplyList.get(position).getVin()+"_"+userFeedBackReplyList.get(position).getSno());
			}
			if(isSave){
				tv_state.setText("待提交");
			}else if(isUpload == 0){
				tv_state.setText("待上传");
			}else if(isUpload == 1){
				tv_state.setText("已上传");
			}
			swipeItem.setShowMode(ShowMode.LayDown);
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(new SimpleSwipeListener() {

				@Override
				public void onOpen(ZSwipeItem layout) {
				}

				@Override
				public void onStartOpen(ZSwipeItem layout) {
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {
				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel,
						float yvel) {
				}

				@Override
				public void onClose(ZSwipeItem layout) {
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset,
						int topOffset) {
				}
			});
			// Tapping the row's inner layout asks for confirmation before deleting just that
			// record.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					new DialogView(BaoXiuListActivity.this,
							new DialogView.ConfirmListener() {

								@Override
								public void onClick() {
									if(isSave){
										List<FormPhotoUpload> list = PhotoUploadDB
												.getInstance().getBaoxiuList();
										for (int i = 0; i < list.size(); i++) {
											// Local drafts tie photos to their form by casename:
											// any pending photo whose file name contains it is
											// deleted.
											if (list.get(i).getPhotoname().contains(userFeedBackReplyList.get(position).getCasename())) {
												PhotoUtil.getInstance().deletePhoto(
														list.get(i).getPhotoname());
											}
										}
										DataSupport.deleteAll(FormBaoxiu.class, "casename = ?", userFeedBackReplyList.get(position).getCasename());
										ContentValues values = new ContentValues();
										values.put("isupload", -2);
										DataSupport.updateAll(FormPhotoUpload.class, values, "casename = ?", userFeedBackReplyList.get(position).getCasename());
										// Removal happens after the database updates because those
										// read casename from this row; the new adapter then gets
										// the reduced size.
										userFeedBackReplyList.remove(position);
										ada = new SystemMessageListViewAdapter(
												BaoXiuListActivity.this,
												userFeedBackReplyList.size(),
												userFeedBackReplyList);
										mListView.setAdapter(ada);
										ada.notifyDataSetChanged();
									}else{
										List<FormPhotoUpload> list = PhotoUploadDB
												.getInstance().getBaoxiuList();
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getPhotoname().contains("JDD_"+userFeedBackReplyList.get(position).getVin()+"_"+userFeedBackReplyList.get(position).getSno())) {
												PhotoUtil.getInstance().deletePhoto(
														list.get(i).getPhotoname());
											}
										}
										// Submitted records are cleaned up locally by the JDD key
										// before the server is asked to delete them.
										PhotoUploadDB.getInstance()
												.deleteUserFeedBackMenu(
														"JDD_"+userFeedBackReplyList
																.get(position).getVin()+"_"+userFeedBackReplyList
																.get(position).getSno());
										int uid = Integer.parseInt(PrefsSys
												.getUserId());
										// The row is removed from the list right away, without
										// waiting for the reply; DeleteBaoxiuOneInformer later
										// reloads the list from the server on success.
										DeleteBaoxiuProtocol.getInstance().sendQuery(userFeedBackReplyList.get(position).getId(), uid, (byte) 0, new DeleteBaoxiuOneInformer());
										userFeedBackReplyList.remove(position);
										ada = new SystemMessageListViewAdapter(
												BaoXiuListActivity.this,
												userFeedBackReplyList.size(),
												userFeedBackReplyList);
										mListView.setAdapter(ada);
										ada.notifyDataSetChanged();
									}
								}
							}, "是否要删除该鉴定单").show();
				
			}});
		}
	}
}
