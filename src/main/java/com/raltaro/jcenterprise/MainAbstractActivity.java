/*
 * Base for a paged home screen of function icons that also drives the background download of base
 * information. Subclasses create the page views, grid adapters and page control, and reset icons
 * through the abstract hooks. This class keeps the shared per-page lists and passes them to each
 * hook. mAckType carries the latest sync result: SendSynDataInformer sets it, onResume uses it to
 * mark every page's adapter as successful or not, and it is saved across recreation so a completed
 * sync is not restarted. Back and the options menu lead to exit or logout, and both stop the sync
 * first.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.bluetooth.BluetoothManager;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.basicinfo.AutoSynDataProtocol;
import com.raltaro.jcenterprise.basicinfo.DnSynDataProtocol;
import com.raltaro.jcenterprise.common.Config;
import com.raltaro.jcenterprise.common.CrmRightInfo;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面抽象父类
 */
public abstract class MainAbstractActivity extends Activity {
	/**
	 * Keys of each grid item map. Index 1 is the title passed on, 2 the fully qualified class to
	 * open, and 3 the right code passed as an extra.
	 */
	protected final String[] mColumnNames = {
			"icon", "name", "packetname", "right"
	};
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private ArrayList<List<Map<String, String>>> mGridItems = new ArrayList<List<Map<String, String>>>();
	/**
	 * One list per page. Its size is the page count that onResume iterates, so mPageViews must
	 * hold at least that many views.
	 */
	private ArrayList<List<String>> mRightStrs = new ArrayList<List<String>>();// 存放权限的数组
	private Timer mTimer;
	private Dialog mProgressDialog;

	private DnSynDataProtocol mDnSynDataProtocol;
	/**
	 * Result code of the last base-info sync, where 0 means success. It starts at 0 and is set to
	 * 2 while a manual re-query runs.
	 */
	private int mAckType;
	/**
	 * Whether Bluetooth was on when this screen was created. onResume turns Bluetooth off when it
	 * was not.
	 */
	private boolean mIsEnableBlueTooth = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hooks run in this order: views, then adapters, then page control. mAckType has not
		// been read from the bundle yet, so isSuc is passed as true.
		initView(mPageViews, mRightStrs.size());

		initAdapter(mRightStrs, mPageViews, mGridItems, mAckType == 0);

		buildPageControlView(mPageViews);

		mIsEnableBlueTooth = BluetoothManager.bluetoothIsEnabled();

		// onRestoreInstanceState runs only after onCreate, so the saved code is read here. A saved
		// 0 means the sync already succeeded, so icons are reset and no new query starts.
		if (null != savedInstanceState) {
			mAckType = savedInstanceState.getInt("AckType");
			if (mAckType == 0) {
				resetIconImage(mRightStrs, mPageViews, mGridItems);
				return;
			}
		}

		// In every other case an automatic sync starts, and its result arrives in
		// SendSynDataInformer.
		mDnSynDataProtocol = new DnSynDataProtocol();
		AutoSynDataProtocol.getInstance().startSendQuery(mDnSynDataProtocol,
				new SendSynDataInformer());
		new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_startquerybaseinfo);

		YLog.v("MainAbstractActivity", "acktype is " + mAckType);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The Bluetooth check is skipped on the simulator.
		if(!Config.mIsSimulator) {
			if (!mIsEnableBlueTooth) {
				BluetoothManager.bluetoothDisEnable();
			}
		}

		// Each page's grid must carry a MainAdapter, because it is cast without a check.
		for (int i = 0; i < mRightStrs.size(); i++) {
			GridView gv = (GridView) mPageViews.get(i).findViewById(R.id.grid_home);
			MainAdapter adapter = (MainAdapter) gv.getAdapter();
			if (mAckType == 0) {
				adapter.setIsSuc(true);
			} else {
				adapter.setIsSuc(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	protected abstract void initView(ArrayList<View> pageViews, int pageCount);

	protected abstract void initAdapter(ArrayList<List<String>> rightStrs,
			ArrayList<View> pageViews,
			ArrayList<List<Map<String, String>>> gridItems,
			boolean isSuc);

	protected abstract void buildPageControlView(ArrayList<View> pageViews);

	protected abstract void resetIconImage(ArrayList<List<String>> rightStrs,
			ArrayList<View> pageViews,
			ArrayList<List<Map<String, String>>> gridItems);

	/**
	 * The arithmetic splits size items into pages of itemofPageNum. The page count is (size - 1) /
	 * itemofPageNum + 1, and a last page that is not full gets size % itemofPageNum. For example,
	 * 10 items at 4 per page give pages of 4, 4 and 2. Each page appends one list to mRightStrs.
	 */
	protected void getUserRight(int itemofPageNum) {
		int size = 0;

		for (int i = 0; i < (size - 1) / itemofPageNum + 1; i++) {
			int itemofPage = 0;
			if (((i + 1) * itemofPageNum) > size) {
				itemofPage = size % itemofPageNum;
			} else {
				itemofPage = itemofPageNum;
			}
			List<String> rightStr = new ArrayList<String>();// 存放一页权限码的数组
			for (int j = 0; j < itemofPage; j++) {
				int position = i * itemofPageNum + j;
			}
			mRightStrs.add(rightStr);
		}
	}


	public String getFunctionNameByCode(String code) {
		return "";
	}

	/**
	 * 询问退出应用或注销登录
	 */
	protected void openQueryQuit() {
		int unSendShopNum = 0;// 未上传的店铺个数
		int unSendSignNum = 0;// 未上传的签到个数
		int unSendPhotoNum = 0;// 照片

		String mMsgHint;
		// Any unsent shop, sign-in or photo switches the hint to the warning message about
		// unuploaded data.
		if (unSendShopNum > 0 || unSendSignNum > 0 || unSendPhotoNum > 0) {// 还有有数据未上传完
			mMsgHint = getResources().getString(R.string.mainactivity_query_quit_hasdata_unupload);
		} else {
			mMsgHint = getResources().getString(R.string.mainactivity_query_quit);
		}

		// Confirm exits the app and the middle button logs out. The confirm label is set after
		// show().
		DialogView dv = new DialogView(this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						exitApp();
					}
				},
				new DialogView.MiddleListener() {
					@Override
					public void onClick() {
						logoutApp();
					}
				},
				mMsgHint);

		dv.show();
		dv.setConfirmBtnText(R.string.exit);
	}

	/**
	 * 结束APP
	 */
	private void exitApp() {
		// Clears the base-info-parsed flag, which SendSynDataInformer checks before acting on any
		// sync result.
		PrefsSys.setIsBaseInfoParserFinish(false);
		mProgressDialog = ProgressDialog.show(
				MainAbstractActivity.this,
				getString(R.string.please_wait),
				getString(R.string.login_loginactivity_isexiting));
		mProgressDialog.setCancelable(false);

		// The non-cancellable dialog stays up until the timer started with 3000 fires. The
		// callback then stops and drops the timer, closes the dialog, marks the user as not
		// web-logged-in, stops the sync and exits through the application object.
		mTimer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object caller) {
				if (mTimer.isRunning()) {
					mTimer.stop();
				}
				mTimer = null;
				mProgressDialog.cancel();
				mProgressDialog = null;
				PrefsSys.setIsWebLogin(false);//设置退出后的登录状态为未登录
				AutoSynDataProtocol.getInstance().stopSynData();//退出后要停止服务
				CrmApplication.getApp().exitApp();
			}
		});
		mTimer.start(3000);
	}
	/**
	 * 退出登录
	 */
	private void logoutApp() {
		// The sync is stopped and both flags cleared before the login screen starts. Services are
		// then stopped and this screen finishes.
		AutoSynDataProtocol.getInstance().stopSynData();
		PrefsSys.setIsBaseInfoParserFinish(false);
		PrefsSys.setIsWebLogin(false);
		Intent intent = new Intent(MainAbstractActivity.this, LoginActivity.class);
		startActivity(intent);


		CrmApplication.getApp().stopAllService(this);

		finish();
	}

	/**
	 * Bound to one page index. The tapped position selects the item map within that page.
	 */
	protected class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
		int page = 0;

		public GridViewOnItemClickListener(int page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			String rightcode = mGridItems.get(page).get(pos)
					.get(mColumnNames[3]);
			String className = mGridItems.get(page).get(pos)
					.get(mColumnNames[2]);

			// Items without a class name only show an "under development" toast.
			if ((null == className) || (0 == className.length())) {
				new WarningView().toast(MainAbstractActivity.this, "对不起,该功能正在开发中!");
				return;
			}

			Class<?> clz = null;
			// The class is loaded by name at runtime. If it is missing, the stack trace is printed
			// and nothing opens.
			try {
				clz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			if (null != clz) {
				Intent intent = new Intent(MainAbstractActivity.this, clz);
				// The right code and title travel as the "RightCode" and "Title" extras.
				intent.putExtra("RightCode", rightcode);
				intent.putExtra("Title", mGridItems.get(page).get(pos).get(mColumnNames[1]));
				startActivity(intent);
			}
		}
	}

	/**
	 * 点击返回键需要弹出对话框
	 *
	 * @param keyCode
	 * @param msg
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back never leaves directly: it opens the exit/logout dialog and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openQueryQuit();
			return true;
		}

		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * 提示开启GPS的Dialog
	 */
	private void openQueryOpenGPS() {
		String mMsgHint = "当前GPS不可用，是否立即打开GPS？";
		DialogView dv = new DialogView(MainAbstractActivity.this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						Toast.makeText(MainAbstractActivity.this, "请开启GPS", Toast.LENGTH_SHORT).show();
					}
				}, mMsgHint);
		dv.show();
	}

	protected CrmRightInfo getRightInfobyStr(String rightCode) {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
			case R.id.exit:
				exitApp();
				break;
			case R.id.logout:
				logoutApp();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restores the same two values that onSaveInstanceState writes.
		mAckType = savedInstanceState.getInt("AckType");
		mIsEnableBlueTooth = savedInstanceState.getBoolean("IsEnableBlueTooth");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saving mAckType lets onCreate skip a new sync after recreation when the value was 0.
		outState.putInt("AckType", mAckType);
		outState.putBoolean("IsEnableBlueTooth", mIsEnableBlueTooth);
	}

	/**
	 * 询问是否重新下载基础信息
	 */
	public void openReQueryDialog() {
		String mMsgHint = getResources().getString(R.string.mainactivity_query_requery_baseinfo);

		new DialogView(this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {//重新下载基础信息

						// Marks the state as not successful, so onResume flags the adapters
						// accordingly until the informer reports 0.
						mAckType = 2;

						mDnSynDataProtocol = new DnSynDataProtocol();
						AutoSynDataProtocol.getInstance().startSendManualQuery(mDnSynDataProtocol,
								new SendSynDataInformer());
						new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_startquerybaseinfo);
					}
				},
				mMsgHint).show();
	}

	@Override
	protected void onDestroy() {
		// The sync is stopped before the activity is torn down.
		AutoSynDataProtocol.getInstance().stopSynData();
		super.onDestroy();
	}

	/**
	 * 询问是否进入离线模式, 取消则退出应用
	 */
	private void startOfflineMode() {
		String mMsgHint = getResources().getString(R.string.login_mainactivity_query_offline);

		DialogView dv = new DialogView(this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						PrefsSys.setIsOfflineLogin(true);
						mAckType = 0;
						resetIconImage(mRightStrs, mPageViews, mGridItems);
						CrmApplication.getApp().startAllService(MainAbstractActivity.this);
					}
				},
				new DialogView.CancelListener() {
					@Override
					public void onClick() {
						exitApp();
					}
				},
				mMsgHint);

		dv.show();
		dv.setConfirmBtnText(R.string.login_loginactivity_offline);
	}

	private class SendSynDataInformer implements Informer {
		@Override
		public void informer(int code, AppType obj) throws IOException {
			// Results are ignored until base-info parsing is marked finished. The code is then
			// stored as the new mAckType.
			if (PrefsSys.getIsBaseInfoParserFinish()) {
				mAckType = code;

				switch (mAckType) {
					case 0:
						// On success, the icons are reset and the new timestamp becomes the old
						// one. Services start only for a web login, and the toast appears only
						// while the app is in the foreground.
						resetIconImage(mRightStrs, mPageViews, mGridItems);
						PrefsSys.setOldTimeStamp(PrefsSys.getNewTimeStamp());

						if (PrefsSys.getIsWebLogin()) {
							CrmApplication.getApp().startAllService(MainAbstractActivity.this);
						}

						if (CrmApplication.getApp().isOnForeGround()) {
							new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_download_baseinfo_suc);
						}
						break;
					case 1:
						// 表示基础数据下载失败
						if (CrmApplication.getApp().isOnForeGround()) {
							new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_download_baseinfo_fail);
						}
						break;
					// Codes 2, 3, 4 and 400 are stored but produce no message. Any other unlisted
					// code is shown through WarningView while the app is in the foreground.
					case 2:
						break;
					case 3:
						break;
					case 4:
						break;
					case 400:
						break;
					default:
						if (CrmApplication.getApp().isOnForeGround()) {
							new WarningView().toast(MainAbstractActivity.this,
									mAckType, null);
						}
						break;
				}
			}
		}
	}
}
