/*
 * Shows a service statistics screen for the logged-in user. On creation it reads the login oid,
 * sets up the title bar, asks GetServiceReportProtocol for the counts, and binds the count views.
 * The reply fills the count TextViews and is kept in serviceCount. Tapping a clickable count
 * highlights it, sets the mode flags and points stationList at the matching per-station list of
 * the first agency, which ReportAdaport draws. Tapping a station row opens a PickThreeLineDialog
 * whose column headers and order fields are chosen by the same flags.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.anew.PickDialogListener;
import com.raltaro.anew.PickThreeLineDialog;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.shangdai.reportmodel.GetServiceCount2;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the seven clickable count views. The mode fields below carry
 * the current selection from onClick to both the adapter and the row-click handler.
 */
public class ShangdaiServiceReportActivity extends FragmentActivity implements View.OnClickListener {

    private CommonTitleView mTitle;

    /**
     * Login oid read in onCreate. It is the only argument sent with the count request.
     */
    private long oid;
    /**
     * Starts empty, so the list shows no rows until a count is tapped. onClick then replaces the
     * reference with one of the first agency's station lists, and ReportAdaport reads whatever it
     * points at.
     */
    private List<GetServiceCount2.AgencyListBean.StationUnReservationBean> stationList = new ArrayList<GetServiceCount2.AgencyListBean.StationUnReservationBean>();
    private ProgressDialog mProgressDialog;
    /**
     * Last successful reply. It stays null after a failed or pending request, and every onClick
     * branch checks that before reading agency data.
     */
    private GetServiceCount2 serviceCount;
    private TextView num_dazongcheng_daishenhe, num_vor_weimanzu, num_yuyue_weidaodian, num_jiuyuan_weiwanchengshu, num_jiandingdan_weishenhe, num_tousu_weiguangbi;
    /**
     * mNumBackUnfinish is filled from getUnReapir on success but is not among the views
     * getNoResult resets to "0".
     */
    private TextView num_csi_pingjia, num_danqian_kehu, num_kehu_zhuce, mNumBackUnfinish;
    private PickThreeLineDialog pickDialog;
    private ListView listview_report;
    private ReportAdaport adapter;
    /**
     * Mode flags written only in onClick. Their combination picks the dialog columns in
     * onItemClick and the number format in ReportAdaport.getView.
     */
    private boolean isDanhao;
    private boolean isTousu;
    private boolean isBigTotal;
    private boolean isGrade;
    private boolean mIsBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangdai_service_report);
        // Read before initView, because initView starts the request that sends oid.
        oid = PrefsSys.getLoginOid();
        initView();
    }

    /**
     * Shows the progress dialog, then sends the request. The callback touches the count views
     * assigned in initUI, so it needs initUI to have run before the reply arrives.
     */
    public void checkReport() {
        showDialog("正在查询数据");
        GetServiceReportProtocol.getInstance().AddReservationRemark(oid, new Informer() {
            @Override
            public void informer(int result, AppType obj) throws IOException {
                // Dismissed first, so the dialog closes on every outcome, success or failure.
                dismissDialog();

                // A null object together with result 400 is handled apart from the switch. It
                // shows a toast built from the code and zeroes the counts.
                if (obj == null && 400 == result) {

                    new WarningView().toast(ShangdaiServiceReportActivity.this, result, null);
                    getNoResult();
                } else {
                    switch (result) {
                        case 0:
                            // Result 0 is the only case that reads obj, and it is cast to
                            // GetServiceCount2.
                            GetServiceCount2 loginResult = (GetServiceCount2) obj;
                            // A reply whose rc is non-zero is treated as a failure. It shows the
                            // reply's error message and zeroes the counts.
                            if (loginResult == null || loginResult.getRc() != 0) {
                                new WarningView().toast(ShangdaiServiceReportActivity.this, "" + loginResult.getErrMsg());
                                getNoResult();
                                return;
                            }
                            if (loginResult != null) {
                                // Kept so the count taps can later read the per-agency station
                                // lists from this reply.
                                serviceCount = loginResult;
                                // Concatenating with an empty string turns each count into a
                                // String. An int passed to setText would be taken as a string
                                // resource id instead of shown as text.
                                num_tousu_weiguangbi.setText("" + serviceCount.getUnComplaint());
                                num_jiuyuan_weiwanchengshu.setText("" + serviceCount.getUnRescue());
                                num_vor_weimanzu.setText("" + serviceCount.getUnUrgentOrder());
                                num_yuyue_weidaodian.setText("" + serviceCount.getUnReservation());
                                num_jiandingdan_weishenhe.setText("" + serviceCount.getUnAppraisal());
                                num_dazongcheng_daishenhe.setText("" + serviceCount.getUnBigTotal());
                                num_kehu_zhuce.setText("" + serviceCount.getRegisterNum());
                                num_danqian_kehu.setText("" + serviceCount.getOnlineNum());
                                num_csi_pingjia.setText("" + serviceCount.getCsi());
                                mNumBackUnfinish.setText("" + serviceCount.getUnReapir());
                            }
                            break;
                        // Any non-zero result with a non-null object also ends in a toast with the
                        // code and zeroed counts.
                        default:
                            new WarningView().toast(ShangdaiServiceReportActivity.this, result, null);
                            getNoResult();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Resets the nine counts filled from the reply to "0". The zero text matters, because onClick
     * compares these texts with "0" to decide whether to show the no-details toast.
     */
    private void getNoResult() {
        num_tousu_weiguangbi.setText("0");
        num_jiuyuan_weiwanchengshu.setText("0");
        num_vor_weimanzu.setText("0");
        num_yuyue_weidaodian.setText("0");
        num_jiandingdan_weishenhe.setText("0");
        num_dazongcheng_daishenhe.setText("0");
        num_kehu_zhuce.setText("0");
        num_danqian_kehu.setText("0");
        num_csi_pingjia.setText("0");
    }

    /**
     * The dialog is created once and reused. On later calls it is only shown again, so msg takes
     * effect only on the first call.
     */
    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.please_wait), msg);
            // Back may cancel the dialog, but a touch outside may not. Cancelling calls stopLogin
            // on AddRescueRemarkProtocol.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AddRescueRemarkProtocol.getInstance().stopLogin();
                }
            });
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * The isShowing check makes a second call, or a call before any dialog exists, do nothing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initActionBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        // The title is fixed, the left button closes the activity, and the right button is hidden.
        mTitle.setTitle("服务统计");
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();
    }

    private void initView() {
        initActionBar();
        // checkReport runs before initUI here. The request only sends oid, and its reply needs the
        // views that initUI binds.
        checkReport();
        initUI();
    }

    /**
     * Each count branch does four things. It shows the no-details toast when the count text is
     * "0", moves the orange highlight to the tapped view, sets the mode flags, and points
     * stationList at the first agency's matching list. It then calls notifyDataSetChanged so the
     * adapter rereads stationList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_tousu_weiguangbi:
                // Here the toast does not stop the branch: the flags and station list still switch
                // to this count.
                if (num_tousu_weiguangbi.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }

                // isTousu is true only in this branch. onItemClick uses it to choose the vin,
                // status and duration columns.
                isDanhao = false;
                isTousu = true;
                isBigTotal = false;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.orange);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                // A null serviceCount, from a failed or pending request, leaves the previous
                // stationList and rows in place, while the highlight and flags still change.
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    // Only the first agency's station lists are ever shown. Index 0 is read only
                    // when the agency list is not empty, as in the unfinished-repair case.
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unComplaint();
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.num_jiuyuan_weiwanchengshu:
                if (num_jiuyuan_weiwanchengshu.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }
                // With every flag false, the dialog shows two columns: vin and duration. list2
                // stays empty.
                isDanhao = false;
                isTousu = false;
                isBigTotal = false;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.orange);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unRescue();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.num_vor_weimanzu:
                if (num_vor_weimanzu.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }
                // isDanhao without isBigTotal gives the order number and status columns in the
                // dialog.
                isDanhao = true;
                isTousu = false;
                isBigTotal = false;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.orange);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unUrgentOrder();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.num_yuyue_weidaodian:
                if (num_yuyue_weidaodian.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }
                // Same flag set as the rescue branch, so the dialog again shows vin and duration.
                isDanhao = false;
                isTousu = false;
                isBigTotal = false;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.orange);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unReservation();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.num_jiandingdan_weishenhe:
                if (num_jiandingdan_weishenhe.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }
                // Same flag set as the urgent-order branch, so the dialog shows order number and
                // status.
                isDanhao = true;
                isTousu = false;
                isBigTotal = false;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.orange);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unAppraisal();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.num_dazongcheng_daishenhe:
                if (num_dazongcheng_daishenhe.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                }
                // isDanhao and isBigTotal with mIsBack false gives the three columns order number,
                // status and duration.
                isDanhao = true;
                isTousu = false;
                isBigTotal = true;
                mIsBack = false;
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.orange);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.white);
                isGrade = false;
                if (serviceCount != null && serviceCount.getAgencyList().size() > 0) {
                    GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                    stationList = agencyListBean.getStation_unBigTotal();
                    adapter.notifyDataSetChanged();
                }
                break;
            // Unlike the other branches, the highlight moves before the zero check. When the text
            // is "0", the flags and stationList keep the earlier selection.
            case R.id.num_back_unfinish:
                num_tousu_weiguangbi.setBackgroundResource(R.drawable.white);
                num_jiuyuan_weiwanchengshu.setBackgroundResource(R.drawable.white);
                num_vor_weimanzu.setBackgroundResource(R.drawable.white);
                num_yuyue_weidaodian.setBackgroundResource(R.drawable.white);
                num_jiandingdan_weishenhe.setBackgroundResource(R.drawable.white);
                num_dazongcheng_daishenhe.setBackgroundResource(R.drawable.white);
                num_kehu_zhuce.setBackgroundResource(R.drawable.white);
                num_danqian_kehu.setBackgroundResource(R.drawable.white);
                num_csi_pingjia.setBackgroundResource(R.drawable.white);
                mNumBackUnfinish.setBackgroundResource(R.drawable.orange);
                if (mNumBackUnfinish.getText().toString().equals("0")) {
                    new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                } else {
                    // This is the only branch that sets mIsBack. The full combination switches
                    // ReportAdaport to the completion-rate display and onItemClick to the repair
                    // columns.
                    isDanhao = true;
                    isTousu = false;
                    isBigTotal = true;
                    mIsBack = true;
                    isGrade = false;
                    if (serviceCount != null) {
                        if (serviceCount.getAgencyList().size() > 0) {
                            GetServiceCount2.AgencyListBean agencyListBean = serviceCount.getAgencyList().get(0);
                            stationList = agencyListBean.getStation_unReapir();
                            // An empty list shows the toast and is cleared before the adapter
                            // refreshes, so the list view ends up with no rows.
                            if (stationList.size() == 0) {
                                new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                                stationList.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                // any station without repair sub-orders empties the whole list
                                for (int k = 0; k < stationList.size(); k++) {
                                    // For example, with stations whose sub-order counts are 3 and
                                    // 0, the loop reaches the second station, clears the list,
                                    // refreshes and returns.
                                    if (stationList.get(k).getReapirSonNum() == 0) {
                                        new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                                        stationList.clear();
                                        adapter.notifyDataSetChanged();
                                        // The return leaves onClick at once. Nothing after the
                                        // switch would run anyway, so it only skips the remaining
                                        // stations.
                                        return;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // When serviceCount holds no agencies, only a toast is shown and
                            // stationList is left as it was.
                            new WarningView().toast(ShangdaiServiceReportActivity.this, "没有相关明细");
                        }
                    }
                }

                break;
        }
    }

    /**
     * Hold the three dialog columns from the latest row tap, converted from the lists built in
     * onItemClick.
     */
    String[] rescuerName, rescuerName2, rescuerName3;

    /**
     * Binds the count views and registers this activity as their click listener. It then attaches
     * the adapter and the row-click handler that builds the detail dialog.
     */
    private void initUI() {
        num_tousu_weiguangbi = (TextView) findViewById(R.id.num_tousu_weiguangbi);
        num_tousu_weiguangbi.setOnClickListener(this);
        num_jiuyuan_weiwanchengshu = (TextView) findViewById(R.id.num_jiuyuan_weiwanchengshu);
        num_jiuyuan_weiwanchengshu.setOnClickListener(this);
        num_vor_weimanzu = (TextView) findViewById(R.id.num_vor_weimanzu);
        num_vor_weimanzu.setOnClickListener(this);
        num_yuyue_weidaodian = (TextView) findViewById(R.id.num_yuyue_weidaodian);
        num_yuyue_weidaodian.setOnClickListener(this);
        num_jiandingdan_weishenhe = (TextView) findViewById(R.id.num_jiandingdan_weishenhe);
        num_jiandingdan_weishenhe.setOnClickListener(this);
        num_dazongcheng_daishenhe = (TextView) findViewById(R.id.num_dazongcheng_daishenhe);
        num_dazongcheng_daishenhe.setOnClickListener(this);
        mNumBackUnfinish = (TextView) findViewById(R.id.num_back_unfinish);
        mNumBackUnfinish.setOnClickListener(this);

        // These three counts are bound for display only. They get no click listener, so onClick
        // never sees their ids.
        num_kehu_zhuce = (TextView) findViewById(R.id.num_kehu_zhuce);
        num_danqian_kehu = (TextView) findViewById(R.id.num_danqian_kehu);
        num_csi_pingjia = (TextView) findViewById(R.id.num_csi_pingjia);
        listview_report = (ListView) findViewById(R.id.listview_report);
        // The adapter reads stationList each time, so later reassignments show up after
        // notifyDataSetChanged.
        adapter = new ReportAdaport();
        listview_report.setAdapter(adapter);
        listview_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail dialog opens only while isGrade is false. Every onClick branch that
                // changes the selection sets it false.
                if (!isGrade) {
                    // position indexes the current stationList, the same list the adapter used to
                    // draw the tapped row.
                    List<GetServiceCount2.AgencyListBean.StationUnReservationBean.OrdersBean> orders = stationList.get(position).getOrders();
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> list2 = new ArrayList<>();
                    ArrayList<String> list3 = new ArrayList<>();
                    // Each column list starts with one header entry, followed by one entry per
                    // order. For example, two orders give three entries per column, with the
                    // header row first.
                    if (isDanhao) {
                        if (isBigTotal) {
                            if (!mIsBack) {
                                list.add("单号");
                                list2.add("状态");
                                list3.add("时长（小时）");
                                for (int j = 0; j < orders.size(); j++) {
                                    list.add(orders.get(j).getSno());
                                    list2.add(orders.get(j).getStatus());
                                    list3.add(orders.get(j).getDuration());
                                }
                            } else {
                                list.add("返修通知单号");
                                list2.add("未完成数");
                                list3.add("完成率");
                                for (int j = 0; j < orders.size(); j++) {
                                    list.add("" + orders.get(j).getReapirSno());
                                    list2.add("" + orders.get(j).getUnReapir());
                                    // The stored rate is divided by 100 before formatting. For
                                    // example, 85 is passed to decimalToPercent as 0.85.
                                    list3.add("" + GpsUtils.decimalToPercent(orders.get(j).getReapirCompletionRate() / 100.0F));
                                }
                            }
                        } else {
                            // list2 stays empty here, and status is placed in the third column
                            // beside the order number.
                            list.add("单号");
                            list3.add("状态");
                            for (int j = 0; j < orders.size(); j++) {
                                list.add(orders.get(j).getSno());
                                list3.add(orders.get(j).getStatus());
                            }
                        }
                    } else {
                        // Without isDanhao, the first column is the vin. Only the complaint
                        // selection (isTousu) adds status as the middle column.
                        if (isTousu) {
                            list.add("底盘号");
                            list2.add("服务类");
                            list3.add("时长（小时)");
                            for (int j = 0; j < orders.size(); j++) {
                                list.add(orders.get(j).getVin());
                                list2.add(orders.get(j).getStatus());
                                list3.add(orders.get(j).getDuration());
                            }
                        } else {
                            list.add("底盘号");
                            list3.add("时长（小时)");
                            for (int j = 0; j < orders.size(); j++) {
                                list.add(orders.get(j).getVin());
                                list3.add(orders.get(j).getDuration());
                            }
                        }
                    }

                    // The lists are converted to arrays and kept in the fields, then converted
                    // back to lists when the dialog is filled below.
                    rescuerName = GpsUtils.getStringArraybyArraylist(list);
                    rescuerName2 = GpsUtils.getStringArraybyArraylist(list2);
                    rescuerName3 = GpsUtils.getStringArraybyArraylist(list3);
                    // The listener's methods have empty bodies, so the dialog's buttons and item
                    // taps trigger no action in this activity.
                    pickDialog = new PickThreeLineDialog(ShangdaiServiceReportActivity.this, "服务站明细", new PickDialogListener() {

                        @Override
                        public void onRightBtnClick() {

                        }

                        @Override
                        public void onListItemLongClick(int position, String string) {

                        }

                        @Override
                        public void onListItemClick(int position, String string) {

                        }

                        @Override
                        public void onLeftBtnClick() {

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    pickDialog.show();
                    // Passes the header-plus-orders columns. When a mode left list2 empty, the
                    // second list holds no entries.
                    pickDialog.initListViewData(GpsUtils.getArraylistbyStringArray(rescuerName), GpsUtils.getArraylistbyStringArray(rescuerName2), GpsUtils.getArraylistbyStringArray(rescuerName3));
                }
            }
        });
    }

    /**
     * Draws one row per entry of stationList with the station name and a number. The row count
     * always follows the current stationList reference.
     */
    class ReportAdaport extends BaseAdapter {

        @Override
        public int getCount() {
            return stationList.size();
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
            // A new row is inflated on every call and convertView is not used, so no recycled row
            // can carry text from another mode.
            View v = getLayoutInflater().inflate(R.layout.listitem_service_report, null);
            TextView tv_station_name = (TextView) v.findViewById(R.id.tv_station_name);
            tv_station_name.setText(stationList.get(position).getStationName());
            TextView tv_station_num = (TextView) v.findViewById(R.id.tv_station_num);
            // This combination arises only after the unfinished-repair tap, because that is the
            // only place mIsBack is set true.
            if (isBigTotal && isDanhao && mIsBack && !isTousu) {
                if (stationList.get(position).getReapirSonNum() == 0) {
                    tv_station_num.setText("100%");
                } else {
                    // A station's completion is (sub-orders minus unfinished) divided by
                    // sub-orders, rounded to two places. For example, 4 sub-orders with 1
                    // unfinished gives 3 / 4 = 0.75, shown through decimalToPercent. A station
                    // without sub-orders shows 100%, as there is nothing to divide by.
                    int doneNum = stationList.get(position).getReapirSonNum() - stationList.get(position).getNum();
                    double rate = GpsUtils.div(doneNum, stationList.get(position).getReapirSonNum(), 2);
                    tv_station_num.setText(GpsUtils.decimalToPercent(rate));
                }
            } else {
                // Every other mode shows the station's raw num value.
                tv_station_num.setText("" + stationList.get(position).getNum());
            }
            return v;
        }
    }
}
