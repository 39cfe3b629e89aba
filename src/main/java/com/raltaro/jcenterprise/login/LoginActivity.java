/*
 * Runs the sign-in screen. It checks the entered name and password and sends them through
 * LoginProtocol, and LoginInformer handles the reply. On success the reply's profile and sorted,
 * role-filtered menu items are saved into PrefsSys, and the screen routes by the stored "where to
 * login" value. When the account changes, earlier user data is cleared: photos and user tables
 * before the login, and the local lpn and jizhangben rows after it, with notes for the new user
 * downloaded back into jizhangben. After that, JPush tags and alias are set for the new user id.
 */
package com.raltaro.jcenterprise.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.raltaro.anew.JizhangBenSql;
import com.raltaro.anew.LpnSql;
import com.raltaro.dfndchangpassword.ForgetPwdActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.JoinActivity;
import com.raltaro.newchange.MainStartActivity;
import com.raltaro.jcenterprise.common.DBTable;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.regist.RegisterActivity;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXOnClickListener;
import com.raltaro.litepal.FormPhotoUpload;
import com.raltaro.tools.DnNoteProtocol;
import com.raltaro.tools.Note;
import com.raltaro.tools.NoteProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class LoginActivity extends UniversalUIActivity {

	// ----------------------------------------------------------------------
	// Constants
	//-----------------------------------------------------------------------
	private static final String TAG = LoginActivity.class.getSimpleName();
	//-----------------------------------------------------------------------
	// Private Members
	//-----------------------------------------------------------------------
	private EditText mEditName;
	private EditText mEditPassWord;
	/**
	 * Filled by showItemsByRole after each successful login; public and static, so it outlives
	 * this activity and is read without an instance.
	 */
	public static MenuItems[] mMenuItemsArray;
	private YXOnClickListener mWebLoginBtnListener;
	private TextView mRegistTxt, mForgetTxt;
	
	/**
	 * Writable handle to the jizhangben table, cleared when the user id changes and refilled by
	 * GetNotesInformer.
	 */
	private SQLiteDatabase mDB;

	private SharedPreferences.Editor edit;
	private boolean mIsNotNeedLoginCheck;
	
	private Dialog mLoginCheckProgressDialog;
	private Dialog mLoginProgressDialog;
	/**
	 * When true the login button only shows a warning; the value survives recreation through the
	 * saved-state bundle.
	 */
	private boolean mIsMustUpdate = false;//是否必须升级

	public static EditText mEditIP;
	/**
	 * Set to true once a menu item with code "XNCD" is found; it decides whether showItemsByRole
	 * sizes its array one shorter.
	 */
	private boolean mHaveXNCD;
	private SQLiteDatabase mDB_lpn;
	/**
	 * Holds a clone of the last downloaded note list; GetNotesInformer clears and replaces it on
	 * each successful download.
	 */
	private ArrayList<Note> mNotes = new ArrayList<Note>();
	private SharedPreferences sp;
	
	private Button btn;

	private Button btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags are reset on every entry, so only this screen's own flow can turn them on
		// again.
		PrefsSys.setIsWebLogin(false);
		PrefsSys.setIsOfflineLogin(false);//设置非断网登陆

		// Both helpers are built with 4 as their second argument, and the writable databases stay
		// open for the activity's life.
		JizhangBenSql jizhangBenSql = new JizhangBenSql(this, 4);
		mDB = jizhangBenSql.getWritableDatabase();

		LpnSql lpnSql = new LpnSql(this, 4);
		mDB_lpn = lpnSql.getWritableDatabase();

		// initView inflates the layout, and initCtrl then looks up fields in it, so this order is
		// required.
		initView();
		initCtrl();

		// 检测网络是否打开
		if (!NetWork.isNetWorkEnabled(this))
		{
			openNetWorkSetting();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initView() {
		initLayoutAndTitle(R.layout.login_activity, 0,0,null,null);
		setWebLoginButtonListener();
		btn = (Button) findViewById(R.id.button_inside_2);
		btn.setOnClickListener(mWebLoginBtnListener);
		
		btn_back = (Button) findViewById(R.id.btn_join_back2);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}
	
	private void setWebLoginButtonListener() {
		this.mWebLoginBtnListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				if(mIsMustUpdate)
				{
					String msgHint = getResources().getString(R.string.updateactivity_mustupdate);
					new WarningView().toast(LoginActivity.this, 2, msgHint);
					return;
				}
				
				// Checks run in this order: both fields empty, then name, then password. Text is
				// trimmed first, so a field holding only spaces counts as empty.
				if (mEditName.getText().toString().trim().length() <= 0
						&& mEditPassWord.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources()
							.getString(R.string.login_loginactivity_input_namepassword));
					return;
				} else if (mEditName.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources()
							.getString(R.string.login_loginactivity_input_name));
					return;
				} else if (mEditPassWord.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources()
							.getString(R.string.login_loginactivity_input_password));
					return;
				}
				// 不同用户名登陆
				else if (!mEditName.getText().toString().trim()
						.equals(PrefsSys.getLoginName())
						&& !mEditName.getText().toString().trim()
						.equals(PrefsSys.getPersonName()))
				{
					// 第一次登陆和无用户名登陆
					if (PrefsSys.getLoginName().equals("")
							&& PrefsSys.getPersonName().equals("")) {
						startWebLogin();
					} else {
						changeUserWebLogin();
					}
				}
				// 相同用户名登陆
				else
				{
					startWebLogin();
				}
			}
		};
	}

	/**
	 * 初始化界面组件
	 */
	private void initCtrl() {
		sp = getSharedPreferences("sp", 0);
		edit = sp.edit();
		PrefsSys.setIsChangeUid(false);

		mEditName = (EditText) findViewById(R.id.edit_name);
		mEditPassWord = (EditText) findViewById(R.id.edit_password);
		mEditIP = (EditText) findViewById(R.id.edit_ip);

		ImageView imageViewSelect = (ImageView) findViewById(R.id.image_select);
		View mSelectLayout = (View) findViewById(R.id.linearlayout_select);
		mRegistTxt = (TextView) findViewById(R.id.txt_regist);
		mForgetTxt = (TextView) findViewById(R.id.txt_forget_pwd);
		mRegistTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
		mForgetTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPwdActivity.class);
				startActivity(intent);

			}
		});

		String string = PrefsSys.getDengluname();
		mEditName.setText(string);

		// If a user name is already stored, it is replaced with the prefilled field text.
		if (PrefsSys.getUserName() != null
				&& PrefsSys.getUserName().length() > 0) {
			PrefsSys.setUserName(mEditName.getText().toString().trim());
		}
		if (PrefsSys.getPassword() != null
				&& PrefsSys.getPassword().length() > 0) {
			// A stored password is put back into the field only while the remember flag is on;
			// otherwise the field is blanked.
			if (PrefsSys.getIsRemember()) {
				imageViewSelect.setImageResource(R.drawable.imageview_multi_sel);
				mEditPassWord.setText(PrefsSys.getPassword());
			} else {
				imageViewSelect
						.setImageResource(R.drawable.imageview_multi_unsel);
				mEditPassWord.setText("");
			}
		} else {
			imageViewSelect.setImageResource(R.drawable.imageview_multi_unsel);
		}
		mSelectLayout.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Flips the stored flag right away, then redraws the check image from the new
				// value.
				PrefsSys.setIsRemember(!PrefsSys.getIsRemember());
				ImageView imageViewSelect = (ImageView) findViewById(R.id.image_select);
				if (PrefsSys.getIsRemember()) {
					imageViewSelect
							.setImageResource(R.drawable.imageview_multi_sel);
				} else {
					imageViewSelect
							.setImageResource(R.drawable.imageview_multi_unsel);
				}
			}
		});
	}
	/**
	 * 启动远程服务登陆
	 */
	private void startWebLogin() {
		// 显示登录对话框
		mLoginProgressDialog = ProgressDialog.show(LoginActivity.this, 
				getResources().getString(R.string.please_wait),getResources().getString(R.string.login_loginactivity_islogining));
		// Cancelling the wait dialog also stops the pending login request.
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LoginProtocol.getInstance().stopLogin();
			}
		});

		// Sends the trimmed credentials; the outcome arrives in LoginInformer, which closes this
		// dialog.
		LoginProtocol.getInstance().startLogin(
				mEditName.getText().toString().trim(),
				mEditPassWord.getText().toString().trim(),
				new LoginInformer());
	}

	/**
	 * 网络登陆变服务器重登录
	 */
	private void changeUserWebLogin() {
		String mMsgHint = getResources().getString(R.string.login_loginactivity_query_change_username);
		DialogView dv = new DialogView(this,new DialogView.ConfirmListener()
		{
			public void onClick()
			{
				// On confirmation, stored sync timestamp, user id, team and first-login marker are
				// reset before the old user's permissions and data are removed.
				PrefsSys.setNewTimeStamp("2000-01-01 00:00:00");
				PrefsSys.setUserId(String.valueOf(0));
				PrefsSys.setFormTeam("");
				PrefsSys.setFirstLogin("");
				clearLastUserPermission();
				// Cleanup runs on its own thread, so startWebLogin on the next line does not wait
				// for it to finish.
				changeUserCleanData();
				startWebLogin();
			}
		},mMsgHint);
		dv.show();
	}

	/**
	 * 账号变更时清空数据
	 */
	private void changeUserCleanData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Photo file names are read from the FormPhotoUpload rows and each file is deleted
				// before the user tables are cleared.
				List<FormPhotoUpload> mFormPhotoUploadListLand = DataSupport
						.findAll(FormPhotoUpload.class);
				for (int i = 0; i < mFormPhotoUploadListLand.size(); i++) {
					String fileName = mFormPhotoUploadListLand.get(i)
							.getPhotoname();
					PhotoUtil.getInstance().deletePhoto(fileName);
				}
				DBTable.clearUserDataTable();
			}
		}).start();
	}
	
	/**
	 * 打开移动网络管理网络
	 */
	private void openNetWorkSetting() {
		String mMsgHint = getResources().getString(R.string.login_loginactivity_query_opennet);
		DialogView dv = new DialogView(this,
			new DialogView.ConfirmListener() {
				public void onClick() {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					LoginActivity.this.startActivity(intent);
					new WarningView().toast(LoginActivity.this,R.string.login_loginactivity_please_opennet);
					
				}
			}, 
			new DialogView.CancelListener()
			{
				public void onClick()
				{
				}
			},mMsgHint);
		dv.show();
		// The confirm button's text is set after show().
		dv.setConfirmBtnText(R.string.login_loginactivity_setnet);
	}

	/**
	 * 开始离线登录
	 */
	private void startOfflineLogin() {
		String mMsgHint = getResources().getString(R.string.login_loginactivity_query_offline);
		DialogView dv = new DialogView(this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						PrefsSys.setIsOfflineLogin(true);
						Intent intent = new Intent();
						startActivity(intent);
						LoginActivity.this.finish();

					}
				}, mMsgHint
		);
		dv.show();
		dv.setConfirmBtnText(R.string.login_loginactivity_offline);
	}

	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {

			// Closes the wait dialog first, whatever the outcome.
			if (mLoginProgressDialog != null) {
				mLoginProgressDialog.cancel();
			}

			if (obj == null && 400 == result) {
				new WarningView().toast(LoginActivity.this, result, null);
			}

			if (result == 0) {
				DnLoginProtocol loginResult = (DnLoginProtocol) obj;

				if (loginResult != null && loginResult.getRc() == 0) {
					// The previously stored id is compared before any later line overwrites it; a
					// different id clears the stored VIN history.
					String uid22 = PrefsSys.getUserId();
					if(!uid22.equals(loginResult.getUid()))
					{
						PrefsSys.setHisoryVins("");
					}
					
					PrefsSys.setPassword(mEditPassWord.getText().toString().trim());
					// 登陆后存数据
					PrefsSys.setUserName(loginResult.getName());
					PrefsSys.setUserType(loginResult.getType());
					PrefsSys.setPersonName(loginResult.getSim());//真实姓名
					
					// 存用于服务器登陆的oid
					PrefsSys.setLoginOid(loginResult.getOid());
					PrefsSys.setSubType(loginResult.getSubType());
					PrefsSys.setLoginName(loginResult.getLoginName());
					PrefsSys.setIsUploadPosition(loginResult.getIsUploadPosition());
					PrefsSys.setDengluname(mEditName.getText().toString().trim());
					PrefsSys.setEreaName(loginResult.getEreaName());
					// Items are sorted by rating first, then filtered by role; the type is passed
					// as text so that "1" can be matched.
					showItemsByRole(sortPermission(loginResult.getMenuItems()), String.valueOf(loginResult.getType()));
					
					if (PrefsSys.getUserType() == 2) 
					{
						// Only for user type 2, the identify number is stored with "-" appended.
						PrefsSys.setIdentifyNum(loginResult.getIdentifyNum()+"-");
					}
					
					// The routing target is read here and used after the profile is saved.
					String login = PrefsSys.getWhereToLogin();
					PrefsSys.setUserIslogin(true);
					PrefsSys.setDate(GpsUtils.getLastDate());
					
					// On this path a new user id clears the local lpn and jizhangben tables, then
					// requests that user's notes with operation 3. Integer.parseInt throws
					// NumberFormatException for a non-numeric id.
					if (PrefsSys.getYouLogin()) 
					{
						String  uid = PrefsSys.getUserId();
						if (!uid.equals(loginResult.getUid())) {
							PrefsSys.setIsChangeUid(false);
							//本地lpn 记账本  数据 清除
							PrefsSys.setUserId(loginResult.getUid());
							mDB_lpn.execSQL("delete from lpn");
							mDB.execSQL("delete from jizhangben");

							String uid2 = loginResult.getUid();
							int parseInt = Integer.parseInt(uid2);
							NoteProtocol.getInstance().editNotes((byte) 3, parseInt, 0, null,
									0, 0, (byte) 0, 0, null, null, new GetNotesInformer());
							PrefsSys.setUserId(loginResult.getUid());
						}
					} else {
						PrefsSys.setUserId(loginResult.getUid());
					}

					PrefsSys.setNewName(loginResult.getName());

					PrefsSys.setPassword(mEditPassWord.getText().toString().trim());
					PrefsSys.setPersonName(loginResult.getSim());
					Intent intent = new Intent();
	
					// Routing: "activity" and "mycar" open a screen for user type 0; other types
					// and the remaining known targets return result code 8 to the caller. An
					// unmatched target only finishes.
					if (login.equals("activity")) {
						byte userType = PrefsSys.getUserType();
						//个人用户的话跳转到首页
						if (userType == 0) {
							intent.setClass(LoginActivity.this, JoinActivity.class);
							startActivity(intent);
						} else {
							setResult(8, intent);
						}
					} else if (login.equals("shouye")) {
						setResult(8, intent);
					}else if (login.equals("mycar")) {
						byte userType = PrefsSys.getUserType();
						if (userType == 0) {
							intent.setClass(LoginActivity.this, MainStartActivity.class);
							startActivity(intent);
						} else {
							setResult(8, intent);
						}
					}else if(login.equals("serviceAppoint"))
					{
						setResult(8, intent);
					}else if(login.equals("requestRescue"))
					{
						setResult(8, intent);
					}else if(login.equals("addDevice_server"))
					{
						setResult(8, intent);
					}else if(login.equals("reportPlace_server"))
					{
						setResult(8, intent);
					}
					// setJPushtag runs after the user id has been stored above, because the tag is
					// built from it.
					LoginActivity.this.finish();
					setJPushtag();
				}
				else if(loginResult != null && loginResult.getRc() == 1)
				{
					PrefsSys.setPassword("");
					mEditPassWord.setText("");
					PrefsSys.setUserId(String.valueOf(0));
					new WarningView().toast(LoginActivity.this,  getResources().
							getString(R.string.login_loginactivity_login_fail));
				}
				else
				{
					PrefsSys.setPassword("");
					mEditPassWord.setText("");
					PrefsSys.setUserId(String.valueOf(0));
					new WarningView().toast(LoginActivity.this, loginResult.getErrMsg());
				}
			} else {
				// Any non-zero transport result also clears the stored password and user id before
				// the code is shown.
				PrefsSys.setPassword("");
				mEditPassWord.setText("");
				PrefsSys.setUserId(String.valueOf(0));
				new WarningView().toast(LoginActivity.this, result, null);
				YLog.i(TAG, "result" + result);
			}
		}
	}
	//-----------------------------------------------------------------------
	// Overriding Methods
	//-----------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keeps both flags across activity recreation; onRestoreInstanceState reads them back.
		outState.putBoolean("isNotNeedLoginCheck", mIsNotNeedLoginCheck);
		outState.putBoolean("isMustUpdate", mIsMustUpdate);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mIsNotNeedLoginCheck = savedInstanceState.getBoolean("isNotNeedLoginCheck");
		mIsMustUpdate = savedInstanceState.getBoolean("isMustUpdate");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Both dialogs are closed and nulled, and both protocol singletons are told to stop,
		// before the activity is torn down.
		if (mLoginProgressDialog != null) {
			mLoginProgressDialog.cancel();
			mLoginProgressDialog = null;
		}
		if (mLoginCheckProgressDialog != null) {
			mLoginCheckProgressDialog.cancel();
			mLoginCheckProgressDialog = null;
		}
		
		LoginCheckProtocol.getInstance().stopLoginCheck();
		LoginProtocol.getInstance().stopLogin();
		super.onDestroy();
	}

	/**
	 * 登录前清空上次登录的用户的权限
	 */
	private void clearLastUserPermission() {
		// Permissions live in the "LoginInfo" preferences file, which is separate from the "sp"
		// file opened in initCtrl.
		SharedPreferences sp = getSharedPreferences("LoginInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("showItems");
		editor.commit();
	}
	/**
	 * 登录后保存用户权限
	 */
	private void showItemsByRole(final MenuItems[] mi, String userType) {
		// Only type "1" filters out "XNCD" items; every other type keeps the array as given, by
		// reference.
		if (userType.equals("1")) {
			int count = 0;
			for (int i = 0; i < mi.length; i++) {
				if ("XNCD".equals(mi[i].getCode())) {
					mHaveXNCD = true;
					break;
				}
			}
			if (mHaveXNCD) {
				// Example: five items with one "XNCD" give a four-slot array, and the loop below
				// copies the other four in their original order.
				mMenuItemsArray = new MenuItems[mi.length - 1];
			} else {
				mMenuItemsArray = new MenuItems[mi.length];
			}
			for (int i = 0; i < mi.length; i++) {
				if (!"XNCD".equals(mi[i].getCode())) {
					mMenuItemsArray[count] = mi[i];
					count++;
				}
			}

		} else {
			mMenuItemsArray = mi;
		}

	}
	/**
	 * 权限排序显示
	 */
	public static MenuItems[] sortPermission(MenuItems[] permissionArray) {
		// Top-level items are ordered by their rating. Example: ratings 3, 1, 2 sort to 1, 2, 3,
		// and each slot takes the first item whose rating matches.
		MenuItems[] mis = new MenuItems[permissionArray.length];
		int[] menuArray = new int[permissionArray.length];
		for (int i = 0; i < permissionArray.length; i++) {
			menuArray[i] = permissionArray[i].getRating();
		}
		Arrays.sort(menuArray);
		for (int i = 0; i < menuArray.length; i++) {
			for (int j = 0; j < menuArray.length; j++) {
				if (menuArray[i] == permissionArray[j].getRating()) {
					mis[i] = permissionArray[j];
					break;
				}
			}
		}
		// Child items are sorted in place inside the array that getChildItems returns. Example:
		// ratings 30, 10, 20: x=0 finds 10 at j=1 and swaps, giving 10, 30, 20; x=1 finds 20 at
		// j=2 and swaps, giving 10, 20, 30.
		for (int i = 0; i < mis.length; i++) {
			int[] menuArrayChild = new int[mis[i].getChildItems().length];
			for (int j = 0; j < mis[i].getChildItems().length; j++) {
				menuArrayChild[j] = mis[i].getChildItems()[j].getRating();
			}
			Arrays.sort(menuArrayChild);
			for (int x = 0; x < menuArrayChild.length; x++) {
				for (int j = x; j < menuArrayChild.length; j++) {
					if (menuArrayChild[x] == mis[i].getChildItems()[j].getRating()) {
						swapItems(mis[i].getChildItems(), x, j);
						break;
					}
				}
			}
		}
		return mis;
	}

	/**
	 * Swaps two slots of the same array in place.
	 */
	private static <T> void swapItems(T[] items, int a, int b) {
		T tmp = items[a];
		items[a] = items[b];
		items[b] = tmp;
	}

	/**
	 * 上传修改的数据
	 */
	private class EditNoteInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// A null reply with code 400, and any non-zero code, both show the code. Result code 0
			// sets RESULT_OK when the server rc is 0 and otherwise shows the server's rc and
			// message.
			if (obj == null && 400 == ack) {
				new WarningView().toast(LoginActivity.this, ack, null);
			} else if (ack == 0) {
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol) obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0)
				{
					LoginActivity.this.setResult(RESULT_OK);

				} else {
					// 显示失败原因
					new WarningView().toast(LoginActivity.this, dnNoteProtocol.getRc(),
							dnNoteProtocol.getErrMsg());

				}
			} else {
				new WarningView().toast(LoginActivity.this, ack, null);
			}
		}
	}
	private class GetNotesInformer implements Informer 
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// This check does not return, so the code still goes on to the ack == 0 branch.
			if (obj == null && 400 == ack) 
			{
				new WarningView().toast(LoginActivity.this, "下载数据异常！");
			}
			if (ack == 0) 
			{
				//下载成功后存入数据库
				if(mNotes!=null)
					mNotes.clear();
				DnNoteProtocol dnNoteProtocol = (DnNoteProtocol) obj;
				if (dnNoteProtocol != null && dnNoteProtocol.getRc() == 0) 
				{
					// The list is cloned, so later changes to the protocol object's list do not
					// touch mNotes.
					mNotes = (ArrayList<Note>) dnNoteProtocol.getNotes().clone();
					if (mNotes!=null && mNotes.size()>0) 
					{
						for (int i = 0; i < mNotes.size(); i++) 
						{
							String chepaihao = dnNoteProtocol.getNotes().get(i).getLpn();
							byte type = mNotes.get(i).getType();
							String mTime = null;
							String time;
							// Times of at least 10 characters keep only their first 10; shorter
							// ones are stored whole. Example: a 19-character time keeps characters
							// 0 to 9.
							if(mNotes.get(i).getTime().length()>=10)
							{
								time = mNotes.get(i).getTime().substring(0, 10);
								mTime = time;
							}
							else
							{
								time = mNotes.get(i).getTime();
								mTime = time;
							}
							int fee = mNotes.get(i).getFee();
							String aid = mNotes.get(i).getAid()+"";

							String remark = mNotes.get(i).getRemark();

							String dn_type = type+"";

							String dn_fee = fee+"";
							// 存入本地sql语句
							String sql = "INSERT INTO jizhangben (chepaihao,time,type,money,beizhu,aid) VALUES (?,?,?,?,?,?)";

							// 执行
							mDB.execSQL(sql,new String[]{chepaihao,mTime,dn_type,dn_fee,remark,aid});
						}
					}
				}
			}
		}
	}

	private void setJPushtag() 
	{
		// ==============================JPush
		// tag======================================
		Set<String> tag = new HashSet<String>();
		// One tag per user id; for example, id 42 gives "app_user42". The callbacks below ignore
		// the result.
		tag.add("app_user" + PrefsSys.getUserId());//设置唯一标签
		JPushInterface.setTags(this, tag, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});
		// Type 0 users get the "commonuser" alias, and every other type gets the empty alias.
		if (PrefsSys.getUserType() == 0)
		{
			JPushInterface.setAlias(this, "commonuser", new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
				}
			});
		} else 
		{
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
				}
			});
		}
		// ============================================================================
	}

}
