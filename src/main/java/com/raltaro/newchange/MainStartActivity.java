/*
 * Builds a tile grid from two parallel lists, a drawable list and a label list filled in onCreate,
 * and routes each tile's click by its position to a feature screen. While the grid is shown, a
 * progress dialog covers a request for the user's vehicles. Its callback dismisses the dialog,
 * starts the incremental vehicle sync and picks the current vehicle that the account-book tile
 * needs. The sync callback stores the server time for the next sync. Back must be pressed twice
 * within two seconds to leave the app.
 */
package com.raltaro.newchange;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.CrmApplication;
import com.raltaro.jcenterprise.QuickMenuSettings;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.ViolationQueryListActivity;
import com.raltaro.jcenterprise.alarminform.AlarmInformDB;
import com.raltaro.jcenterprise.alarmquery.Alarm;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.DnVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.locationservice.VehicleChooseListActivity;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.statisticsquery.ReportListActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.remotehelp.ServiceStationRangeSetting;
import com.raltaro.tools.NotesActivity;
import com.raltaro.userfeedback.UserFeedBackActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;
import com.raltaro.virtualcarteam.VirtualCarTeamNewActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a grid of eleven tiles, each opening one feature by its position. On create it
 * loads the user's vehicles so that some tiles have a current vehicle to work with, then syncs
 * the vehicle list that the reports choose from.
 */
public class MainStartActivity extends Activity{
	private GridView mGridView;
	private GridviewAdapter adapter;
	/**
	 * Drawable ids, one per tile; its size sets the tile count, so tvList must hold the same
	 * number of labels in the same order.
	 */
	private List<Integer> imageList = new ArrayList<Integer>();
	private List<String> tvList = new ArrayList<String>();
	private static final String TAG = MainStartActivity.class.getSimpleName();
	private ProgressDialog mProgressDialog;
	/**
	 * Latest vehicle list from the server; dropped and rebuilt on each vehicles reply.
	 */
	private ArrayList<Vehicle2> mVehicleList;
	private ArrayList<Alarm> mAlarmList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainstart);
		// Both lists are filled before the adapter is attached, so the first layout pass finds all
		// eleven tiles.
		imageList_add();
		tvList_add();
		UI();
		showProgressDialog("正在加载车辆信息...");
    	// The stored user id is parsed as a long; a non-numeric value throws NumberFormatException
    	// here before any request is sent.
    	GetVehicleProtocol.getInstance().getAppUserVehicles(Long.parseLong(
    			PrefsSys.getUserId()), 0, 20, new GetVehiclesInformer());
	}
	/**
	 * True for two seconds after the first back press; a second press in that window exits.
	 */
	private boolean isExit;
	/**处理退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == true) {
				finish();
				CrmApplication.getApp().exitApp();
			} else {
				Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT) .show();	
				isExit = true;	
				// Example: back at 0 s shows the toast, and back at 1.5 s finishes and exits the
				// app; with no second press the flag clears at 2 s and the next press only shows
				// the toast again.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			}
		} else {
			return super.onKeyDown(keyCode, event);	
		}
		// The back key never reaches super.onKeyDown, so the default back handling does not close
		// the screen on the first press.
		return false;
	}
 
	/**
	 * Runs the flag reset on the main thread's looper, where it was created along with the
	 * activity.
	 */
	private Handler mHandler = new Handler();
	private void UI() {
		mGridView = (GridView) findViewById(R.id.gridView1);
		adapter = new GridviewAdapter();
		mGridView.setAdapter(adapter);
	}
 
	/**
	 * Fills imageList with the eleven tile drawables; drawable i pairs with label i in tvList.
	 */
	private void tvList_add() {
		imageList.add(R.drawable.n1);
		imageList.add(R.drawable.n2);
		imageList.add(R.drawable.n3);
		imageList.add(R.drawable.n4);
		imageList.add(R.drawable.n5);
		imageList.add(R.drawable.n6);
		imageList.add(R.drawable.n7);
		imageList.add(R.drawable.n8);
		imageList.add(R.drawable.n9);
		imageList.add(R.drawable.n10);
		imageList.add(R.drawable.n11);
	}
 
	/**
	 * Fills tvList with the tile labels, in the same order as the drawables and the cases of the
	 * click switch.
	 */
	private void imageList_add() {
		tvList.add("用户登录");
		tvList.add("车友群");
		tvList.add("系统消息");
		tvList.add("一键呼叫");
		tvList.add("服务站范围");
		tvList.add("记帐本");
		tvList.add("违章查询");
		tvList.add("快捷菜单定制");
		tvList.add("意见反馈");
		tvList.add("车辆详情");
		tvList.add("统计查询");
	}
 
	/** 继承BaseAdapter适配器，重写相应方法 */
	class GridviewAdapter extends BaseAdapter {
 
		@Override
		public int getCount() {
			return imageList.size();// 返回的是显示条目的个数
		}
 
		@Override
		public Object getItem(int position) {
			return null;
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each tile
			// gets a fresh listener bound to its own position.
			View view = getLayoutInflater().inflate(R.layout.listitem_mainstart,null);
			TextView tv = (TextView) view.findViewById(R.id.textView1);	
			// The image view id comes from the library's R class, not this app's.
			ImageView iv = (ImageView) view.findViewById(com.milarix.lib.R.id.imageView1);
			CardView card_view = (CardView) view.findViewById(R.id.card_view);
			// position indexes both lists; it stays below getCount, which is the size of
			// imageList.
			iv.setBackgroundResource(imageList.get(position));//设置图片
			tv.setText(tvList.get(position));//设置文字
			cardView_setonclick(position, card_view);//设置点击事件
			return view;
		}
		
		// 设置点击事件，根据不同的位置 显示不同的结果
		private void cardView_setonclick(final int position, final CardView card_view) {
			card_view.setOnClickListener(new OnClickListener() {
				// One Intent slot for all clicks on this tile; each case that uses it assigns it
				// first.
				private Intent intent = null;
				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:// 用户登录
						startActivity(new Intent(MainStartActivity.this,LoginActivity.class));
						break;
						
					case 1:// 车友群
						startActivity(new Intent(MainStartActivity.this,VirtualCarTeamNewActivity.class));
						break;
						
					case 2:// 系统消息
						// Clears the notifications shown by the push library before the messages
						// screen opens.
						JPushInterface.clearAllNotifications(getApplicationContext());// 移除所有通知
						startActivity(new Intent(MainStartActivity.this,UserFeedBackReplyActivity.class));
						break;
						
					case 3:// 一键呼叫
						// Opens the dialer with the number filled in; the user still has to place
						// the call.
						intent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:01005550100"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
						
					case 4:// 服务站范围
						intent = new Intent(MainStartActivity.this,ServiceStationRangeSetting.class);
						startActivity(intent);
						break;
						
					case 5:// 记帐本
						intent = new Intent(MainStartActivity.this,NotesActivity.class);
						// mVehicle is set only by the vehicles reply; until that arrives, or if
						// the account has no vehicles, this tile shows a warning instead of
						// opening.
						if (mVehicle != null) {
							intent.putExtra("vid", mVehicle.getVid());
						}else{
							intent=null;
							new WarningView().toast(MainStartActivity.this,"请重新登录完成车辆的初始化工作！");
						}
						if (intent != null) {
							startActivity(intent);
						}
						break;
						
					case 6:// 违章查询
						intent = new Intent(MainStartActivity.this,ViolationQueryListActivity.class);
						// Each list screen here gets its own "type" extra: 3 for this one, 6 for
						// vehicle details and 4 for reports.
						intent.putExtra("type", 3);
						startActivity(intent);
						break;
						
					case 7:// 快捷菜单定制
						intent = new Intent(MainStartActivity.this,QuickMenuSettings.class);
						startActivity(intent);
						break;
						
					case 8:// 意见反馈
						startActivity(new Intent(MainStartActivity.this,UserFeedBackActivity.class));
						break;
						
					case 9:// 车辆详情
						intent = new Intent(MainStartActivity.this,VehicleChooseListActivity.class);
						intent.putExtra("type", 6);
						startActivity(intent);
						break;
						
					case 10:// 统计查询
						intent = new Intent(MainStartActivity.this,ReportListActivity.class);
						intent.putExtra("type", 4);
						startActivity(intent);
						break;
					}
				}
			});// 结束点击事件
		}
 
	}
	/**
	 * Creates the dialog on first use; dismissDialog nulls the field, so the next call builds a
	 * new dialog with the new message.
	 */
	private void showProgressDialog(String msg) { 
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), msg);
			// Back cancels the dialog, and the cancel listener then stops the pending request;
			// taps outside the dialog are ignored.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetVehicleProtocol.getInstance().stopLogin();
					new WarningView().toast(MainStartActivity.this, "已取消!");
				}
			});
		} else {
			mProgressDialog.show();
		}
	}
 
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private class GetVehiclesInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// Runs for every reply, success or not, so the dialog does not outlive the request.
			dismissDialog();
			// The vehicle sync fills the tables that the reports choose from. It starts only now,
			// because the protocol drops a second request while one is under way.
			GetVehicleProtocol.getInstance().startGetVehicle(PrefsSys.getNewTimeStamp(), new GetVehicleformer());
			// The old list is dropped before parsing, so a failed reply leaves mVehicleList null.
			if (mVehicleList != null) {
				mVehicleList.clear();
				mVehicleList = null;
			}
			// A 400 with no payload marks an exception caught while making the request.
			if (obj == null && HttpURLConnection.HTTP_BAD_REQUEST == ack) {// 捕获到非预知的exception
				Log.e(TAG, "GetVehiclesInformer EXCEPTION!");
				new WarningView().toast(MainStartActivity.this, ack, null);
			}
			if (ack == 0) {
				DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
				if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
					mVehicleList = dnVehicle2Protocol.getVehicles();
					if (mVehicleList.size() > 0) {
						// Keeps the same vehicle across reloads by matching getLpn(). Example:
						// current lpn "A1" and a new list [B2, A1] make mVehicle the new element
						// at index 1; if nothing matches, the old object stays. With no current
						// vehicle, the first one is taken.
						if (mVehicle != null) {
							for (int i = 0; i < mVehicleList.size(); i++) {
								if (mVehicle.getLpn().equals(mVehicleList.get(i).getLpn())) {
									mVehicle = null;
									mVehicle = mVehicleList.get(i);
									break;
								}
							}
						}else {
							mVehicle = mVehicleList.get(0);
						}
						// Loads the local alarm records for the chosen vehicle's lpn into
						// mAlarmList.
						getAlarmTotal(mVehicle.getLpn());// 获取该车辆的报警列表
					}
				}else {
					new WarningView().toast(MainStartActivity.this, dnVehicle2Protocol.getRc(),dnVehicle2Protocol.getErrMsg());
					Log.e(TAG, "GetVehiclesInformer error!");
				}
			}else {
				new WarningView().toast(MainStartActivity.this, ack, null);
				Log.e(TAG, "GetVehiclesInformer FAIL!");
			}
		}
	}
	/** On success stores the server's time, which the next vehicle sync sends. */
	private class GetVehicleformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// A null obj casts without error and is caught by the check below.
			DnVehicleProtocol result = (DnVehicleProtocol) obj;
			// A transport failure or empty payload is reported by ack; a server-side error, a
			// non-zero rc, is reported with the server's message.
			if (ack != 0 || result == null) {
				new WarningView().toast(MainStartActivity.this, ack, null);
			} else if (result.getRc() == 0) {
				PrefsSys.setNewTimeStamp(result.getTime());
			} else {
				new WarningView().toast(MainStartActivity.this, result.getRc(), result.getErrMsg());
			}
		}
	}
	/**
	 * Current vehicle, shared by the vehicles reply and the account-book tile; null until the
	 * first successful reply that contains vehicles.
	 */
	private Vehicle2 mVehicle;
	private void getAlarmTotal(String lpn){
		mAlarmList = AlarmInformDB.getInstance().getAlarmsByVehicle(lpn);
	}
}
