/*
 * Shows the logged-in user's service reservations for one month, held as a string in mChooseDate.
 * onCreate sets that month to the value from GpsUtils.getDate() and builds the views. onResume,
 * either radio button and the month picker's onDateSet each call queryData, which shows a
 * cancellable progress dialog and asks GetReservationProtocol for the records.
 * GetReservationInformer closes the dialog, swaps in the returned list and refreshes LvAdapter,
 * which draws each row from Reservations by position. Tapping a row opens ServiceDetailActivity
 * with that reservation. The text of tv_appoint_time also acts as state: "指定月份" means no month has
 * been picked from the picker.
 */
package com.raltaro.jcenterprise.service.servicer;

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
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.service.DnGetReservationProtocol;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class ServiceListActivity extends FragmentActivity  implements OnDateSetListener {

    private CommonTitleView mTitle;
    /**
     * Only GetReservationInformer sets this list, and it replaces it whole. The adapter and the
     * row click both index it by position, so a new list must always be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Reservation> Reservations = new ArrayList<Reservation>();
    private ListView lv;
    private LvAdapter adapter;
    private TextView tv_appoint_time;
    /**
     * 63072000000 ms equals 730 days.
     */
    private long tenYears = 63072000000L;
    private TimePickerDialog mDialogAll;
    /**
     * Holds the last date picked in the picker, in the text form from GpsUtils.getDateFormMillils.
     * chooseDate turns it back into milliseconds so the picker reopens on that month.
     */
    private String estArrTime;
    private long chooseSecondMillills;
    private String mChooseDate;
    private Dialog mGetReservationDialog;
    private RadioButton mRadio0;
    private RadioButton mRadio1;
    RadioGroup radiogroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // onResume runs after onCreate, so the first query uses this month.
        mChooseDate = GpsUtils.getDate();

        initView();
    }

    /**
     * Each call shows a new dialog and stores it in mGetReservationDialog, which the informer
     * later cancels. Cancelling by hand calls stopLogin on the protocol, which stops the pending
     * request.
     */
    private void queryData() {
        // 查询服务记录信息
        mGetReservationDialog = ProgressDialog.show(this, getResources()
                        .getString(R.string.please_wait), getResources()
                        .getString(R.string.get_reservation_inform));
        mGetReservationDialog.setCancelable(true);

        mGetReservationDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        GetReservationProtocol.getInstance().stopLogin();
                    }
                });
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // int, and the exception escapes queryData.
        int uid = Integer.parseInt(PrefsSys.getUserId());


        long oid = PrefsSys.getLoginOid();

        byte userType = PrefsSys.getUserType();
        String personName = PrefsSys.getPersonName();

        GetReservationProtocol.getInstance().getReservation(userType, oid, uid,
                personName, mChooseDate,new GetReservationInformer());

    }

    @Override
    protected void onResume() {
        // Queries on every return to the foreground, so the list is refreshed after the detail or
        // create screens close.
        super.onResume();
        // 查询数据
        queryData();

    }

    private void initView() {
        initActionBar();

        tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);

        lv = (ListView) findViewById(R.id.listView1);
        adapter = new LvAdapter();
        lv.setAdapter(adapter);
        lvSetOnItemClick();
        radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
        mRadio0= (RadioButton)findViewById(R.id.radio0);
        mRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // When the group switches buttons, both buttons get a callback, so only the newly
                // checked one queries. Resetting the label makes the next chooseDate open the
                // picker at the current time.
                if(isChecked){
                    mChooseDate = GpsUtils.getDate();
                    queryData();
                    tv_appoint_time.setText("指定月份");
                }
            }
        });

        mRadio1 = (RadioButton) findViewById(R.id.radio1);
        mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    // Same flow as the first button, but the month comes from
                    // GpsUtils.getLastDate().
                    mChooseDate = GpsUtils.getLastDate();
                    queryData();
                    tv_appoint_time.setText("指定月份");
                }

            }
        });
    }

    private void lvSetOnItemClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The ListView has no header rows, so position maps straight to the index in
                // Reservations.
                intent.putExtra("Reservation", (Serializable) Reservations.get(position));
                //标识是从服务记录界面进入
                intent.putExtra("fromServiceList", true);
                intent.setClass(ServiceListActivity.this, ServiceDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initActionBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(getResources().getString(R.string.appoint_list));

        mTitle.setLeftButton(getResources().getString(R.string.back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceListActivity.this.finish();
                    }
                });

        mTitle.setRightButton("创建预约", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(ServiceListActivity.this, ServiceAppointmentServicerActivity.class));
            }
        });

    }

    /**
     * The label decides where the picker starts. While it still reads "指定月份" the picker starts at
     * now; after a pick it starts at estArrTime. The picker is rebuilt on each call so its range
     * follows the current clock.
     */
    public void chooseDate(View v) {
        if (tv_appoint_time.getText().toString().equals("指定月份")) {
            chooseSecondMillills = System.currentTimeMillis();
        } else {
            chooseSecondMillills = GpsUtils.getMillilsFormDate(estArrTime);
        }

        timepickerSetting();

        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    private void timepickerSetting() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String date = GpsUtils.getDateTime();
        // dateDiffer is the time from now to 23:59:59 on 31 December of the current year. Adding
        // it to now puts the picker's maximum at the end of this year.
        long dateDiffer = GpsUtils.getDateTimeDiffer(date, year + "-12-31 23:59:59");//实际时间差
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
                .setMinMillseconds(System.currentTimeMillis() + dateDiffer - 94608000000L)
                .setMaxMillseconds(System.currentTimeMillis() + dateDiffer)
                .setCurrentMillseconds(chooseSecondMillills)
                .setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12).build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The first seven characters of the formatted date become both the label and the month
        // sent to the server. A shorter string is used whole.
        estArrTime = GpsUtils.getDateFormMillils(millseconds);
        String strTime;
        if (estArrTime.length() >= 7) {
            tv_appoint_time.setText(estArrTime.substring(0, 7));
            strTime = estArrTime.substring(0, 7);
        } else {
            tv_appoint_time.setText(estArrTime);
            strTime = estArrTime;
        }

        mChooseDate = strTime;
        queryData();
        // clearCheck runs after the query so neither radio button stays selected. The unchecked
        // buttons get isChecked false, so no second query starts. The label no longer reads
        // "指定月份", so chooseDate will reopen the picker on this month.
        radiogroup.clearCheck();
    }


    /**
     * Draws rows only through getView, reading Reservations by position. A fresh row view is
     * inflated on every call.
     */
    class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Reservations.size();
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
            View view = getLayoutInflater().inflate(
                    R.layout.myappointment_listitem, null);

            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_appoint_num = (TextView) view
                    .findViewById(R.id.tv_appoint_num);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_car_num = (TextView) view
                    .findViewById(R.id.tv_car_num);
            TextView tv_service_type = (TextView) view
                    .findViewById(R.id.tv_service_type);

            tv_time.setText(Reservations.get(position).getCt());
            tv_appoint_num.setText(Reservations.get(position).getSno());

            tv_car_num.setText(Reservations.get(position).getVin1());

            // Each digit 0–3 found anywhere in serveType adds one label. The labels are joined
            // with commas in digit order, not string order. For example, "3,0" gives 保养,事故车 and
            // "2" gives 保修. A null serveType throws NullPointerException at contains.
            String serveType = Reservations.get(position).getServeType();
            ArrayList<String> typeList = new ArrayList<String>();
            if (serveType.contains("0")) {
                typeList.add("保养");
            }
            if (serveType.contains("1")) {
                typeList.add("维修");
            }
            if (serveType.contains("2")) {
                typeList.add("保修");
            }
            if (serveType.contains("3")) {
                typeList.add("事故车");
            }
            String[] Array = GpsUtils.getStringArraybyArraylist(typeList);
            String str = GpsUtils.arrayToString(Array, ",");
            tv_service_type.setText(str);

            // Status codes outside the listed ones leave tv_state with whatever text the layout
            // gives it.
            int status = Reservations.get(position).getStatus();
            switch (status) {
                case 0:
                    tv_state.setText("待受理");
                    break;
                case 1:
                    tv_state.setText("待到店");
                    break;
                case 2:
                    tv_state.setText("待服务");
                    break;
                case 5:
                    tv_state.setText("服务中");
                    break;
                case 3:
                    tv_state.setText("待评价");
                    break;
                case 4:
                    tv_state.setText("已评价");
                    break;
                case -1:
                    tv_state.setText("已拒绝");//服务商不受理
                    break;
                case -2:
                    tv_state.setText("已取消");//预约后取消
                    break;
                case -3:
                    tv_state.setText("未到店");//预约后未到店

                    break;


            }
            return view;
        }

    }

    /**
     * 获取服务记录信息
     */
    private class GetReservationInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(ServiceListActivity.this, result, null);
            }

            if (result == 0) {
                DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;
                if (loginResult != null && loginResult.getRc() == 0) {

                    Reservations = loginResult.getReservations();
                    adapter.notifyDataSetChanged();
                } else if (loginResult != null) {
                    new WarningView().toast(ServiceListActivity.this, loginResult.getErrMsg());

                }
            } else {
                new WarningView().toast(ServiceListActivity.this, result, null);

            }
        }

    }
}
