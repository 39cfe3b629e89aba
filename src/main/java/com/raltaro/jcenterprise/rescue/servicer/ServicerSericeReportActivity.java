/*
 * Shows a service statistics screen for the logged-in account. On creation it requests a
 * GetServiceCount2 summary for the stored login oid and writes its ten totals into counters; seven
 * of those counters are clickable. Clicking one highlights it orange, turns the other nine white,
 * refills stationList with the agencies whose matching per-agency count is nonzero, and tells
 * ReportAdaport to redraw. The mIsBack flag is set in onClick and read by the adapter: it decides
 * whether a row shows the agency's count or its repair completion rate. Clicks do nothing until a
 * successful response has stored serviceCount.
 */
package com.raltaro.jcenterprise.rescue.servicer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.shangdai.GetServiceReportProtocol;
import com.raltaro.jcenterprise.shangdai.reportmodel.GetServiceCount2;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every clickable counter, so a single onClick dispatches on the
 * clicked view's id.
 */
public class ServicerSericeReportActivity extends FragmentActivity implements View.OnClickListener{
	private TextView num_tousu_weiguangbi;
	private TextView num_jiuyuan_weiwanchengshu;
	private TextView num_vor_weimanzu;
	private TextView num_yuyue_weidaodian;
	private TextView num_jiandingdan_weishenhe;
	private TextView num_dazongcheng_daishenhe;
	private TextView num_kehu_zhuce;
	private TextView num_danqian_kehu;
	private TextView num_csi_pingjia;
	/**
	 * Counter for the "待修复" total; unlike the other clickable counters, its rows show a completion
	 * rate instead of a count.
	 */
	private TextView mNumBackUnfinish;

	private CommonTitleView mTitle;
	/**
	 * Stays null until a response with result 0 and rc 0 arrives; onClick returns early while it
	 * is null.
	 */
	private GetServiceCount2 serviceCount ;
	private ListView listview_report;
	private ReportAdaport adapter;
	private long oid ;
	private boolean isGrade;
	private boolean isTousu;
	private boolean isDanhao;
	/**
	 * True only after the num_back_unfinish counter is clicked; every other clickable counter
	 * resets it to false, and getView reads it for each row.
	 */
	private boolean mIsBack = false;

    /**
     * Backing data for ReportAdaport; each counter click clears it and rebuilds it from
     * serviceCount's agency list.
     */
    private List<OwnerAgency> stationList =new ArrayList<OwnerAgency>();
    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicer_service_report);
		// The stored login oid is the only parameter sent with the report request.
		oid = PrefsSys.getLoginOid();
		initView();
    }
	
	/**
	 * Sends the report request with a blocking progress dialog. The callback fills the counters,
	 * so the TextView fields assigned in initUI must already be set when it runs.
	 */
	public  void checkReport(){
		showDialog("正在查询数据");
		
		GetServiceReportProtocol.getInstance().AddReservationRemark(oid, new Informer() {

			@Override
			public void informer(int result, AppType obj) throws IOException {
				dismissDialog();
				// A null result object with code 400 is shown through WarningView using the
				// numeric code.
				if (obj == null && 400 == result) {
					new WarningView().toast(ServicerSericeReportActivity.this, result,null);
				} else if (result == 0) {
					GetServiceCount2 loginResult = (GetServiceCount2)obj;
					if (loginResult != null && loginResult.getRc() == 0) {
						if (loginResult != null) {
							serviceCount = loginResult;
							// Appending "" turns each number into text. onClick later compares
							// this text with "0" to detect empty categories, so the format must
							// stay a plain number.
							num_tousu_weiguangbi.setText(serviceCount.getUnComplaint()+"");
							num_jiuyuan_weiwanchengshu.setText(serviceCount.getUnRescue()+"");
							num_vor_weimanzu.setText(serviceCount.getUnUrgentOrder()+"");
							num_yuyue_weidaodian.setText(serviceCount.getUnReservation()+"");
							num_jiandingdan_weishenhe.setText(serviceCount.getUnAppraisal()+"");
							num_dazongcheng_daishenhe.setText(serviceCount.getUnBigTotal()+"");
							num_kehu_zhuce.setText(serviceCount.getRegisterNum()+"");
							num_danqian_kehu.setText(serviceCount.getOnlineNum()+"");
							num_csi_pingjia.setText(serviceCount.getCsi()+"");
							mNumBackUnfinish.setText(serviceCount.getUnReapir()+"");
						}
					}else{
						// A reply with a nonzero rc shows the server's error message as a toast.
						new WarningView().toast(ServicerSericeReportActivity.this,loginResult.getErrMsg()+"");
					}
				}else{
					// Any other result code is shown through WarningView by its number.
					new WarningView().toast(ServicerSericeReportActivity.this,result,null);
				}
			}
		});;
	}
	/**
	 * On the first call it creates and shows the dialog with msg. Later calls only re-show the
	 * same dialog, so a different msg passed later is not displayed.
	 */
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.please_wait), msg);
			// The back key can cancel the dialog, which runs the cancel listener below. A touch
			// outside the dialog does not cancel it.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog calls stopLogin on AddRescueRemarkProtocol's
							// shared instance.
							AddRescueRemarkProtocol.getInstance().stopLogin();
						}
					});
		} else {
			mProgressDialog.show();
		}
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so calling it before showDialog, or
	 * twice, does nothing.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Sets the title bar text, makes the left button finish the activity, and hides the right
	 * button.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("服务统计");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ServicerSericeReportActivity.this.finish();
					}
				});
		mTitle.setRightButtonGone();

	}

    /**
     * Sets up the title bar, sends the report request, and only then looks up the counters and
     * list. The request's callback depends on initUI having assigned those views.
     */
    private void initView() {
		initActionBar();
    	checkReport();
    	initUI();

    }

	/**
	 * Every case follows the same steps: warn if the counter reads "0", clear stationList, set the
	 * flags, highlight the clicked counter, add one row per agency with a nonzero value for that
	 * category, and notify the adapter.
	 */
	@Override
	public void onClick(View view) {
		if (serviceCount == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.num_tousu_weiguangbi:
			// The toast only warns here. Execution continues, so the list is still cleared and
			// rebuilt, which leaves it empty when every agency reports 0.
			if(num_tousu_weiguangbi.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			// The list must be cleared before refilling; otherwise rows from the previously
			// selected category would stay in it.
			stationList.clear();
			mIsBack = false;
			isDanhao = false;
			isTousu = true;
			// Exactly one counter turns orange and the other nine are reset to white, so only the
			// current selection stays highlighted.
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
			List<GetServiceCount2.AgencyListBean> agencyList = serviceCount.getAgencyList();
			// Agencies with a zero count are skipped. For example, agencies A=3, B=0, C=5 give two
			// rows, A 3 and C 5, in list order. The rate is passed as "" because getView reads it
			// only when mIsBack is true.
			for(int i = 0;i<agencyList.size();i++){
				int num = agencyList.get(i).getUnComplaint();
				String name = agencyList.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			// The adapter reads stationList directly, so the ListView shows the new rows only
			// after this notification.
			adapter.notifyDataSetChanged();
			break;
		case R.id.num_jiuyuan_weiwanchengshu:
			if(num_jiuyuan_weiwanchengshu.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			stationList.clear();
			isDanhao = false;
			isTousu = false;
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
			List<GetServiceCount2.AgencyListBean> agencyList2 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList2.size();i++){
				int num = agencyList2.get(i).getUnRescue();
				String name = agencyList2.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.num_vor_weimanzu:
			if(num_vor_weimanzu.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			stationList.clear();
			isDanhao = true;
			isTousu = false;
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
			List<GetServiceCount2.AgencyListBean> agencyList3 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList3.size();i++){
				int num = agencyList3.get(i).getUnUrgentOrder();
				String name = agencyList3.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.num_yuyue_weidaodian:
			if(num_yuyue_weidaodian.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			stationList.clear();
			isDanhao = false;
			isTousu = false;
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
			List<GetServiceCount2.AgencyListBean> agencyList4 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList4.size();i++){
				int num = agencyList4.get(i).getUnReservation();
				String name = agencyList4.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			adapter.notifyDataSetChanged();
			break;
		// In this case alone, a "0" counter shows the toast and leaves the previous list and
		// highlight in place.
		case R.id.num_jiandingdan_weishenhe:
			if(num_jiandingdan_weishenhe.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
				// Skips the rebuild when this counter reads "0".
				break;
			}
			stationList.clear();
			isDanhao = true;
			isTousu = false;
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
			List<GetServiceCount2.AgencyListBean> agencyList5 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList5.size();i++){
				int num = agencyList5.get(i).getUnAppraisal();
				String name = agencyList5.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.num_dazongcheng_daishenhe:
			if(num_dazongcheng_daishenhe.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			stationList.clear();
			isDanhao = true;
			isTousu = false;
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
			List<GetServiceCount2.AgencyListBean> agencyList6 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList6.size();i++){
				int num = agencyList6.get(i).getUnBigTotal();
				String name = agencyList6.get(i).getAgencyName();
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,""));
				}
			}
			adapter.notifyDataSetChanged();
			break;
		// The highlight is applied before the "0" check, and the rows carry each agency's repair
		// completion rate as well as its unrepaired count.
		case R.id.num_back_unfinish://待修复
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
			if(mNumBackUnfinish.getText().toString().equals("0")){
				new WarningView().toast(this,"没有相关明细");
			}
			stationList.clear();
			
			isDanhao = true;
			isTousu = false;
			// Makes getView show each row's completion rate instead of its unrepaired count.
			mIsBack = true;
			isGrade=false;
			List<GetServiceCount2.AgencyListBean> agencyList17 = serviceCount.getAgencyList();
			for(int i = 0;i<agencyList17.size();i++){
				int num = agencyList17.get(i).getUnReapir();
				String name = agencyList17.get(i).getAgencyName();
				// Concatenating with "" turns the rate into the text that getView compares with
				// "1" or parses as a number.
				String num1 = agencyList17.get(i).getReapirCompletionRate()+"";
				// Only agencies with a nonzero unrepaired count get a row, whatever their rate is.
				if(num!=0){
					stationList.add(new OwnerAgency(name,num,num1));
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Only seven counters get this activity as a click listener. The registration, online and CSI
	 * counters display values but do not react to clicks.
	 */
	private void initUI() {
		num_tousu_weiguangbi = (TextView)findViewById(R.id.num_tousu_weiguangbi);
		num_tousu_weiguangbi.setOnClickListener(this);
		num_jiuyuan_weiwanchengshu = (TextView)findViewById(R.id.num_jiuyuan_weiwanchengshu);
		num_jiuyuan_weiwanchengshu.setOnClickListener(this);
		num_vor_weimanzu = (TextView)findViewById(R.id.num_vor_weimanzu);
		num_vor_weimanzu.setOnClickListener(this);
		num_yuyue_weidaodian = (TextView)findViewById(R.id.num_yuyue_weidaodian);
		num_yuyue_weidaodian.setOnClickListener(this);
		num_jiandingdan_weishenhe = (TextView)findViewById(R.id.num_jiandingdan_weishenhe);
		num_jiandingdan_weishenhe.setOnClickListener(this);
		num_dazongcheng_daishenhe = (TextView)findViewById(R.id.num_dazongcheng_daishenhe);
		num_dazongcheng_daishenhe.setOnClickListener(this);
		mNumBackUnfinish = (TextView)findViewById(R.id.num_back_unfinish);
		mNumBackUnfinish.setOnClickListener(this);
		num_kehu_zhuce = (TextView)findViewById(R.id.num_kehu_zhuce);
		num_danqian_kehu = (TextView)findViewById(R.id.num_danqian_kehu);
		num_csi_pingjia = (TextView)findViewById(R.id.num_csi_pingjia);
		listview_report = (ListView)findViewById(R.id.listview_report);
		adapter = new ReportAdaport();
		listview_report.setAdapter(adapter);
	}
	
	/**
	 * Builds one row per OwnerAgency in stationList; the row count is simply the size of that
	 * list.
	 */
	class ReportAdaport extends BaseAdapter{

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

		/**
		 * Inflates a fresh row for every position and fills in the agency name plus either its
		 * count or its rate.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = getLayoutInflater().inflate(R.layout.listitem_service_report, null);
			TextView tv_station_name = (TextView)itemView.findViewById(R.id.tv_station_name);
			tv_station_name.setText(stationList.get(position).getName());
			TextView tv_station_num = (TextView)itemView.findViewById(R.id.tv_station_num);
			// In rate mode, the exact string "1" is written as "100%" directly; any other string
			// goes through the numeric conversion below.
			if(mIsBack){
				if (stationList.get(position).getReapirCompletionRate().equals("1")){
                    tv_station_num.setText("100%");
                }else {
                    // A rate that cannot be parsed falls back to 0.00 before it is formatted as a
                    // percentage.
                    double rateNum = GpsUtils.strToDouble(stationList.get(position).getReapirCompletionRate(),0.00);
                    String bundlePrice = GpsUtils.decimalToPercent(rateNum);
                    tv_station_num.setText(bundlePrice);
                }
			}else{
				// In count mode, the row shows the category count that was stored when the list
				// was built.
				tv_station_num.setText(stationList.get(position).getNum()+"");
			}
			return itemView;
		}
		
	}
	/**
	 * Holds one list row: the agency name, its count for the selected category, and a repair
	 * completion rate as text.
	 */
	class OwnerAgency {
		public String getReapirCompletionRate() {
            return reapirCompletionRate;
        }

        public void setReapirCompletionRate(String reapirCompletionRate) {
            this.reapirCompletionRate = reapirCompletionRate;
        }

        /**
         * The count-only categories pass "" as the rate; only the num_back_unfinish case stores a
         * real rate.
         */
        public OwnerAgency(String name2, int num2, String s) {
			this.name = name2;
			this.num  = num2;
			this.reapirCompletionRate  = s;
		}
		String reapirCompletionRate;
		String name;
		int num;
		public OwnerAgency() {
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
	}
}
