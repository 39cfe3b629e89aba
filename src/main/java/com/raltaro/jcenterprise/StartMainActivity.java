/*
 * Main menu screen shown after login. On creation it listens for connectivity changes, asks once
 * whether alarm pushes are allowed, and, on a fresh start, syncs the user's vehicles behind a
 * progress dialog and requests form-team data if none is stored. Each onResume rebuilds
 * mShownMenuItemsArray from the permission table, binds it to the grid through MenuAdapter and
 * restarts a 30-second handler tick. Grid taps and the title-bar popup launch other activities.
 * The Informer callbacks handle the server replies: a successful startup sync stores the new
 * timestamp, sets push tags and the notification style, then requests user info.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.raltaro.dfndchangpassword.ChangePasswordActivity;
import com.raltaro.dongfengnandou.R;
import com.raltaro.formteam.FormTeamAll;
import com.raltaro.formteam.FormTeamProtocol;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.alarminform.WarningSendActivity;
import com.raltaro.jcenterprise.alarmquery.AlarmListActivity;
import com.raltaro.jcenterprise.basicinfo.DnVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.basicinfo.VehicleDB;
import com.raltaro.jcenterprise.decisionanalysis.DecisionanalysisListActivity;
import com.raltaro.jcenterprise.historytrace.HistoryTraceActivity;
import com.raltaro.jcenterprise.locationservice.VehicleChooseListActivity;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.login.MenuItems;
import com.raltaro.jcenterprise.statisticsquery.ReportListActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.remotehelp.RemoteHelpActivity;
import com.raltaro.userfeedback.UserFeedBackActivity;
import com.raltaro.userfeedbackreply.UserFeedBackReplyActivity;
import com.raltaro.virtualcarteam.VirtualCarTeamActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class StartMainActivity extends Activity
{
	
	private final String TAG = StartMainActivity.class.getSimpleName();
	private MenuAdapter mMenuAdapter;
	private GridView mMenuGridView;
    /**
     * Progress dialog for the manual vehicle update from the popup; dismissed by GetVehicleformer2
     * on success.
     */
    private AlertDialog mProgressDialog;
	/**
	 * Progress dialog for the startup vehicle sync; dismissed by GetVehicleformer only when the
	 * reply has rc 0.
	 */
	private Dialog mGetVehicleProgressDialog;
	/**
	 * Created anew by initPopupMenu each time the "more" button opens it.
	 */
	private PopupWindow mPopupMenu;
	private CommonTitleView mTitleBar = null;
	/**
	 * Set from saved state in onRestoreInstanceState; onSaveInstanceState always writes the
	 * "download" marker.
	 */
	private String download= null;
	/**
	 * Replaced by a new Handler on every dlJson call, so onStop removes messages only from the
	 * latest one.
	 */
	private Handler mHandler2 = new Handler();
	/**
	 * The "LoginInfo" preferences, holding the "firststart" and "isPush" keys used here.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Only ever logged by the dlJson tick.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Connectivity receiver registered in onCreate for CONNECTIVITY_ACTION.
	 */
	ConnectionReceive cr = new ConnectionReceive(); 

    /** 当前欲显示的菜单项数组 */
    private MenuItems[] mShownMenuItemsArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main_activity);
		initTitleBar();
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("LoginInfo",0);
		edit = sp.edit();	
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
	    registerReceiver(cr,intentFilter);
	    Log.e("注册广播","注册广播");
		Log.e( "StartMainActivity175656","收到数据信息!");
		// On the very first start the key is absent, so it is seeded with "0", and the check below
		// then shows the push prompt. Either dialog button sets it to "1", so later starts skip
		// the prompt.
		if( sp.getString("firststart", null) ==null)
		{
			edit.putString("firststart", "0");
			edit.commit();
		}
		if( sp.getString("firststart", "0").equals("0"))
		{
			setPush();
		}
		 
		// 初始化宫格菜单
		 initMenuGridView();
		
		 // 获取用户名下车辆
		 if (savedInstanceState == null && download == null) {
		 // 进度对话框
			 mGetVehicleProgressDialog = ProgressDialog.show(this,
					 getResources().getString(R.string.please_wait),
					 getResources().getString(R.string.startmainactivity_getvehicle));
			 // Back can close the dialog, because on rc 1 or an error reply the callback leaves it
			 // open.
			 mGetVehicleProgressDialog.setCancelable(true);
			 // The last server timestamp is sent with the request, and GetVehicleformer stores the
			 // new one from a successful reply.
			 final String pTime = PrefsSys.getNewTimeStamp();
			 GetVehicleProtocol.getInstance()
			 .startGetVehicle(pTime, new GetVehicleformer());
			 
			 // FormTeamInformer stores "0" after a successful reply, so the form-team request runs
			 // only while the stored value is still empty.
			 if(PrefsSys.getFormTeam().toString().length() <= 0){
			 	FormTeamProtocol.getInstance().startFormTeam(new FormTeamInformer());
			 }
		 }
	}

	private void readFromData()
	{
		
	}
	/**
	 * Starts a self-rescheduling tick: message 1 logs the bundle and posts itself again 30000 ms
	 * later. It runs until onStop removes message 1.
	 */
	private void dlJson() {
		mHandler2 = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Log.e("bundle",bundle.toString());
					mHandler2.sendEmptyMessageDelayed(1, 30000);
					break;
				}
			};
		};
		mHandler2.sendEmptyMessage(1);
		Log.e("StartMainActivity发送延迟刷新","发送延迟刷新");
	}
	/**
	 * Asks whether alarm pushes are wanted. Confirm stores isPush true and cancel stores false,
	 * and both mark firststart as "1" so the question is not asked again.
	 */
	private void setPush()
	{
		DialogView.ConfirmListener listern =new DialogView.ConfirmListener()
		{

			@Override
			public void onClick() {
				edit.putBoolean("isPush", true);
				edit.commit();	
				edit.putString("firststart", "1");
				edit.commit();
			}
			
		};
		DialogView.CancelListener mcancelListener =new DialogView.CancelListener() 
		{

			@Override
			public void onClick() {
				edit.putBoolean("isPush", false);
				edit.commit();	
				edit.putString("firststart", "1");
				edit.commit();
			}
		};
		new DialogView(StartMainActivity.this, listern, mcancelListener,"是否允许接收报警推送?").show();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Reads the marker written by onSaveInstanceState below.
		download = savedInstanceState.getString("download");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("download", "download");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the quit dialog instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openQueryQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 对话框，选择是否退出该应用
	 */
	protected void openQueryQuit() {
		// The dialog's confirm button quits the whole app through CrmApplication, and its middle
		// button logs out to LoginActivity and finishes this screen.
		String mMsgHint = getResources().getString(
				R.string.mainactivity_query_quit);
		DialogView dv = new DialogView(this,
				new DialogView.ConfirmListener() {

					@Override
					public void onClick() {
						exitApp();
					}
				}, new DialogView.MiddleListener() {
					
					@Override
					public void onClick() {
						logoutApp();
					}
				}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.exit);
	}
	
	private void exitApp() {
		CrmApplication.getApp().exitApp();
	}
	
	private void logoutApp() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onPause() {
		// Paired with JPushInterface.onResume in onResume.
		JPushInterface.onPause(this);
		super.onPause();
	}

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
        // Called first, so the permission table read on the next line follows it.
        PersonalSettings.updatePermissionDatabase();

        // Selects the permissions whose permissionFlag column equals "true"; the set holds menu
        // codes that are compared with MenuItems.getCode().
        Set<String> permissionSet = UserPermissionDB.getInstance().getUserPermissionSet("permissionFlag = ?", new String[]{"true"});
        //根据权限数据库内容过滤掉没有权限显示的菜单项，将有权限显示的菜单项存入mShownMenuItemsArray中，同时更新gridview
        mShownMenuItemsArray = new MenuItems[permissionSet.size()];
        int count = 0;
        for (int i = 0; i < LoginActivity.mMenuItemsArray.length; i++) {
            if (permissionSet.contains(LoginActivity.mMenuItemsArray[i].getCode())) {
                mShownMenuItemsArray[count] = LoginActivity.mMenuItemsArray[i];
                count++;
            }
        }

        if (mShownMenuItemsArray != null) {
            // Re-setting the adapter on every resume makes the grid redraw from the freshly built
            // array.
            mMenuGridView.setAdapter(mMenuAdapter);
            mMenuGridView.setOnItemClickListener(new MenuItemClickListener());
        }
		
		readFromData();
		dlJson();
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		mHandler2.removeMessages(1);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		mTitleBar = (CommonTitleView) findViewById(R.id.titlebar_rout);
		mTitleBar.setTitle(getResources().getString(R.string.car_steward));
		// The left button asks before quitting, as the back key does.
		mTitleBar.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openQueryQuit();		
					}
				});
		mTitleBar.setRightButton(getResources().getString(R.string.more),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Works as a toggle: a showing popup is closed, otherwise a new one is
						// built and shown.
						if (mPopupMenu != null && mPopupMenu.isShowing()) {
							mPopupMenu.dismiss();
						} else {
							initPopupMenu();
							// Dropped below the button, shifted right by the button's own width
							// and down by 12 px.
							mPopupMenu.showAsDropDown(v, v.getWidth(), 12);
						}
					}
				});
	}
	
	/**
	 * 初始化宫格菜单
	 */
	private void initMenuGridView() {
		mMenuGridView = (GridView) findViewById(R.id.menu_gridview);
		mMenuAdapter = new MenuAdapter();
	}
	
	/**
	 * 点击宫格菜单项的监听器
	 *
	 */
	private class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			// The menu code is read from the hidden code TextView that getView fills, not looked
			// up by position.
			String menuCode = ((TextView) view.findViewById(R.id.menu_item_code)).getText().toString();
			//位置服务
			if ("WZFW".equals(menuCode)) {
				// The "type" extra tells VehicleChooseListActivity which mode to open in: 1 here,
				// 2 for monitoring, 6 for vehicle details.
				intent.putExtra("type", 1);
				intent.setClass(StartMainActivity.this,VehicleChooseListActivity.class);		
			//实时监控
			} else if ("SSJK".equals(menuCode)) {	
				intent.putExtra("type", 2);
				intent.setClass(StartMainActivity.this,VehicleChooseListActivity.class);
			//历史轨迹
			} else if("LSGJ".equals(menuCode)){
				intent.putExtra("type", 3);
				// The vehicle list from Vehicle2DB goes along in the intent.
				intent.putExtra("vehicleList", Vehicle2DB.getInstance().getVehicles());
				intent.setClass(StartMainActivity.this,HistoryTraceActivity.class);
			//统计查询	
			} else if("TJCX".equals(menuCode)){
				intent.putExtra("type", 4);
				intent.setClass(StartMainActivity.this,ReportListActivity.class);
				
			//决策分析
			} else if("JCFX".equals(menuCode)){
				intent.putExtra("type", 5);
				intent.setClass(StartMainActivity.this,DecisionanalysisListActivity.class);
			//车辆详情	
			} else if("CLXQ".equals(menuCode)){
				intent.putExtra("type", 6);
				intent.setClass(StartMainActivity.this,VehicleChooseListActivity.class);
			//报警查询	
			} else if("BJCX".equals(menuCode)){
				intent.setClass(StartMainActivity.this,AlarmListActivity.class);
			//报警通知	
			} else if("BJTZ".equals(menuCode)){
				// Pending status-bar notifications are cleared before the alarm screen opens; the
				// reply screen below does the same.
				JPushInterface.clearAllNotifications(getApplicationContext());
				intent.setClass(StartMainActivity.this,WarningSendActivity.class);
			//意见反馈		
			} else if("YJFK".equals(menuCode)){					
				intent.setClass(StartMainActivity.this,UserFeedBackActivity.class);
			//意见回复
			} else if("YJHF".equals(menuCode)){	
				JPushInterface.clearAllNotifications(getApplicationContext());
				intent.setClass(StartMainActivity.this,UserFeedBackReplyActivity.class);
			//IP设置
			} else if("IPSZ".equals(menuCode)){					
				// Returns early, so this tile and the next one launch nothing.
				return;
			//诊断参数
			} else if("ZDCS".equals(menuCode)){					
				return;
			//远程求助
			} else if("YCQZ".equals(menuCode)){					
				intent.setClass(StartMainActivity.this,RemoteHelpActivity.class);
			//虚拟车队
			} else if("XNCD".equals(menuCode)){					
				intent.setClass(StartMainActivity.this,VirtualCarTeamActivity.class);
			} 
			startActivity(intent);
		}
	}
	
	/**
	 * MenuItem适配器
	 *
	 */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the array rebuilt in onResume, which must have run before the
            // grid first asks for it.
            return mShownMenuItemsArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mShownMenuItemsArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a new cell inflates the layout and caches its three views in the
            // tag, and a recycled cell reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.menu_gridview_item, null);
                holder.menuImg = (ImageView) convertView.findViewById(R.id.menu_item_img);
                holder.menuText = (TextView) convertView.findViewById(R.id.menu_item_text);
                holder.menuCode = (TextView) convertView.findViewById(R.id.menu_item_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mShownMenuItemsArray != null) {
                String menuCode = mShownMenuItemsArray[position].getCode();

                Log.i("code",menuCode);
                
                // Written into the hidden field so MenuItemClickListener can tell which tile was
                // tapped.
                holder.menuCode.setText(menuCode);
                //位置服务
                if ("WZFW".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_location_service);
                //实时监控
                } else if ("SSJK".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_realtime_monitor);
                //历史轨迹    
                } else if ("LSGJ".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_history_trace);
                //统计查询     
                } else if ("TJCX".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_statistic_query);
                //决策分析    
                } else if ("JCFX".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_decision_analysis);
                //车辆详情    
                } else if ("CLXQ".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_vehicle_info);
                //报警查询    
                } else if ("BJCX".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_alarm_query);
                //报警通知    
                } else if ("BJTZ".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_alarm_queryback);
                //意见反馈    
                } else if ("YJFK".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_userfeedback);
                //意见回复    
                } else if ("YJHF".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_userfeedbackreply);
                //ip设置              
                } else if ("IPSZ".equals(menuCode)) {
                    // The IPSZ, ZDCS and YCQZ tiles share the feedback icon.
                    holder.menuImg.setImageResource(R.drawable.imageview_userfeedback);
                //诊断参数                
                } else if ("ZDCS".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_userfeedback);
                //远程求助            
                } else if ("YCQZ".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_userfeedback);
                //虚拟车队                
                } else if ("XNCD".equals(menuCode)) {
                    holder.menuImg.setImageResource(R.drawable.imageview_virtual_car_team);
                }

                
                holder.menuText.setText(mShownMenuItemsArray[position].getName());
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView menuImg;
            private TextView menuText;
            private TextView menuCode;
        }


	}
	
	/**
	 * 初始化PopupMenu
	 */
	private void initPopupMenu() {
		View popupView = getLayoutInflater().inflate(R.layout.popwindow_menu, null);
		
		// Wrap-content size, so the popup is as large as its layout.
		mPopupMenu = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupMenu.setAnimationStyle(R.style.AnimationFade);
		
		Button versionInfoBtn = (Button) popupView.findViewById(R.id.version_info_option);
		Button vehicleUpdateBtn = (Button) popupView.findViewById(R.id.vehicle_info_update_option);
		Button peronalBtn = (Button) popupView.findViewById(R.id.personal_customerize_option);
		 Button modifpassword = (Button) popupView.findViewById(R.id.modif_password);
		
		// All four option buttons share one listener type, which tells them apart by view id.
		versionInfoBtn.setOnClickListener(new optionItemClickListener());
		vehicleUpdateBtn.setOnClickListener(new optionItemClickListener());
		peronalBtn.setOnClickListener(new optionItemClickListener());
		modifpassword.setOnClickListener(new optionItemClickListener());
	}
	
	private class optionItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup is closed before any option runs.
			mPopupMenu.dismiss();
			switch (v.getId()) {
			//版本信息
			case R.id.version_info_option:
				Intent intent = new Intent(StartMainActivity.this, VerMsgActivity.class);
				startActivity(intent);
				break;
			//车辆详情更新
			case R.id.vehicle_info_update_option:
				// Asks for confirmation first, then shows mProgressDialog and re-fetches vehicles
				// from the stored timestamp, with GetVehicleformer2 handling the reply.
				new DialogView(StartMainActivity.this, new DialogView.ConfirmListener() {

							@Override
							public void onClick() {
								mProgressDialog = new ProgressDialog(StartMainActivity.this);
								mProgressDialog.setTitle(getResources().getString(R.string.please_wait));
								mProgressDialog.setMessage(getResources().getString(R.string.tools_toolsactivity_updating));
								mProgressDialog.show();
								String pTime = PrefsSys.getNewTimeStamp();
								GetVehicleProtocol.getInstance().startGetVehicle(pTime, new GetVehicleformer2());
							}
						}, getResources().getString(R.string.tools_toolsactivity_vehicleinfo_update_confirm)).show();
				break;
			//设置个性化选项    
			case R.id.personal_customerize_option:
                Intent personalIntent = new Intent(StartMainActivity.this, PersonalSettings.class);
                startActivity(personalIntent);				
				break;
			case R.id.modif_password:
                Intent modifpasswordIntent = new Intent(StartMainActivity.this, ChangePasswordActivity.class);
                startActivity(modifpasswordIntent);	
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Reply to the user-info request sent after a successful sync. Results with code 0 take no
	 * action, and any other result is only logged.
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if(result == 0){
	    		GetInfo loginResult = (GetInfo) obj;
				if(loginResult != null && loginResult.getRc() == 0){

					
	    		}else if(loginResult != null && loginResult.getRc() == 1){
	    		}
	    	}else{
	    		Log.i("userfeedback","result" +result );
	    	} 
		}
		
	}

	/**
	 * A reply with rc 0 stores "0" as the form-team value, which stops onCreate from asking again.
	 */
	private class FormTeamInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if(result == 0){
	    		FormTeamAll loginResult = (FormTeamAll) obj;
				if(loginResult != null && loginResult.getRc() == 0){
		    		 PrefsSys.setFormTeam("" + loginResult.getRc());
	    		}else if(loginResult != null && loginResult.getRc() == 1){
	    		}
	    	}else{
	    		Log.i("userfeedback","result" +result );
	    	} 
		}
		
	}
	
	private class GetVehicleformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Runs first, whatever the result.
			PrefsSys.setIsWebLogin(false);
			
			// A null reply with result 400 is toasted here; since 400 is not 0, the else branch
			// below toasts it as well.
			if (obj == null && result == 400) {
				new WarningView().toast(StartMainActivity.this, result,null);
			}
			
			if (result == 0) {
				DnVehicleProtocol loginResult = (DnVehicleProtocol) obj;

				if (loginResult != null
						&& loginResult.getRc() == 0) {

					// The server time saved here becomes the timestamp sent with the next vehicle
					// request.
					PrefsSys.setNewTimeStamp(loginResult.getTime());
					mGetVehicleProgressDialog.dismiss();
					new WarningView().toast(StartMainActivity.this, "同步车辆数据成功" );
					Set<String> tag = new HashSet<String>();
					// The vehicle group ids become JPush tags for this device, so pushes aimed at
					// those groups reach it; the tag callback ignores its result.
					tag = VehicleDB.getInstance().getGroupId();
					JPushInterface.setTags(getApplicationContext(),tag , new TagAliasCallback() {
						
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							
						}
					});
					// JPush keeps at most the 5 latest notifications in the status bar.
					JPushInterface.setLatestNotificationNumber(getApplicationContext(), 5);
					BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(StartMainActivity.this);  

					builder.statusBarDrawable = R.drawable.icon_loading_selected; 

					builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失 

					builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE |Notification.DEFAULT_LIGHTS;  //铃声、震动与灯光都要 

					// Registers the builder as builder id 1, giving notifications auto-cancel on
					// tap plus sound, vibration and lights.
					JPushInterface.setPushNotificationBuilder(1, builder); 
					// User info is requested only after a successful sync.
					GetInfoProtocol.getInstance().startGetInfo(PrefsSys.getUserId(), new LoginInformer());
					

				} else if (loginResult != null
						&& loginResult.getRc() == 1) {
					// The progress dialog stays open on rc 1; only the user's cancel closes it.
					new WarningView().toast(StartMainActivity.this, "登录失败" );
				}
			} else {
				new WarningView().toast(StartMainActivity.this, result,null);
			}
		}
	}

	/**
	 * 手动更新车辆信息的回调
	 */
	private class GetVehicleformer2 implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Same handling as GetVehicleformer, but without the push setup and without the
			// user-info request.
			PrefsSys.setIsWebLogin(false);
			
			if (obj == null && result == 400) {
				new WarningView().toast(StartMainActivity.this, result,null);
			}
			
			if (result == 0) {
				DnVehicleProtocol loginResult = (DnVehicleProtocol) obj;

				if (loginResult != null
						&& loginResult.getRc() == 0) {

					PrefsSys.setNewTimeStamp(loginResult.getTime());
					mProgressDialog.dismiss();
					new WarningView().toast(StartMainActivity.this, "更新成功" );

				} else if (loginResult != null
						&& loginResult.getRc() == 1) {
					new WarningView().toast(StartMainActivity.this, "更新失败");
				}
			} else {
				new WarningView().toast(StartMainActivity.this, result,null);
			}
		}
	}
}
