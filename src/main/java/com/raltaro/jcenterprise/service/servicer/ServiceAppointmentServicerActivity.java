/*
 * Lets the user book a service appointment by entering an 8-character chassis number, a service
 * type, an arrival time, the customer's name and phone, and notes. On start it asks for the user's
 * vehicles and merges the last eight characters of their VINs with a locally stored VIN history to
 * fill the chassis-number pick list. A Reservation passed in the intent pre-fills part of the
 * form. Submitting shows a confirmation dialog, then sends the booking through
 * AddReservationProtocol; the returned id is used to fetch the new reservation, which opens
 * ServiceDetailActivity and closes this screen. The pickers, the validator and the network
 * callbacks share form state held in fields: the serveType code, the selectTime string and the
 * chooseSecond milliseconds.
 */
package com.raltaro.jcenterprise.service.servicer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAckWithId;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.service.AddReservationProtocol;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.DnGetReservationProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetReservationProtocol;
import com.raltaro.jcenterprise.service.Reservation;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.DialogView.CancelListener;
import com.raltaro.jcenterprise.views.DialogView.ConfirmListener;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the time picker's OnDateSetListener and as the click handler for the chassis-number and
 * service-type pick buttons.
 */
public class ServiceAppointmentServicerActivity extends FragmentActivity implements
        OnDateSetListener, OnClickListener {


    private EditText et_vin;

    /**
     * Shows the chosen service-type label, while the code sent to the server is kept separately in
     * serveType.
     */
    private TextView et_serverType;

    private EditText et_person;

    private EditText et_phone;

    private EditText et_neirong;

    private CommonTitleView mTitle;

    private Dialog mServiceAppointDialog;

    private ProgressDialog mProgressDialog;

    private TextView tv_time;

    private Dialog mGetReservationDialog;

    /**
     * Full "yyyy-MM-dd HH:mm:ss" text sent as the arrival time; null or empty means no time has
     * been chosen yet.
     */
    private String selectTime;

    TimePickerDialog mDialogAll;

    /**
     * Epoch milliseconds the picker opens at, set in onCreate and replaced by each confirmed pick.
     */
    private long chooseSecond;

    /**
     * Chassis-number choices built by GetVehiclesInformer; it stays null until the vehicle reply
     * succeeds.
     */
    String[] carInfoArray;

    private String city;

    private TextView spinner_city;

    private String strProvince = "";

    private HashMap<String, Integer> provinceMap = new HashMap<String, Integer>();

    private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();

    /**
     * Uses the default locale and produces 19-character text, of which onDateSet displays only the
     * first 16.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * List order matches the service-type codes "0" to "3" used in onClick and initView.
     */
    String[] baoyangInfo = {
            "保养", "维修", "保修", "事故车"
    };

    /**
     * Two 365-day years in milliseconds; the long cast on the first factor keeps the product from
     * overflowing int.
     */
    long tenYears = (long) 365 * 24 * 60 * 60 * 1000 * 2;

    private Reservation reservation;

    private PickDialog pickDialog;

    /**
     * Service-type code "0" to "3"; the empty string means no type has been chosen and blocks
     * submission.
     */
    private String serveType = "";

    private ArrayList<Reservation> Reservations = new ArrayList<Reservation>();

    private ArrayList<ServerStationItem> StationItems = new ArrayList<ServerStationItem>();

    private HashMap<String, ArrayList<String>> allCityMap = new HashMap<String, ArrayList<String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_service_appointment_servicer);

        // Default arrival time: the next half-hour slot at least two hours ahead
        String ct = GpsUtils.getDateTime().substring(0, 16);
        // Replaces the two minute digits with "30:00", giving half past the current hour; this
        // relies on the first 16 characters ending in the minutes.
        String s = ct.substring(0, ct.length() - 2) + "30:00";
        long millilsFormDate = GpsUtils.getMillilsFormDateTime(s);

        int minute = GpsUtils.strToInt(ct.substring(ct.length() - 2, ct.length()));

        // At 10:15 this yields 10:30 + 2h = 12:30; at 10:45 it yields 10:30 + 2.5h = 13:00. A
        // minute outside both ranges leaves chooseSecond at 0.
        if (minute >= 0 && minute < 30) {
            chooseSecond = millilsFormDate + 2 * 60 * 60 * 1000;
        } else if (minute >= 30 && minute < 60) {
            chooseSecond = millilsFormDate + ((2 * 60) + 30) * 60 * 1000;
        }

        // Has to run before initView, because initView writes et_serverType when a reservation is
        // passed in.
        spinner_baoyang_setting();
        initView();
    }

    private void timepickerSetting() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date = new Date();

        long mills;
        // The earliest pickable time is exactly now + 2h or now + 2.5h, not rounded. At 10:15 the
        // minimum is 12:15, while chooseSecond opens the picker at 12:30.
        if (date.getMinutes() < 30) {
            mills = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        } else {
            mills = System.currentTimeMillis() + ((2 * 60) + 30) * 60 * 1000;
        }

        // Rebuilt on each chooseTime call so the minimum follows the current clock and the initial
        // value is the last chosen time.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(ServiceAppointmentServicerActivity.this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时").setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(mills)
                .setMaxMillseconds(
                        System.currentTimeMillis()
                                + tenYears)
                .setCurrentMillseconds(chooseSecond)
                .setThemeColor(
                        getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(
                        getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(
                        getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12).build();
    }

    private void initView() {

        initActionBar();

        // Asynchronous request with arguments 0 and 20; GetVehiclesInformer fills carInfoArray
        // when the reply arrives.
        GetVehicleProtocol.getInstance().getAppUserVehicles(
                GpsUtils.strToInt(PrefsSys.getUserId()), 0, 20,
                new GetVehiclesInformer());

        // Non-null only when the caller passed a reservation to copy; name and phone are not
        // pre-filled from it.
        reservation = (Reservation) getIntent().getSerializableExtra("mReservation");

        et_vin = (EditText) findViewById(R.id.et_vin);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_person = (EditText) findViewById(R.id.et_person);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        spinner_city = (TextView) findViewById(R.id.spinner_city);


        Button iv_lpn_select = (Button) findViewById(R.id.iv_lpn_select);
        iv_lpn_select.setOnClickListener(this);


        if (reservation != null) {
            et_vin.setText(reservation.getVin1());

            String string = reservation.getServeType();

            // Maps the stored code to its label; an unrecognised code leaves serveType empty, so
            // submission then asks for a service type.
            if (string.equals("0")) {
                serveType = "0";
                et_serverType.setText("保养");
            } else if (string.equals("1")) {
                serveType = "1";
                et_serverType.setText("维修");
            } else if (string.equals("2")) {
                serveType = "2";
                et_serverType.setText("保修");
            } else if (string.equals("3")) {
                serveType = "3";
                et_serverType.setText("事故车");
            }

            // The pre-filled arrival time is now + 2h, without the half-hour rounding used for the
            // picker.
            String ct = GpsUtils.afterDateTime(2 * 60 * 60 * 1000);

            // Displays at most 17 characters, while selectTime keeps the full string for
            // submission.
            if (ct.length() > 17) {
                tv_time.setText(ct.subSequence(0, 17));
            } else {
                tv_time.setText(ct);
            }

            selectTime = ct;

            et_neirong.setText(reservation.getUserveRemark());
        }

    }

    private void spinner_baoyang_setting() {

        et_serverType = (TextView) findViewById(R.id.spinner_baoyang);
        et_serverType.setOnClickListener(this);


    }

    /**
     * Left button closes the screen and the right button is hidden.
     */
    private void initActionBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("创建服务预约");
        mTitle.setLeftButton(getResources().getString(R.string.back),
                new OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTitle.setRightButtonGone();
    }

    /**
     * Takes a View so it can be wired as a click handler; uid is parsed from the stored user id on
     * every call.
     */
    public void submitAppointment(View v) {

        final String str_vin = et_vin.getText().toString();
        final int uid = Integer.parseInt(PrefsSys.getUserId());
        final String uname = et_person.getText().toString();
        final String mobile = et_phone.getText().toString();

        // The checks run in order and only the first failing one shows a toast; nothing is saved
        // or sent unless all of them pass.
        if (str_vin.length() == 0) {
            new WarningView().toast(this, "请填写底盘号");
        } else if (str_vin.length() != 8) {
            new WarningView().toast(this, "底盘号必须为8位");
        } else if (serveType.equals("")) {
            new WarningView().toast(this, "请选择服务类型");
        } else if (selectTime == null || selectTime.length() == 0) {
            new WarningView().toast(this, "请选择预计到店时间");
        } else if (uname.length() == 0) {
            new WarningView().toast(this, "请填写客户姓名");
        } else if (mobile.length() == 0) {
            new WarningView().toast(this, "请填写客户手机号");
        } else {

            boolean isexist = false;

            String vin = et_vin.getText().toString();

            ArrayList<String> array = new ArrayList<String>();

            // The history is stored as one ";"-joined string; the entered VIN is appended only
            // when no entry equals it.
            String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");

            for (int j = 0; j < carInfoArray3.length; j++) {

                if (vin.equals(carInfoArray3[j])) {
                    isexist = true;
                }
                array.add(carInfoArray3[j]);
            }

            // The history is written before the confirmation dialog, so the VIN is remembered even
            // if the user then cancels.
            if (!isexist) {
                array.add(vin);
                PrefsSys.setHisoryVins(GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(array), ";"));
            }


            // Only the confirm button sends anything; the cancel listener does nothing.
            DialogView dv = new DialogView(this, new ConfirmListener() {

                @Override
                public void onClick() {
                    mServiceAppointDialog = ProgressDialog.show(ServiceAppointmentServicerActivity.this,
                            getResources().getString(R.string.please_wait), "正在提交数据");
                    // Cancelling the progress dialog calls stopLogin on the add-reservation
                    // protocol, so UploadInformer may never be called.
                    mServiceAppointDialog.setCancelable(true);
                    mServiceAppointDialog
                            .setOnCancelListener(new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    AddReservationProtocol.getInstance().stopLogin();
                                }
                            });

                    // The VIN is read from the field again here rather than taken from str_vin, so
                    // it reflects the field's contents when confirm is pressed.
                    AddReservationProtocol.getInstance().startAddReservation(

                            uid, PrefsSys.getLoginOid(), serveType, et_vin.getText().toString(), selectTime, mobile, uname,
                            et_neirong.getText().toString(), new UploadInformer());

                }
            }, new CancelListener() {

                @Override
                public void onClick() {

                }
            }, "确定要提交服务预约么");
            dv.show();
            // The button text is set after show().
            dv.setConfirmBtnText(R.string.confirm);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void chooseTime(View v) {
        timepickerSetting();
        // Shown under the fragment tag "all"; its result arrives in onDateSet.
        mDialogAll.show(this.getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

        // Converts the picked milliseconds to "yyyy-MM-dd HH:mm:ss", for example 1:30 pm on a
        // given day becomes "...13:30:00".
        String text = getDateToString(millseconds);

        selectTime = text;
        chooseSecond = millseconds;

        // Cuts the 19-character text to 16 so the seconds are hidden; selectTime keeps the seconds
        // for the server.
        if (selectTime.length() > 16) {
            tv_time.setText(selectTime.subSequence(0, 16));
        } else {
            tv_time.setText(text);
        }
    }

    /**
     * Formats with the shared sf pattern.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * Creates the progress dialog once and re-shows it afterwards; cancelling it calls stopLogin
     * on the service-point protocol.
     */
    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.please_wait), msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetAppServerPointProtocol.getInstance().stopLogin();
                }
            });
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Only dismisses when the dialog exists and is showing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lpn_select:

                // The list shows carInfoArray, and tapping a row copies that entry into the
                // chassis-number field.
                pickDialog = new PickDialog(this, "请选择底盘号", new PickDialogListener() {
                    @Override
                    public void onRightBtnClick() {

                    }

                    @Override
                    public void onListItemLongClick(int position, String string) {

                    }

                    @Override
                    public void onListItemClick(int position, String string) {
                        et_vin.setText(carInfoArray[position]);
                    }

                    @Override
                    public void onLeftBtnClick() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                pickDialog.show();

                // List data is loaded after show().
                pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(carInfoArray));
                break;
            case R.id.spinner_baoyang:

                pickDialog = new PickDialog(this, "请选择服务类型", new PickDialogListener() {
                    @Override
                    public void onRightBtnClick() {

                    }

                    @Override
                    public void onListItemLongClick(int position, String string) {

                    }

                    @Override
                    public void onListItemClick(int position, String string) {
                        // Turns the tapped label back into its code, the reverse of the mapping in
                        // initView.
                        if (string.equals("保养")) {
                            serveType = "0";
                        } else if (string.equals("维修")) {
                            serveType = "1";
                        } else if (string.equals("保修")) {
                            serveType = "2";
                        } else if (string.equals("事故车")) {
                            serveType = "3";
                        }

                        et_serverType.setText(string);
                    }

                    @Override
                    public void onLeftBtnClick() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                pickDialog.show();

                pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(baoyangInfo));

                break;
            default:
                break;
        }

    }

    /**
     * Reply handler for the service-point request; on rc 0 it replaces StationItems, otherwise it
     * shows the server's error message.
     */
    private class GetAppServerPointInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            dismissDialog();
            // Result 400 with no payload shows a result-code toast; any other non-zero result is
            // handled by the final else.
            if (obj == null && result == 400) {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }

            if (result == 0) {

                DnGetAppServerPointProtocol loginResult = (DnGetAppServerPointProtocol) obj;

                if (loginResult != null && loginResult.getRc() == 0) {
                    StationItems = loginResult.getItemList();

                } else if (loginResult != null) {
                    new WarningView().toast(ServiceAppointmentServicerActivity.this,
                            loginResult.getErrMsg());
                }
            } else {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }
        }
    }

    /**
     * Second step after a successful upload: it closes the reservation progress dialog if one is
     * set, then shows the created reservation.
     */
    private class GetReservationInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {

            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }

            if (obj == null && result == 400) {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }

            if (result == 0) {

                DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;

                if (loginResult != null && loginResult.getRc() == 0) {

                    Reservations = loginResult.getReservations();

                    // Assumes the reply holds the new reservation at index 0; it is passed to
                    // ServiceDetailActivity under the key "Reservation".
                    Reservation reservation = Reservations.get(0);

                    new WarningView().toast(ServiceAppointmentServicerActivity.this, "新增预约成功");

                    Intent intent = new Intent();
                    intent.putExtra("Reservation", reservation);
                    intent.setClass(ServiceAppointmentServicerActivity.this, ServiceDetailActivity.class);
                    startActivity(intent);
                    // The form is finished so that going back from the detail screen does not
                    // return to it.
                    finish();
                } else if (loginResult != null) {
                    new WarningView().toast(ServiceAppointmentServicerActivity.this,
                            loginResult.getErrMsg());
                }
            } else {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }
        }
    }


    /**
     * Reply handler for the add request; it closes the submit progress dialog first, whatever the
     * result.
     */
    private class UploadInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mServiceAppointDialog != null) {
                mServiceAppointDialog.cancel();
            }

            if (obj == null && result == 400) {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }

            if (result == 0) {

                DnAckWithId loginResult = (DnAckWithId) obj;

                if (loginResult != null && loginResult.getRc() == 0) {

                    long id = loginResult.getId();

                    // Success carries only an id, so the full reservation is fetched by that id
                    // before the detail screen opens.
                    GetReservationProtocol.getInstance().getReservation_one(id, new GetReservationInformer());

                } else if (loginResult != null) {
                    new WarningView().toast(ServiceAppointmentServicerActivity.this,
                            loginResult.getErrMsg());
                }
            } else {
                new WarningView().toast(ServiceAppointmentServicerActivity.this,
                        result, null);
            }
        }
    }

    /**
     * Builds the chassis-number pick list from the stored history plus the user's vehicles.
     */
    private class GetVehiclesInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            if (obj == null && 400 == ack) {
                new WarningView().toast(ServiceAppointmentServicerActivity.this, ack, null);
            }

            if (ack == 0) {
                DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) obj;
                if (dnVehicle2Protocol != null && dnVehicle2Protocol.getRc() == 0) {
                    ArrayList<Vehicle2> vehicles = dnVehicle2Protocol.getVehicles();
                    ArrayList<String> array = new ArrayList<String>();
                    // History entries come first, in stored order.
                    String[] carInfoArray3 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");

                    for (int j = 0; j < carInfoArray3.length; j++) {
                        array.add(carInfoArray3[j]);
                    }

                    for (int i = 0; i < vehicles.size(); i++) {
                        String vin2 = vehicles.get(i).getVin();
                        String vin = null;
                        // Keeps only the last eight characters of each VIN; shorter VINs are used
                        // as they are. For example, "ABCDEFGH12345678" becomes "12345678".
                        if(vin2.length()>=8){
                            vin = vin2.substring(vin2.length() - 8,
                                    vin2.length());
                        }else{
                            vin = vin2;
                        }

                        boolean isexist = false;

                        // Each trimmed VIN is checked against the stored history only, not against
                        // VINs already added from earlier vehicles in this loop.
                        String[] carInfoArray2 = GpsUtils.stringToArray(PrefsSys.getHisoryVins(), ";");

                        for (int j = 0; j < carInfoArray2.length; j++) {
                            if (vin.equals(carInfoArray2[j])) {
                                isexist = true;
                            }
                        }

                        if (!isexist) {
                            array.add(vin);
                        }
                    }

                    // carInfoArray is replaced as a whole, and the chassis-number picker reads it
                    // on its next opening.
                    carInfoArray = GpsUtils.getStringArraybyArraylist(array);

                } else {
                    new WarningView().toast(ServiceAppointmentServicerActivity.this,
                            dnVehicle2Protocol.getRc(),
                            dnVehicle2Protocol.getErrMsg());
                }
            } else {
                new WarningView().toast(ServiceAppointmentServicerActivity.this, ack, null);
            }
        }
    }
}
