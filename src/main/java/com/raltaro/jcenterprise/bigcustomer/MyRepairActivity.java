/*
 * Shows repair orders for a chosen date or month and opens a detail screen for a tapped row.
 * queryData shows a cancelable progress dialog and asks GetRepairListProtocol for orders matching
 * mChooseDate. GetServiceStationInformer closes the dialog, replaces mRepairList when rc is 0 and
 * refreshes LvAdapter, which reads that field directly. The two radio buttons and the month picker
 * each change mChooseDate and then re-query, and onResume re-queries every time the screen returns
 * to the front. The text of tv_appoint_time doubles as state: while it shows the placeholder 指定月份,
 * the picker opens at the current time.
 */
package com.raltaro.jcenterprise.bigcustomer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class MyRepairActivity extends FragmentActivity implements OnDateSetListener{
    private CommonTitleView mTitle;
    private TextView tv_appoint_time;
    /**
     * Full formatted date of the last picked month; chooseDate parses it back to millis so the
     * picker reopens at that month.
     */
    private String estArrTime;

    private RadioGroup radiogroup;
    private RadioButton mRadio1,mRadio0;

    private ListView lv;
    private LvAdapter adapter;

    /**
     * Filter sent with each query. It is either a GpsUtils date with " 00:00:00" appended or the
     * first seven characters of a picked date.
     */
    private String mChooseDate;
    /**
     * The informer replaces this list rather than changing it, and the adapter and click handler
     * read this field, so both see the new list.
     */
    private ArrayList<Repair> mRepairList = new ArrayList<Repair>();

    /**
     * Holds only the most recent progress dialog; each queryData call overwrites it.
     */
    private Dialog mGetReservationDialog;


    private TimePickerDialog mDialogAll;
    /**
     * Millis the picker opens at; chooseDate sets it right before timepickerSetting reads it.
     */
    private long chooseSecondMillills;
    /**
     * The (long) cast makes the product long after 86,400, so it cannot overflow int: 86,400 × 365
     * × 2 × 1000 = 63,072,000,000 ms, which is 730 days.
     */
    private long tenYears = 60*60*24*(long)365*2*1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_repair);
        initActionBar();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than only in onCreate refreshes the list after returning from
        // RepairDetailActivity.
        queryData();
    }

    private void queryData() {
        mGetReservationDialog = ProgressDialog.show(MyRepairActivity.this,
                getResources().getString(R.string.please_wait), "正在查询送修单");
        mGetReservationDialog.setCancelable(true);
        // Cancelling the dialog stops the pending repair-list request through the protocol
        // singleton.
        mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GetRepairListProtocol.getInstance().stopLogin();
            }
        });
        GetRepairListProtocol.getInstance().getBaoxiuAll(mChooseDate, new GetServiceStationInformer());
    }

    private void initUI() {
        tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
        radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
        mRadio0 = (RadioButton) findViewById(R.id.radio0);
        // Default filter before any radio or month is picked: the date GpsUtils.getDate returns,
        // at 00:00:00.
        mChooseDate = GpsUtils.getDate()+" 00:00:00";
        mRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mChooseDate = GpsUtils.getDate()+" 00:00:00";
                    queryData();
                    // Resetting the label to the placeholder makes the next chooseDate open the
                    // picker at the current time.
                    tv_appoint_time.setText("指定月份");
                }
            }
        });
        mRadio1 = (RadioButton) findViewById(R.id.radio1);
        mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Same flow as the other radio, but the filter comes from
                    // GpsUtils.getLastDate.
                    mChooseDate = GpsUtils.getLastDate()+" 00:00:00";
                    queryData();
                    tv_appoint_time.setText("指定月份");
                }
            }
        });
        lv = (ListView) findViewById(R.id.listView1);
        adapter = new LvAdapter();
        lv.setAdapter(adapter);
        lvSetOnItemClick();
    }

    private void lvSetOnItemClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The cast requires Repair to be Serializable. position indexes mRepairList, whose
                // size is the adapter's count, so the tapped row and the sent item match.
                intent.putExtra("repairItem", (Serializable) mRepairList.get(position));
                intent.putExtra("isFromList", true);
                intent.setClass(MyRepairActivity.this , RepairDetailActivity.class);
                MyRepairActivity.this.startActivity(intent);
            }
        });
    }

    private void initActionBar(){

        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("送修单列表");
        mTitle.setLeftButton(getResources().getString(R.string.back),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();

    }

    class LvAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mRepairList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.myappointment_listitem, null);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_appoint_num = (TextView) view.findViewById(R.id.tv_appoint_num);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
            TextView tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            TextView textView5 = (TextView) view.findViewById(R.id.textView5);
            textView2.setText("送修单编号");
            textView5.setText("车牌号");
            tv_time.setText(mRepairList.get(position).getCt());
            tv_appoint_num.setText(mRepairList.get(position).getSno());
            tv_car_num.setText(mRepairList.get(position).getLpn());
            tv_state.setText("");

            // Status codes map to labels, with -3 and 3 both showing 待服务; any other value leaves
            // the layout's default text in tv_service_type.
            byte status = mRepairList.get(position).getStatus();

            if(status == -3){
                tv_service_type.setText("待服务");
            }else if (status == -1) {
                tv_service_type.setText("已拒绝");
            }else if (status == 0) {
                tv_service_type.setText("待审核");
            }else if (status == 1) {
                tv_service_type.setText("待维修变更");
            }else if (status == 2) {
                tv_service_type.setText("待变更审核");
            }else if (status == 3) {
                tv_service_type.setText("待服务");
            }else if (status == 4) {
                tv_service_type.setText("服务中");
            }else if (status == 5) {
                tv_service_type.setText("已完成");
            }
            return view;
        }

    }

    private class GetServiceStationInformer implements Informer{

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }
            // A 400 result that carries no object shows the code-based toast at this point.
            if (obj == null && result == 400) {
                new WarningView().toast(MyRepairActivity.this, result, null);
            }
            // Only result 0 carries a parsed reply, and rc then decides between showing the list
            // and showing the server's errMsg. A null reply with result 0 changes nothing on
            // screen.
            if (result == 0) {
                DnRepairListProtocol loginResult = (DnRepairListProtocol) obj;
                if (loginResult  != null && loginResult .getRc() == 0) {
                    mRepairList = loginResult.getReservations();
                    adapter.notifyDataSetChanged();
                } else if (loginResult != null) {
                    new WarningView().toast(MyRepairActivity.this, loginResult.getErrMsg());
                }
            }
            else {
                new WarningView().toast(MyRepairActivity.this, result, null);
            }
        }

    }

    /**
     * 选择时间
     * @param v
     */
    public void chooseDate(View v){
        // A label still holding 指定月份 means no month has been picked yet, either at start or after
        // a radio tap, so the picker starts at now. Otherwise it starts at the last picked
        // estArrTime.
        if (tv_appoint_time.getText().toString().equals("指定月份")) {
            chooseSecondMillills = System.currentTimeMillis();
        }else {
            chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
        }
        timepickerSetting();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    private void timepickerSetting() {
        // The selectable range runs from now minus 365 days (31,536,000,000 ms) to now plus
        // tenYears. YEAR_MONTH limits the choice to a year and month.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis()-(long)(60*60*24*365)*1000)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(chooseSecondMillills)
                .setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        estArrTime = GpsUtils.getDateFormMillils(millseconds);
        // Only the first seven characters of the formatted date are kept as both label and filter;
        // a shorter string is used whole.
        if (estArrTime.length()>=7) {
            tv_appoint_time.setText(estArrTime.substring(0, 7));
            mChooseDate = estArrTime.substring(0, 7);
        }else {
            tv_appoint_time.setText(estArrTime);
            mChooseDate = estArrTime;
        }

        queryData();

        // Unchecking both radios shows that a picked month, not a radio date, is active. It also
        // lets a later tap on either radio fire its checked listener and re-query.
        radiogroup.clearCheck();
    }
}
