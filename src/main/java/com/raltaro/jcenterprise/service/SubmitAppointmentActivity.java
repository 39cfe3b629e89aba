/*
 * Shows one service appointment taken from the launching Intent and lets the owner act on it
 * according to its numeric status. Depending on the status, the owner can cancel it, confirm
 * arrival, change the arrival time, rate the service or view a rating, rebook a rejected
 * appointment, open navigation or dial the station. onCreate binds views in initUI and fills them
 * in getData, which also chooses a per-status layout; for statuses 3 and 4, getMoney asks the
 * server for the charged amount. Server calls go through protocol singletons and report back
 * through Informer callbacks. These toast on a 400 with no payload or on non-zero codes, and
 * update the screen only when ret and rc are both 0. The shared mReservation holds the screen's
 * state; a confirmed arrival or a returned rating changes its status in place, so later taps in
 * submitServer take the next branch.
 */
package com.raltaro.jcenterprise.service;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.GuideActivity;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.addvehicle.AddVehicleActivity;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.service.servicer.GetServiceMoneyProtocol;
import com.raltaro.jcenterprise.service.servicer.ReservationCostDetail;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnDateSetListener so the time picker built in timepickerSetting reports the picked
 * arrival time to onDateSet. Implements OnClickListener for the edit-time and guide icons
 * registered in initUI. The public methods taking a View (back, cancelServer, submitServer,
 * callPhone, callPhoneGuwen) are not registered as listeners in this class.
 */
public class SubmitAppointmentActivity extends FragmentActivity implements OnDateSetListener, OnClickListener {
    /**
     * One progress dialog shared by every request that shows progress; showDialog creates it
     * lazily and reuses it, and its cancel listener stops UpdateReservationProtocol.
     */
    private ProgressDialog mProgressDialog;

    private TextView tv_appoint_num;
    private TextView tv_appoint_time;
    private ImageView iv_guide;
    private TextView tv_service_time;
    private TextView tv_service_type;
    private TextView tv_car_num;
    private TextView tv_service_detail;
    private TextView tv_address, tv_phone, tv_company, tv_car_mileage;
    private Button btn_submit, btn_cancel_service;
    /**
     * Read from the "Reservation" extra in onCreate; initUI dereferences it with no null check, so
     * the screen needs that extra. Its status is changed in place after a confirmed arrival or a
     * returned rating, so that submitServer takes the next branch on the following tap.
     */
    private Reservation mReservation;
    private ImageView iv_editor_time;
    private TextView tv_contants, tv_contants_detail, tv_ok_time;
    private TextView tv_reject;
    private RelativeLayout rl_state_process;
    private TextView tv_reject_reason;
    private TextView tv_over_time;

    /**
     * Filled asynchronously by GetVehiclesInformer from the request sent in getData. It stays null
     * until that reply arrives, and it is the list the mileage link hands to AddVehicleActivity.
     */
    private ArrayList<Vehicle2> mVehicleList;
    /**
     * Time the picker opens on. By default it is now plus 2 × 60 × 60 × 1000 = 7,200,000 ms.
     * initUI replaces it with the parsed estimated arrival when that string is longer than 16
     * characters, and onDateSet replaces it with the picked time after a successful update.
     */
    private long chooseSecond = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
    /**
     * Offset added to the current time for the picker's upper bound: 2 × 365 × 24 × 60 × 60 × 1000
     * = 63,072,000,000 ms, or 730 days. The int partial product 63,072,000 still fits, and the
     * final 1000L makes the last multiplication long, since the result exceeds the int range.
     */
    private long tenYears = 2 * 365 * 24 * 60 * 60 * 1000L;
    private TextView tv_servicer_name;
    private TextView tv_service_phone;
    private ImageView iv_phone_guwen;
    private ImageView iv_arrow_check, iv_circle_check;
    private ImageView iv_arrow_arrival, iv_circle_arrival;
    private ImageView iv_arrow_finish, iv_circle_finish;
    private ImageView iv_arrow_rate, iv_circle_rate;
    private ImageView iv_arrow_rescuing, iv_circle_rescuing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_submit_appointment);

        // Locally stored feedback replies; getData compares each reply's uid with this
        // reservation's id to decide whether the main button stays enabled.
        userFeedBackReplyList = UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();

        mReservation = (Reservation) getIntent().getSerializableExtra("Reservation");
        // isNew is true only when the caller passes fromMyAppointment as true. intentStatus
        // defaults to 0 when absent, and getData compares it with the reservation's current
        // status.
        isNew = getIntent().getBooleanExtra("fromMyAppointment", false);
        intentStatus = getIntent().getIntExtra("status", 0);

        // Must run before getData and getMoney, because both write into the views it looks up; it
        // in turn needs mReservation, set just above.
        initUI();

        // Fills the views from mReservation and applies the layout for its status; the vehicle
        // list it requests arrives later through GetVehiclesInformer.
        getData();

        //获取费用
        getMoney();

    }

    /**
     * 待评价或已完成时调用APP费用接口，获取费用进行显示
     */
    private void getMoney() {
        // Only 3 (待评价) and 4 (已完成) have a charge to show; for any other status no request is sent,
        // and the charge views keep their layout state.
        int status = mReservation.getStatus();
        if (status == 3 || status == 4) {
            // The charge request is keyed by the reservation's sno, not its id; the reply arrives
            // in the Informer below.
            GetServiceMoneyProtocol.getInstance().AddReservationRemark(mReservation.getSno(), new Informer() {
                public void informer(final int ret, final AppType act) throws IOException {
                    // A 400 with no payload, and any other non-zero ret, only toast the code; only
                    // ret 0 carries a ReservationCostDetail.
                    if (act == null && 400 == ret) {
                        WarningView warningView = new WarningView();
                        warningView.toast(SubmitAppointmentActivity.this, ret, null);
                    } else if (ret == 0) {
                        ReservationCostDetail loginResult = (ReservationCostDetail) act;
                        if (loginResult != null && loginResult.getRc() == 0) {
                            // A missing or empty header list leaves the charge text as it was,
                            // with no message.
                            if (loginResult.getSmOrderHeaderList() == null || loginResult.getSmOrderHeaderList().size() == 0) {

                            } else {
                                // Only the first order header is read, even when the server
                                // returns several.
                                ReservationCostDetail.SmOrderHeaderListBean smOrderHeaderListBean = loginResult.getSmOrderHeaderList().get(0);
                                if (smOrderHeaderListBean != null) {
                                    String totleAmt = smOrderHeaderListBean.getTotleAmt();
                                    // Shows the first run of digits in totleAmt, so a value such
                                    // as "350.80" is displayed as "350" and the fraction is
                                    // dropped.
                                    Pattern p = Pattern.compile("\\d+");
                                    Matcher m = p.matcher(totleAmt);
                                    m.find();
                                    tv_get_money_detail.setText(m.group() + "");

                                }
                            }
                        } else {
                            WarningView warningView = new WarningView();
                            // rc is non-zero here, so the server's own error message is shown
                            // instead of a code.
                            warningView.toast(SubmitAppointmentActivity.this, loginResult.getErrMsg() + "");
                        }
                    } else {
                        WarningView warningView = new WarningView();
                        warningView.toast(SubmitAppointmentActivity.this, ret, null);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the charge request when the screen closes; the status and time updates are stopped
        // only from the progress dialog's cancel listener.
        GetServiceMoneyProtocol.getInstance().stopLogin();
    }

    /**
     * 构建选择时间对话框
     */
    private void timepickerSetting() {
        // Rebuilt on each use so that both bounds follow the current clock. The earliest
        // selectable time is now plus 150 × 60 × 1000 = 9,000,000 ms (2.5 hours), the latest is
        // now plus tenYears, and the wheels start at chooseSecond. setCallBack(this) routes the
        // confirmed value to onDateSet.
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
                .setMinMillseconds(System.currentTimeMillis() + 150 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(chooseSecond)
                .setThemeColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_dialog_bg))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(com.jzxiang.pickerview.R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(com.jzxiang.pickerview.R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    /**
     * Built by timepickerSetting only after the user confirms the edit-time prompt in onClick, so
     * it is null until then.
     */
    private TimePickerDialog mDialogAll;

    private TextView tv_get_money_detail;//已收费用
    private RelativeLayout rl_yugu_ok_time;//预估完成时间
    private RelativeLayout rl_arrive_time;//到店时间
    private RelativeLayout rl_address;//地址信息
    private RelativeLayout rl_reservicerPhone;//工作人员电话信息
    private RelativeLayout rl_reservicer;//工作人员姓名信息

    private void getData() {
        // Runs asynchronously; the result reaches mVehicleList through GetVehiclesInformer.
        // PrefsSys.getUserId() must hold a numeric string, or Long.parseLong throws before any
        // view is filled.
        GetVehicleProtocol.getInstance().getAppUserVehicles(Long.parseLong(PrefsSys.getUserId()), 0, 20, new GetVehiclesInformer());
        // Both the appointment number row and the vehicle row show vin1.
        tv_appoint_num.setText(mReservation.getVin1());
        tv_appoint_time.setText("创建时间:" + mReservation.getCt());
        tv_car_num.setText(mReservation.getVin1());
        // The literal text "null" marks an absent value in these string fields and is shown as
        // blank. equals is called on the returned value, so a real null reference would throw
        // here.
        if (mReservation.getReceiveUserName().equals("null")) {
            tv_servicer_name.setText("");
        } else {
            tv_servicer_name.setText(mReservation.getReceiveUserName());
        }

        // The adviser phone icon is hidden both for the text "null" and for an empty number; only
        // the "null" case also blanks the text.
        if (mReservation.getReceiveUserMobile().equals("null")) {
            tv_service_phone.setText("");
            iv_phone_guwen.setVisibility(View.INVISIBLE);
        } else {
            tv_service_phone.setText(mReservation.getReceiveUserMobile());
            if (mReservation.getReceiveUserMobile().equals("")) {
                iv_phone_guwen.setVisibility(View.INVISIBLE);
            }
        }
        if (mReservation.getEstCplTime().equals("null")) {
            tv_ok_time.setText("");
        } else {
            // Keeps the first 16 characters, which turns a yyyy-MM-dd HH:mm:ss value into
            // yyyy-MM-dd HH:mm. This check uses > 16 while the arrival and completion times use >=
            // 16; both show a 16-character string unchanged.
            if (mReservation.getEstCplTime().length() > 16) {
                tv_ok_time.setText(mReservation.getEstCplTime().substring(0, 16));
            } else tv_ok_time.setText(mReservation.getEstCplTime());
        }
        // A negative mileage means no live reading; the text becomes a link to AddVehicleActivity
        // instead of a distance.
        if (mReservation.getMile() < 0) {
            tv_car_mileage.setText("接入平台后显示实时里程，点击接入");
            tv_car_mileage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SubmitAppointmentActivity.this, AddVehicleActivity.class);
                    // Passes mVehicleList as it is at click time, which is null if the vehicle
                    // reply has not arrived yet.
                    i.putExtra("vehicleList", mVehicleList);
                    startActivity(i);
                }
            });
        } else {

            // Mileage is stored in tenths of a kilometre, so 12345 becomes 1234.5 and is shown as
            // "1234.5km". String.format uses the default locale, so the decimal separator follows
            // the device.
            String mile = String.format("%.1f", ((float) mReservation.getMile()) / 10);
            tv_car_mileage.setText(mile + "km");
        }
        tv_company.setText(mReservation.getOname());
        tv_phone.setText(mReservation.getOmobiles());
        tv_address.setText(mReservation.getOaddr());
        tv_service_detail.setText(mReservation.getUserveRemark());

        String state = "";
        int status = 0;
        if (mReservation != null) {
            status = mReservation.getStatus();
        }
        // Maps the numeric status to a label, and the branches below compare labels rather than
        // numbers. A code outside -3..5 leaves state as "", so none of the branches changes the
        // layout.
        switch (status) {
            case -3:
                state = "未到店";
                break;
            case -2:
                state = "已取消";
                break;
            case -1:
                state = "被拒绝";
                break;
            case 0:
                state = "待受理";
                break;
            case 1:
                state = "待出发";
                break;
            case 2:
                state = "待服务";
                break;
            case 3:
                state = "待评价";
                break;
            case 4:
                state = "已完成";
                break;
            case 5:
                state = "服务中";
                break;
        }
        if (state != null) {
            // Pending acceptance: the button turns into a greyed prompt, and the staff name and
            // phone rows are hidden. The button is not disabled, but submitServer has no branch
            // for status 0, so a tap does nothing.
            if (state.equals("待受理")) {
                rl_yugu_ok_time.setVisibility(View.GONE);
                btn_submit.setText("预约已提交，请等待受理");
                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                btn_submit.setTextColor(getResources().getColor(R.color.red));
                rl_reservicerPhone.setVisibility(View.GONE);
                rl_reservicer.setVisibility(View.GONE);
            } else if (state.equals("待出发")) {//待到店
                //是否填过评价,没时开放的按钮
                if (!isNew) {
                    for (int i = 0; i < userFeedBackReplyList.size(); i++) {
                        long uid = userFeedBackReplyList.get(i).getUid();
                        long id = mReservation.getId();
                        if (id == (uid)) {
                            if (intentStatus == mReservation.getStatus()) {
                                btn_submit.setBackgroundResource(R.drawable.rule_bg2);
                                btn_submit.setEnabled(true);
                            } else {
                                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                                btn_submit.setTextColor(getResources().getColor(R.color.red));
                                btn_submit.setEnabled(false);
                            }
                        }
                    }
                }
                // Marks the first step of the progress row as reached. Each later status colours
                // more arrow and circle pairs red, and 已完成 colours all five.
                rl_yugu_ok_time.setVisibility(View.GONE);

                // Status 1 waits for the owner to confirm arrival; a tap goes to the status 1
                // branch of submitServer.
                btn_submit.setText("若您已到达门店请点击确认");
                iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_check.setImageResource(R.drawable.iv_red_circle);
            } else if (state.equals("待服务")) {//待完工
                // Status 2 gets the same look that submitServer applies after a confirmed arrival:
                // the arrival time can no longer be edited and the cancel button is hidden.
                btn_submit.setText("等待服务");
                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                btn_submit.setTextColor(getResources().getColor(R.color.red));
                iv_editor_time.setVisibility(View.GONE);
                iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_check.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
                btn_cancel_service.setVisibility(View.INVISIBLE);
                rl_yugu_ok_time.setVisibility(View.GONE);
            } else if (state.equals("服务中")) {//待完工
                // Status 5 is the only branch that makes the estimated completion row visible; the
                // step marked rescuing is coloured in addition to check and arrival.
                rl_yugu_ok_time.setVisibility(View.VISIBLE);
                btn_submit.setText("服务中");
                iv_editor_time.setVisibility(View.GONE);
                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                btn_submit.setTextColor(getResources().getColor(R.color.red));
                iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_check.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
                btn_cancel_service.setVisibility(View.INVISIBLE);
            } else if (state.equals("待评价")) {
                //是否评价过，如果评价过并且，true或者false将需要重新评价的按钮显示出来，如果没有评价过则显示常规按钮
                if (!isNew) {
                    // Same stored-reply check as in the 待出发 branch; isOwner is read but does not
                    // affect the outcome.
                    for (int i = 0; i < userFeedBackReplyList.size(); i++) {
                        long isOwner = userFeedBackReplyList.get(i).getIsOwner();
                        long uid = userFeedBackReplyList.get(i).getUid();
                        long id = mReservation.getId();
                        if (id == (uid)) {
                            if (intentStatus == mReservation.getStatus()) {
                                btn_submit.setBackgroundResource(R.drawable.rule_bg2);
                                btn_submit.setEnabled(true);
                            } else {
                                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                                btn_submit.setTextColor(getResources().getColor(R.color.red));
                                btn_submit.setEnabled(false);
                            }
                        }
                    }
                }

                // Completed states reuse tv_service_time for the actual arrival time and
                // tv_ok_time for the completion time. Each is cut to 16 characters when at least
                // that long, and the "null" text becomes blank.
                rl_arrive_time.setVisibility(View.VISIBLE);

                iv_editor_time.setVisibility(View.INVISIBLE);
                tv_over_time.setText("到店时间");

                if (mReservation.getArrivalTime().equals("null")) {
                    tv_service_time.setText("");
                } else {
                    if (mReservation.getArrivalTime().length() >= 16) {
                        tv_service_time.setText(mReservation.getArrivalTime().substring(0, 16));
                    } else tv_service_time.setText(mReservation.getArrivalTime());
                }
                ok_time.setText("完工时间");
                if (mReservation.getCompletionTime().equals("null")) {
                    tv_ok_time.setText("");
                } else {
                    if (mReservation.getCompletionTime().length() >= 16) {
                        tv_ok_time.setText(mReservation.getCompletionTime().substring(0, 16));
                    } else
                        tv_ok_time.setText(mReservation.getCompletionTime());
                }

                rl_address.setVisibility(View.GONE);
                // A tap opens RateServerActivity from submitServer, and the rating result comes
                // back to onActivityResult.
                btn_submit.setText("服务已完成，请点击评价");
                iv_editor_time.setVisibility(View.GONE);
                tv_contants.setVisibility(View.VISIBLE);
                tv_contants_detail.setVisibility(View.VISIBLE);
                iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_check.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
                btn_cancel_service.setVisibility(View.INVISIBLE);
                // The charge label and amount become visible; getMoney fills the amount from the
                // server for this status.
                tv_shoufei.setVisibility(View.VISIBLE);
                tv_get_money_detail.setVisibility(View.VISIBLE);
            } else if (state.equals("已完成")) {
                //是否评价过，如果评价过并且，true或者false将需要重新评价的按钮显示出来，如果没有评价过则显示常规按钮
                if (!isNew) {
                    // Same stored-reply check as in the 待出发 branch.
                    for (int i = 0; i < userFeedBackReplyList.size(); i++) {
                        long isOwner = userFeedBackReplyList.get(i).getIsOwner();
                        long uid = userFeedBackReplyList.get(i).getUid();
                        long id = mReservation.getId();
                        if (id == (uid)) {
                            if (intentStatus == mReservation.getStatus()) {
                                btn_submit.setBackgroundResource(R.drawable.rule_bg2);
                                btn_submit.setEnabled(true);
                            } else {
                                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                                btn_submit.setTextColor(getResources().getColor(R.color.red));
                                btn_submit.setEnabled(false);
                            }
                        }
                    }
                }
                rl_address.setVisibility(View.GONE);
                rl_arrive_time.setVisibility(View.VISIBLE);

                iv_editor_time.setVisibility(View.INVISIBLE);
                tv_over_time.setText("到店时间");
                if (mReservation.getArrivalTime().equals("null")) {
                    tv_service_time.setText("");
                } else {
                    if (mReservation.getArrivalTime().length() >= 16) {
                        tv_service_time.setText(mReservation.getArrivalTime().substring(0, 16));
                    } else tv_service_time.setText(mReservation.getArrivalTime());
                }
                ok_time.setText("完工时间");
                if (mReservation.getCompletionTime().equals("null")) {
                    tv_ok_time.setText("");
                } else {
                    if (mReservation.getCompletionTime().length() >= 16) {
                        tv_ok_time.setText(mReservation.getCompletionTime().substring(0, 16));
                    } else
                        tv_ok_time.setText(mReservation.getCompletionTime());
                }
                tv_shoufei.setVisibility(View.VISIBLE);
                tv_get_money_detail.setVisibility(View.VISIBLE);

                // A tap fetches the stored rating in submitServer and opens it read-only in
                // RateServerActivity.
                btn_submit.setText("已评价，点击查看评价详情");
                iv_editor_time.setVisibility(View.GONE);
                tv_contants.setVisibility(View.VISIBLE);
                tv_contants_detail.setVisibility(View.VISIBLE);
                iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_check.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
                iv_arrow_rescuing.setImageResource(R.drawable.iv_string_right_jiantou_red);
                iv_circle_rescuing.setImageResource(R.drawable.iv_red_circle);
                btn_cancel_service.setVisibility(View.INVISIBLE);
            } else if (state.equals("被拒绝")) {
                //是否评价过，如果评价过并且，true或者false将需要重新评价的按钮显示出来，如果没有评价过则显示常规按钮
                if (!isNew) {
                    // Same stored-reply check as in the 待出发 branch.
                    for (int i = 0; i < userFeedBackReplyList.size(); i++) {
                        long isOwner = userFeedBackReplyList.get(i).getIsOwner();
                        long uid = userFeedBackReplyList.get(i).getUid();
                        long id = mReservation.getId();
                        if (id == (uid)) {
                            if (intentStatus == mReservation.getStatus()) {
                                btn_submit.setBackgroundResource(R.drawable.rule_bg2);
                                btn_submit.setEnabled(true);
                            } else {
                                btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                                btn_submit.setTextColor(getResources().getColor(R.color.red));
                                btn_submit.setEnabled(false);
                            }
                        }
                    }
                }

                // A rejected appointment hides the progress row and shows the station's remark as
                // the reason. The button rebooks through the status -1 branch of submitServer.
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("再次预约");
                rl_state_process.setVisibility(View.INVISIBLE);
                tv_reject.setVisibility(View.VISIBLE);
                tv_reject_reason.setVisibility(View.VISIBLE);
                tv_reject_reason.setText("拒绝理由：" + mReservation.getOserveRemark());
                tv_contants.setVisibility(View.INVISIBLE);
                tv_contants_detail.setVisibility(View.INVISIBLE);
                iv_editor_time.setVisibility(View.INVISIBLE);
                btn_cancel_service.setVisibility(View.INVISIBLE);
                rl_yugu_ok_time.setVisibility(View.GONE);
            } else if (state.equals("已取消")) {
                // Cancelled and no-show appointments hide the submit, cancel and edit-time
                // controls, and show only a message in tv_reject.
                rl_yugu_ok_time.setVisibility(View.GONE);

                rl_state_process.setVisibility(View.INVISIBLE);
                tv_reject.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.INVISIBLE);
                tv_contants.setVisibility(View.INVISIBLE);
                tv_contants_detail.setVisibility(View.INVISIBLE);
                iv_editor_time.setVisibility(View.INVISIBLE);
                btn_cancel_service.setVisibility(View.INVISIBLE);
                tv_reject.setText("预约已取消");
            } else if (state.equals("未到店")) {
                rl_yugu_ok_time.setVisibility(View.GONE);

                rl_state_process.setVisibility(View.INVISIBLE);
                tv_reject.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.INVISIBLE);
                tv_contants.setVisibility(View.INVISIBLE);
                tv_contants_detail.setVisibility(View.INVISIBLE);
                iv_editor_time.setVisibility(View.INVISIBLE);
                btn_cancel_service.setVisibility(View.INVISIBLE);
                tv_reject.setText("您超时未到店");
            }
        }
    }

    /**
     * True only when the Intent carried fromMyAppointment as true; it then skips the stored-reply
     * checks in getData.
     */
    private boolean isNew;

    private void initUI() {
        // Label of the time row; getData relabels it 到店时间 for statuses 3 and 4.
        tv_over_time = (TextView) findViewById(R.id.textView14);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_arrive_time = (RelativeLayout) findViewById(R.id.rl_arrive_time);
        rl_yugu_ok_time = (RelativeLayout) findViewById(R.id.rl_yugu_ok_time);
        tv_shoufei = (TextView) findViewById(R.id.tv_shoufei);
        tv_get_money_detail = (TextView) findViewById(R.id.tv_get_money_detail);

        iv_phone_guwen = (ImageView) findViewById(R.id.iv_phone_guwen);

        tv_ok_time = (TextView) findViewById(R.id.tv_ok_time);
        ok_time = (TextView) findViewById(R.id.ok_time);

        rl_reservicerPhone = (RelativeLayout) findViewById(R.id.rl_reservicerPhone);
        rl_reservicer = (RelativeLayout) findViewById(R.id.rl_reservicer);

        tv_servicer_name = (TextView) findViewById(R.id.tv_servicer_name);
        tv_service_phone = (TextView) findViewById(R.id.tv_servicePhone);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_car_mileage = (TextView) findViewById(R.id.tv_car_mileage);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_appoint_num = (TextView) findViewById(R.id.tv_appoint_num);
        tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        iv_guide.setOnClickListener(this);
        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        // A longer estimated arrival is shown cut to minutes and also parsed in full into
        // chooseSecond, so the picker opens at it. A shorter value is shown as is, and
        // chooseSecond keeps its two-hour default. getData later overwrites this text with the
        // actual arrival time for statuses 3 and 4.
        if (mReservation.getEstArrTime().length() > 16) {
            tv_service_time.setText(mReservation.getEstArrTime().subSequence(0, 16) + "前到店");
            chooseSecond = GpsUtils.getMillilsFormDateTime(mReservation.getEstArrTime().toString());
        } else {
            tv_service_time.setText(mReservation.getEstArrTime() + "前到店");
        }
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_editor_time = (ImageView) findViewById(R.id.iv_editor_time);
        iv_editor_time.setOnClickListener(this);
        tv_contants = (TextView) findViewById(R.id.tv_contants);
        tv_contants_detail = (TextView) findViewById(R.id.tv_contants_detail);
        // Shows the station's remark, the same field used as the rejection reason in getData.
        tv_contants_detail.setText(mReservation.getOserveRemark());

        //箭头状态
        iv_arrow_check = (ImageView) findViewById(R.id.iv_arrow_check);
        iv_circle_check = (ImageView) findViewById(R.id.iv_circle_check);
        iv_arrow_arrival = (ImageView) findViewById(R.id.iv_arrow_arrival);
        iv_circle_arrival = (ImageView) findViewById(R.id.iv_circle_arrival);
        iv_arrow_finish = (ImageView) findViewById(R.id.iv_arrow_finish);
        iv_circle_finish = (ImageView) findViewById(R.id.iv_circle_finish);
        iv_arrow_rate = (ImageView) findViewById(R.id.iv_arrow_rate);
        iv_circle_rate = (ImageView) findViewById(R.id.iv_circle_rate);
        iv_arrow_rescuing = (ImageView) findViewById(R.id.iv_arrow_rescuing);
        iv_circle_rescuing = (ImageView) findViewById(R.id.iv_circle_rescuing);

        //取消状态显示已经取消
        rl_state_process = (RelativeLayout) findViewById(R.id.rl_state_process);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_reject_reason = (TextView) findViewById(R.id.tv_reject_reason);
        btn_cancel_service = (Button) findViewById(R.id.tv_cancel_service);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_service_detail = (TextView) findViewById(R.id.tv_service_detail);
        tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        ArrayList<String> intList = new ArrayList<String>();
        // Each code is tested as a substring, so labels always come out in the order 保养, 维修, 保修,
        // 事故车, whatever order the codes have in the string. For example, "2,0" gives 保养 then 保修,
        // and a code like "10" counts as both 1 and 0. The list is then passed to
        // GpsUtils.arrayToString with "," as separator.
        if (mReservation.getServeType().contains("0")) {
            intList.add("保养");
        }
        if (mReservation.getServeType().contains("1")) {
            intList.add("维修");
        }
        if (mReservation.getServeType().contains("2")) {
            intList.add("保修");
        }
        if (mReservation.getServeType().contains("3")) {
            intList.add("事故车");
        }
        String arrayToString = GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(intList), ",");

        tv_service_type.setText(arrayToString);
        // Only a rejected appointment makes the rejection text clickable; the click calls jumpTry.
        if (mReservation.getStatus() == -1) {
            tv_reject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpTry();
                }
            });
        }

    }


    /**
     * Closes the screen; the View parameter gives it the click-handler signature.
     */
    public void back(View v) {
        finish();
    }

    public void cancelServer(View v) {
        // Asks for confirmation first. Confirming sends status -2, the code getData labels 已取消; a
        // plain dismissal does nothing.
        String mMsgHint = getResources().getString(R.string.is_cancel_appoint_server);
        DialogView dv = new DialogView(SubmitAppointmentActivity.this,
                new DialogView.ConfirmListener() {

                    @Override
                    public void onClick() {
                        // The progress dialog is shown before the request, and the callback
                        // dismisses it before looking at the result.
                        showDialog("正在提交数据");

                        UpdateReservationProtocol.getInstance().updateReservation2(mReservation.getId(), (byte) -2, new Informer() {
                            public void informer(final int ret, final AppType act) throws IOException {
                                dismissDialog();
                                if (act == null && 400 == ret) {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                } else if (ret == 0) {
                                    DnAck loginResult = (DnAck) act;
                                    if (loginResult != null && loginResult.getRc() == 0) {
                                        WarningView warningView = new WarningView();
                                        // On success the screen closes after the toast; failures
                                        // toast and leave the screen open.
                                        warningView.toast(SubmitAppointmentActivity.this, "预约取消成功");
                                        finish();
                                    } else {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(SubmitAppointmentActivity.this, loginResult.getErrMsg());
                                    }
                                } else {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                }
                            }
                        });
                    }
                }, new DialogView.CancelListener() {

                    @Override
                    public void onClick() {
                    }
                }, mMsgHint);
        dv.show();
        dv.setConfirmBtnText(R.string.confirm);
    }

    public void submitServer(View v) {
        // Status 3 opens the rating form with request code 8, and onActivityResult reacts only to
        // code 8 with result 9. Statuses without a branch here, such as 0, 2 and 5, ignore the
        // tap.
        if (mReservation.getStatus() == 3) {
            Intent intent = new Intent();
            intent.putExtra("Reservation", mReservation);
            intent.setClass(SubmitAppointmentActivity.this, RateServerActivity.class);
            startActivityForResult(intent, 8);
        } else if (mReservation.getStatus() == 1) {
            // Status 1: after confirmation, sends status 2 to record that the owner has arrived.
            String mMsgHint = getResources().getString(R.string.is_arrival);
            DialogView dv = new DialogView(SubmitAppointmentActivity.this,
                    new DialogView.ConfirmListener() {

                        @Override
                        public void onClick() {
                            showDialog("正在提交数据");
                            UpdateReservationProtocol.getInstance().updateReservation2(mReservation.getId(), (byte) 2, new Informer() {
                                public void informer(final int ret, final AppType act) throws IOException {
                                    dismissDialog();
                                    if (act == null && 400 == ret) {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                    } else if (ret == 0) {
                                        DnAck loginResult = (DnAck) act;
                                        if (loginResult != null && loginResult.getRc() == 0) {
                                            // Updates the local copy to 2 and applies the 待服务
                                            // layout from getData without reloading. Status 2 has
                                            // no branch in this method, so later taps do nothing.
                                            mReservation.setStatus((byte) 2);
                                            btn_submit.setText("等待服务");
                                            btn_submit.setBackgroundResource(R.drawable.bg_unpress);
                                            btn_submit.setTextColor(getResources().getColor(R.color.red));
                                            iv_editor_time.setVisibility(View.GONE);
                                            iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
                                            iv_circle_check.setImageResource(R.drawable.iv_red_circle);
                                            iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
                                            iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
                                            btn_cancel_service.setVisibility(View.INVISIBLE);
                                        } else {
                                            WarningView warningView = new WarningView();
                                            // Unlike the cancel flow, this shows both the rc and
                                            // the server message.
                                            warningView.toast(SubmitAppointmentActivity.this, loginResult.getRc(), loginResult.getErrMsg());
                                        }
                                    } else {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                    }
                                }
                            });
                        }
                    }, new DialogView.CancelListener() {

                        @Override
                        public void onClick() {
                        }
                    }, mMsgHint);
            dv.show();
            dv.setConfirmBtnText(R.string.confirm);
        } else if (mReservation.getStatus() == 4) {
            // Status 4: fetches the remarks by reservation id and opens the first one read-only;
            // an empty list opens nothing and shows no message.
            showDialog("正在查询评价详情");
            GetReservationRemarkProtocol.getInstance()
                    .getReservation(mReservation.getId(), new Informer() {

                        @Override
                        public void informer(int ret, AppType act) throws IOException {
                            dismissDialog();
                            if (act == null && 400 == ret) {
                                WarningView warningView = new WarningView();
                                warningView.toast(SubmitAppointmentActivity.this, ret, null);
                            } else if (ret == 0) {
                                DnGetReservationRemarkProtocol loginResult = (DnGetReservationRemarkProtocol) act;
                                if (loginResult != null && loginResult.getRc() == 0) {
                                    if (loginResult.getRemarks().size() > 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("is_rate", "yes");
                                        // The cast selects the Serializable overload of putExtra,
                                        // so the remark object must implement Serializable or this
                                        // line throws ClassCastException.
                                        intent.putExtra("Remark", (Serializable) loginResult.getRemarks().get(0));
                                        intent.setClass(
                                                SubmitAppointmentActivity.this,
                                                RateServerActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(SubmitAppointmentActivity.this, loginResult.getRc(), loginResult.getErrMsg());
                                }

                            } else {
                                WarningView warningView = new WarningView();
                                warningView.toast(SubmitAppointmentActivity.this, ret, null);
                            }
                        }

                    });
        } else if (mReservation.getStatus() == -1) {
            Intent intent = new Intent();
            // The reservation is passed under the key "mReservation", not the "Reservation" key
            // used for RateServerActivity and read by this screen.
            intent.putExtra("mReservation", mReservation);
            intent.setClass(this, ServiceAppointmentActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_editor_time:
                // Changing the arrival time first asks for confirmation; only confirming builds
                // and shows the picker.
                String mMsgHint = getResources().getString(R.string.again_choose_time);
                DialogView dv = new DialogView(SubmitAppointmentActivity.this,
                        new DialogView.ConfirmListener() {

                            @Override
                            public void onClick() {

                                // Built fresh here so its bounds use the current time; the result
                                // arrives in onDateSet.
                                timepickerSetting();
                                mDialogAll.show(getSupportFragmentManager(), "all");
                            }

                        }, new DialogView.CancelListener() {

                    @Override
                    public void onClick() {
                    }
                }, mMsgHint);
                dv.show();
                dv.setConfirmBtnText(R.string.confirm);

                break;
            case R.id.iv_guide:
                int olat = mReservation.getOlat();
                int olon = mReservation.getOlon();
                // Both coordinates must be non-zero; a station with either one at 0 is treated as
                // not having reported a location.
                if (olat != 0 && olon != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("Reserve", mReservation);
                    intent.setClass(SubmitAppointmentActivity.this, GuideActivity.class);
                    startActivity(intent);
                } else {
                    WarningView warningView = new WarningView();
                    warningView.toast(this, "此服务站还未上报位置，请联系服务站工作人员。");
                }

                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // GpsUtils formats the picked time into the string that is sent and later displayed.
        final String text = GpsUtils.getDateTimeFormMillils(millseconds);
        showDialog("正在提交数据");
        UpdateReservationProtocol.getInstance()
                .updateReservationTime(false,mReservation.getId(), text,
                        new Informer() {
                            @Override
                            public void informer(int ret, AppType act) throws IOException {
                                dismissDialog();
                                if (act == null && 400 == ret) {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                } else if (ret == 0) {
                                    DnAck loginResult = (DnAck) act;
                                    if (loginResult != null && loginResult.getRc() == 0) {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(SubmitAppointmentActivity.this, "到店时间修改成功");
                                        // Stored only on success, so the next picker opens at the
                                        // accepted time; after a failure it keeps the previous
                                        // value.
                                        chooseSecond = millseconds;
                                        String time;
                                        // Cut to minutes the same way as the estimated arrival in
                                        // initUI.
                                        if (text.length() > 16) {
                                            time = text.substring(0, 16);
                                        } else time = text;
                                        tv_service_time.setText(time + "前到店");
                                    } else {
                                        WarningView warningView = new WarningView();
                                        warningView.toast(SubmitAppointmentActivity.this, loginResult.getRc(), loginResult.getErrMsg());
                                    }
                                } else {
                                    WarningView warningView = new WarningView();
                                    warningView.toast(SubmitAppointmentActivity.this, ret, null);
                                }
                            }

                        });

    }

    public void jumpTry() {
    }

    /**
     * 拨打服务站电话！
     *
     * @param v
     */
    public void callPhone(View v) {
        // ACTION_DIAL opens the dialer with the station number filled in but does not place the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mReservation.getOmobiles());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 拨打服务站咨询工作人员电话！
     *
     * @param v
     */
    public void callPhoneGuwen(View v) {
        // Same as callPhone, but uses the adviser's number; getData hides the adviser icon when
        // that number is "null" or empty.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mReservation.getReceiveUserMobile());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Receives the reply to the vehicle list request sent from getData and stores the vehicles for
     * the mileage link.
     */
    private class GetVehiclesInformer implements Informer {

        @Override
        public void informer(int ack, AppType act) throws IOException {
            // dismissDialog only acts when the shared progress dialog exists and is showing.
            dismissDialog();
            // The old list is emptied first, so after a failed reply mVehicleList is empty rather
            // than stale; a successful reply replaces the reference.
            if (mVehicleList != null) {
                mVehicleList.clear();
            }

            // A 400 with no payload toasts the code.
            if (act == null && 400 == ack) {
                WarningView warningView = new WarningView();
                warningView.toast(SubmitAppointmentActivity.this,
                        ack, null);
            }
            if (ack == 0) {
                DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol) act;

                if (dnVehicle2Protocol != null
                        && dnVehicle2Protocol.getRc() == 0) {
                    // Keeps the protocol's list object itself; a later reply clears it before
                    // replacing it.
                    mVehicleList = dnVehicle2Protocol.getVehicles();
                } else {
                    WarningView warningView = new WarningView();
                    warningView.toast(SubmitAppointmentActivity.this,
                            dnVehicle2Protocol.getRc(),
                            dnVehicle2Protocol.getErrMsg());
                }
            } else {
                WarningView warningView = new WarningView();
                warningView.toast(SubmitAppointmentActivity.this,
                        ack, null);
            }
        }

    }

    /**
     * Charge label shown together with tv_get_money_detail for statuses 3 and 4 and after rating.
     */
    private TextView tv_shoufei;
    /**
     * Label of the completion-time row, switched to 完工时间 for completed states.
     */
    private TextView ok_time;


    /**
     * 评分界面返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the rating screen's reply counts: request code 8 from submitServer with result code
        // 9. It switches the screen to the rated state without reloading.
        if (requestCode == 8 && resultCode == 9) {
            tv_shoufei.setVisibility(View.VISIBLE);
            tv_get_money_detail.setVisibility(View.VISIBLE);

            btn_submit.setText("已评价，点击查看评价详情");
            // Local status 4 makes the next tap in submitServer fetch the rating instead of
            // reopening the form.
            mReservation.setStatus((byte) 4);
            iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
            iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
            // The rest runs only when a result Intent came back. Its "arrayToString" extra uses
            // the same digit codes as getServeType, so the service type row is rebuilt with the
            // mapping from initUI.
            if (data != null) {
                String str = data.getExtras().getString("arrayToString");
                ArrayList<String> intList = new ArrayList<String>();
                if (str.contains("0")) {
                    intList.add("保养");
                }
                if (str.contains("1")) {
                    intList.add("维修");
                }
                if (str.contains("2")) {
                    intList.add("保修");
                }
                if (str.contains("3")) {
                    intList.add("事故车");
                }
                String arrayToString = GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(intList), ",");

                tv_service_type.setText(arrayToString);


                rl_arrive_time.setVisibility(View.VISIBLE);

                iv_editor_time.setVisibility(View.INVISIBLE);
                tv_over_time.setText("到店时间");
                // Unlike getData, these times are shown without being cut to 16 characters.
                if (mReservation.getArrivalTime().equals("null")) {
                    tv_service_time.setText("");
                } else {
                    tv_service_time.setText(mReservation.getArrivalTime());

                }
                ok_time.setText("完工时间");
                if (mReservation.getCompletionTime().equals("null")) {
                    tv_ok_time.setText("");
                } else {
                    tv_ok_time.setText(mReservation.getCompletionTime());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaced in onCreate by the list from UserFeedBackReplyDB before getData reads it.
     */
    private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<>();
    /**
     * Status passed in the Intent; a mismatch with the reservation's status disables the button
     * for matching replies in getData.
     */
    private int intentStatus;

    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Creates the dialog on first use with msg; later calls only show the same dialog again, so
     * its text stays the first call's message. The back key can cancel it, which stops
     * UpdateReservationProtocol, while touches outside cannot.
     */
    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.please_wait), msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UpdateReservationProtocol.getInstance().stopLogin();
                        }
                    });
        } else {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
