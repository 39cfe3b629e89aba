/*
 * Shows the vehicles that have stored alarms as a pull-to-refresh list, and opens either the
 * alarm-handling screen or the per-vehicle alarm list for the tapped vehicle. Every query goes
 * through the AlarmProtocol singleton with an AlarmInformer callback. The protocol's parser stores
 * the returned alarms, and the callback then rebuilds the list from AlarmDB rather than from the
 * response. Refresh is either manual, by pulling the list, or automatic, driven by mTimer. The
 * mode lives in the static AlarmListActivity.flag, which this screen reads in onResume, changes
 * from its buttons and saves with the instance state. The paths that leave the screen stop mTimer
 * before finishing, and onPause stops it as well, so periodic queries end once the screen is
 * hidden.
 */
package com.raltaro.jcenterprise.alarmquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.alarminform.WarningSendActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormAlarm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmListByVehicleActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    /**
     * Rows of the list, one Alarm per vehicle as returned by AlarmDB.getAlarmVehicles(). It is
     * replaced whole after each successful query, and the adapter reads this field directly.
     */
    private List<Alarm> alarms = new ArrayList<Alarm>();
    /**
     * Progress dialog of the most recent query. The callback cancels it when a result arrives, and
     * cancelling it by hand stops the query in AlarmProtocol.
     */
    private Dialog mProgressDialog;
    private MyAdapter adapter;
    /**
     * Row to scroll to after a reload, taken as the old row count minus one. For example, 5 rows
     * before the refresh gives 4, and an empty list gives -1.
     */
    private int index;
    private CommonTitleView ctv = null;
    /**
     * Launch extra. The value "1" selects the notification title and sends taps to
     * WarningSendActivity; any other value selects the query title and AlarmListActivity.
     * getExtras() is read without a null check, so the launching intent must carry extras.
     */
    private String wOra;
    private String mLpn;
    private LinearLayout llayout;
    private TextView tx;
    /**
     * Auto-refresh period on WiFi, in milliseconds: 60 000 ms, one minute.
     */
    private final int REFRESH_PRRIOD = 60 * 1000;
    /**
     * Auto-refresh period off WiFi: 300 000 ms, five minutes.
     */
    private final int REFRESH_PRRIOD_GPRS = 60*5 * 1000;
    /**
     * Starts as an idle timer so stop() can be called on any exit path before auto-refresh has
     * ever been turned on. Turning auto-refresh on replaces it with a new instance.
     */
    private Timer mTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detials);
        wOra=getIntent().getExtras().getString("wOra");
        tx=(TextView)findViewById(R.id.textview_switch);
        llayout=(LinearLayout)findViewById(R.id.linearlayout_switch);
        tx.setText("点击此处切换报警列表");
        // The switch bar starts hidden. Its click handler replaces this screen with
        // VehicleAlarmListActivity and stops the timer first.
        llayout.setVisibility(View.GONE);
        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(AlarmListByVehicleActivity.this, VehicleAlarmListActivity.class);
                startActivity(intent);
                mTimer.stop();
                finish();
            }
        });
        ctv = (CommonTitleView)findViewById(R.id.view_commontitle);
        if("1".equals(wOra)){
            ctv.setTitle("报警通知");
        }else{
            ctv.setTitle("报警查询");
        }
        // The title-bar back button deletes every stored FormAlarm row and turns the shared
        // auto-refresh flag off before closing.
        ctv.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSupport.deleteAll(FormAlarm.class);
                AlarmListActivity.flag=false;
                mTimer.stop();
                finish();
            }
        });
        // Toggles auto-refresh. With the flag set, it returns to manual pulling and stops the
        // timer. With the flag clear, it acts only when WiFi is not connected, asking before it
        // enables the slower five-minute refresh.
        ctv.setRightButton(getResources().getString(R.string.auto_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AlarmListActivity.flag){
                    new WarningView().toast(AlarmListByVehicleActivity.this,getResources().getString(R.string.manual_load));
                    AlarmListActivity.flag=false;
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    ctv.setRightButtonName(getResources().getString(R.string.auto_refresh));
                    mTimer.stop();
                }else{
                    if(!NetWork.isWifiConnected(AlarmListByVehicleActivity.this)){
                        String mMsgHint = "建议在WIFI环境下自动刷新,是否继续？";
                        DialogView dv = new DialogView(AlarmListByVehicleActivity.this,new DialogView.ConfirmListener() {
                            @Override
                            public void onClick() {
                                // Confirm turns auto-refresh on at once with the five-minute
                                // period, and disables pulling while the timer drives the queries.
                                AlarmListActivity.flag=true;
                                ctv.setRightButtonName(getResources().getString(R.string.manual_refresh));
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                mTimer = new Timer(new TimerListener() {
                                    @Override
                                    public void onPeriod(Object obj) {
                                        // Each tick opens a cancellable progress dialog and
                                        // queries alarms up to now with an empty start; the result
                                        // reaches AlarmInformer.
                                        mProgressDialog = ProgressDialog.show(AlarmListByVehicleActivity.this, getResources().getString(R.string.please_wait),getResources().getString(R.string.query_recent_alarms));
                                        mProgressDialog.setCancelable(true);
                                        mProgressDialog.setCanceledOnTouchOutside(false);
                                        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                AlarmProtocol.getInstance().stopQuery();
                                            }
                                        });
                                        AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()),"", GpsUtils.getDateTime(), 0, new AlarmInformer());
                                    }
                                });
                                mTimer.start(REFRESH_PRRIOD_GPRS);

                            }
                        }, new DialogView.MiddleListener() {
                            @Override
                            public void onClick() {
                                // The WiFi-settings choice sets the flag but starts no timer. On
                                // return, onResume starts one, with the period picked by the
                                // connectivity at that moment.
                                AlarmListActivity.flag=true;
                                ctv.setRightButtonName(getResources().getString(R.string.manual_refresh));
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);

                            }
                        }, mMsgHint);
                        dv.show();
                        dv.setMiddleBtnText("WIFI设置");
                        dv.setConfirmBtnText("是");

                    }
                }

            }
        });
        ctv.setRightButtonGone();
        initUI();
    }

    /**
     * Binds the pull-to-refresh list and fills it from the local store. Only when the store
     * returns no vehicles does it query the server, from GpsUtils.getLastDate() joined by a space
     * with GpsUtils.getDTime(), up to now.
     */
    private void initUI() {
        mListView = (PullToRefreshListView) findViewById(R.id.list_locationdetails);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);


        alarms = AlarmDB.getInstance().getAlarmVehicles();
       if(alarms!=null && alarms.size() > 0){
           adapter = new MyAdapter();
           mListView.setAdapter(adapter);
       }else{
           mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.query_recent_alarms));
           mProgressDialog.setCancelable(true);
           mProgressDialog.setCanceledOnTouchOutside(false);
           mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog) {
                   AlarmProtocol.getInstance().stopQuery();
               }
           });
           AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()), GpsUtils.getLastDate() + " " + GpsUtils.getDTime(), GpsUtils.getDateTime(),0, new AlarmInformer());
       }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.location_detials, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down posts a query to run 3 seconds later, with an empty start and the current time as
     * the end. The list keeps its refreshing state until AlarmInformer calls onRefreshComplete.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()), "", GpsUtils.getDateTime(), 0, new AlarmInformer());
            }
        }, 3000);
    }

    /**
     * Pull-up uses the time from AlarmDB.getLastTime() as the end of the range instead of now.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String time = AlarmDB.getInstance().getLastTime();
                AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()), "", time, 0, new AlarmInformer());
            }
        }, 3000);
    }

    /*****************************************************
     * 报警通知，点击跳转处理页
     *****************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before indexing alarms, so list row 1 maps to the first
        // alarm. Both branches pass the tapped plate number as "lpn", stop the timer and close
        // this screen.
        if("1".equals(wOra)){
            Intent sendIntent=new Intent();
            sendIntent.putExtra("lpn",alarms.get(position-1).getLpn());
            sendIntent.setClass(this,WarningSendActivity.class);
            startActivity(sendIntent);
            mTimer.stop();
            finish();

        }else{
            Intent intent=new Intent();
            intent.putExtra("lpn",alarms.get(position-1).getLpn());
            intent.setClass(this,AlarmListActivity.class);
            startActivity(intent);
            mTimer.stop();
            finish();

        }

    }

    /**
     * Result callback shared by every query of this screen. A result of 0 with DnAlarmProtocol rc
     * 0 reloads the rows from AlarmDB, which the parser has just written; rc 1 shows the failure
     * text. Any non-zero result is handed to WarningView for a toast.
     */
    private class AlarmInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            mListView.onRefreshComplete();
            if (obj == null && result == 400) {
                new WarningView().toast(AlarmListByVehicleActivity.this,result,null);
            }

            if (result == 0) {
                DnAlarmProtocol alarmResult = (DnAlarmProtocol) obj;
                // onRefreshComplete is called above for every outcome, so the pull-to-refresh
                // indicator is reset here whatever the result.
                if (alarmResult != null && alarmResult.getRc() == 0) {
                    // The index is captured before clear(), because size() would be 0 afterwards.
                    index = alarms.size() - 1;
                    alarms.clear();
                    // The list is reread from AlarmDB rather than taken from the response. A new
                    // adapter is attached because alarms now refers to a different list object.
                    alarms = AlarmDB.getInstance().getAlarmVehicles();
                    adapter = new MyAdapter();
                    mListView.setAdapter(adapter);
                    mListView.onRefreshComplete();
                    mListView.setSelection(index);
                } else if (alarmResult != null && alarmResult.getRc() == 1) {
                    new WarningView().toast(AlarmListByVehicleActivity.this, getResources().getString(R.string.result_fail));
                }
            } else {
                new WarningView().toast(AlarmListByVehicleActivity.this,result,null);
            }
        }
    }


    /**
     * Reads the activity's alarms field on each call, so it always sees the current list. Each row
     * shows only the plate number.
     */
    private class MyAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View layout;
            // Reuses a recycled row when one is given, and inflates a new row only when
            // convertView is null.
            if(convertView==null){
                layout=getLayoutInflater().inflate(R.layout.layout_list_locationdetail,null);
            }else{
                layout=convertView;
            }
           TextView location_area= (TextView)layout.findViewById(R.id.tv_loaction_area);
            location_area.setText(alarms.get(position).getLpn());


            return layout;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back does the same cleanup as the title-bar back button, then lets the default
        // handling close the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mTimer.stop();
            AlarmListActivity.flag=false;
            DataSupport.deleteAll(FormAlarm.class);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AlarmListActivity.flag) {
            ctv.setRightButtonName(getResources().getString(R.string.manual_refresh));
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            ctv.setRightButtonName(getResources().getString(R.string.auto_refresh));
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (AlarmListActivity.flag && NetWork.isWifiConnected(this)) {
            mTimer = new Timer(new TimerListener() {
                @Override
                public void onPeriod(Object obj) {
                    mProgressDialog = ProgressDialog.show(AlarmListByVehicleActivity.this, getResources().getString(R.string.please_wait),getResources().getString(R.string.query_recent_alarms));
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AlarmProtocol.getInstance().stopQuery();
                        }
                    });
                    AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()),"", GpsUtils.getDateTime(), 0, new AlarmInformer());
                }
            });

            mTimer.start(REFRESH_PRRIOD);
        } else if (AlarmListActivity.flag && !NetWork.isWifiConnected(this)) {
            mTimer = new Timer(new TimerListener() {
                @Override
                public void onPeriod(Object obj) {
                    mProgressDialog = ProgressDialog.show(AlarmListByVehicleActivity.this, getResources().getString(R.string.please_wait),getResources().getString(R.string.query_recent_alarms));
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AlarmProtocol.getInstance().stopQuery();
                        }
                    });
                    AlarmProtocol.getInstance().alarmQuery(Long.parseLong(PrefsSys.getUserId()),"", GpsUtils.getDateTime(), 0, new AlarmInformer());

                }
            });
            mTimer.start(REFRESH_PRRIOD_GPRS);

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means no tick opens a progress dialog while the screen is hidden.
        mTimer.stop();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The static flag is written into the saved state and read back in onRestoreInstanceState,
        // which Android runs before onResume, so auto-refresh mode survives recreation of the
        // activity.
        outState.putBoolean("flag",AlarmListActivity.flag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AlarmListActivity.flag=savedInstanceState.getBoolean("flag");
    }
}
