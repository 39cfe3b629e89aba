/*
 * Lists the current user's rescue requests and opens a detail screen for the one tapped. onCreate
 * builds the views and shows a progress dialog, and onResume then starts the query, so every
 * return to this screen refetches. GetRescueInformer receives the reply, closes the dialog, keeps
 * only recent rescues in mRescueList and refreshes the adapter. mRescueList is the shared state:
 * the adapter draws from it, the click handler reads from it and the informer rewrites it. The
 * refresh button and the dialog's cancel both act on the same GetRescueProtocol singleton.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class MyRescueActivity extends Activity {
	
	/**
	 * Filled in place with clear and add, never replaced, so the adapter and click handler always
	 * index the current contents.
	 */
	private ArrayList<FormRescueInfo> mRescueList = new ArrayList<>();
	
	private ListView lv;
	
	private LvAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	
	private CommonTitleView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_rescue);
		initView();
		// Only the dialog is shown here; the first query comes from onResume, which runs right
		// after onCreate.
		showDialog("正在查询我的救援");
	}
	
	private void queryRescue() {
		// If the stored user id is not a decimal integer, parseInt throws NumberFormatException
		// before any request is sent.
		GetRescueProtocol.getInstance().getRescue(0, PrefsSys.getUserType(), 0, Integer.parseInt(PrefsSys.getUserId()), PrefsSys.getPersonName(), "", "", new GetRescueInformer());
	}
	
	private void initView() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.my_rescue));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRescueActivity.this.finish();
			}
		});
		mTitle.setRightButton(getResources().getString(R.string.refresh), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog("正在查询我的救援");
				queryRescue();
			}
		});
		lv = (ListView) findViewById(R.id.lv_myrescue);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lvSetOnItemClick();
	}
	
	
	private class GetRescueInformer implements Informer {

		@Override
		public void informer(int status, AppType obj) throws IOException {
			// Dismissing first means every reply, including failures and ignored statuses, closes
			// the dialog.
			dismissDialog();
			// A 400 status with no payload only gets a toast of the status code with no message.
			if(obj == null && 400 == status){
				new WarningView().toast(MyRescueActivity.this, status, null);
				return;
			}
			// Any other nonzero status ends here with no message and the old list left as is.
			if(status == 0){
				DnGetResuceAck loginResult = (DnGetResuceAck)obj;
				if(loginResult != null && loginResult.getRc() == 0){
					ArrayList<FormRescueInfo> getRescues = loginResult.getRescues();
					mRescueList.clear();
					// only keep rescues created within the last 3 days
					for(int i=0;i<getRescues.size();i++){
						// The current time is re-read for each item, so each comparison uses the
						// moment that record is checked.
						String startDate = getRescues.get(i).getCt();
						String endDate = GpsUtils.getDateTime();
						if(!GpsUtils.isEnddateAfterStartdateAddDays(startDate, endDate, 3)){
							mRescueList.add(getRescues.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}else if(loginResult != null){
					new WarningView().toast(MyRescueActivity.this, loginResult.getRc(), loginResult.getErrMsg());
				}
			}
			
		}
		
	}
	
	private void lvSetOnItemClick(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("RescueInfo", (Serializable) mRescueList.get(position));
				intent.putExtra("fromMyRescue", true);
				intent.setClass(MyRescueActivity.this, RescueDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Rows come straight from mRescueList; getItem returns null and getItemId returns 0, so
	 * callers must use the position against mRescueList instead.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRescueList.size();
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
			// A fresh row is inflated on every call and convertView is not reused.
			View view=getLayoutInflater().inflate(R.layout.myrescue_listitem, null);
			// Rows alternate by position, so row 0 is gray, row 1 white, row 2 gray.
			if(position%2==0)
			{
				view.setBackgroundColor(getResources().getColor(R.color.item_gray));
			}
			else
			{
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_vin = (TextView) view.findViewById(R.id.tv_vin);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			
			FormRescueInfo rescueInfo=mRescueList.get(position);
			// Several codes share a label (2 and 3, 7 and 8, -1 and -2), and a status not listed,
			// such as 6, leaves the layout's default text.
			int status=rescueInfo.getStatus();
			if(status == 0){
				tv_type.setText("救援状态：待受理");
			}else if(status == 1){
				tv_type.setText("救援状态：已发车");
			}else if(status == 2){
				tv_type.setText("救援状态：到救援地");
			}else if(status == 3){
				tv_type.setText("救援状态：到救援地");
			}else if(status == 4){
				tv_type.setText("救援状态：待评价");
			}else if(status == 5){
				tv_type.setText("救援状态：已完成");
			}else if(status == 7){
				tv_type.setText("救援状态：待发车");
			}else if(status == 8){
				tv_type.setText("救援状态：待发车");
			}else if(status == -1){
				tv_type.setText("救援状态：已取消");
			}else if(status == -2){
				tv_type.setText("救援状态：已取消");
			}
			if(rescueInfo.getPayType()==1&&status == 2){
				tv_type.setText("救援状态：到救援地");
			}
			tv_num.setText(rescueInfo.getCt());
			tv_vin.setText(rescueInfo.getVin1());
			
			
			return view;
		}
		
	}
	
	private void showDialog(String e) {
		// The dialog is built once with its cancel listener and later calls just show it again.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(MyRescueActivity.this,  getResources().getString(R.string.please_wait), e);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Back-key cancel stops the protocol's in-flight work, since touching outside
					// cannot cancel.
					GetRescueProtocol.getInstance().stopLogin();
				}

			});
		} else {
			mProgressDialog.show();
		}
	}
	
	private void dismissDialog() {
		// The null check covers a dismiss that arrives before any dialog was created.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs after returning from the detail screen, but there it refetches without
		// showing the dialog.
		queryRescue();
	}
	
}
