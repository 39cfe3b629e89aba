/*
 * Shows the repair cost breakdown for one record. onCreate binds the title bar and the six text
 * views, then reads an id and sno from the launching Intent and asks the shared
 * GetBigCustomerRepairCostProtocol instance for the costs while a cancelable progress dialog is
 * shown. The inner informer receives the reply and closes the dialog. It then either copies the
 * cost strings into the views or shows a toast. The views are bound before the request starts, so
 * the callback finds them set.
 */
package com.raltaro.jcenterprise.bigcustomer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class FeeDetailActivity extends FragmentActivity implements View.OnClickListener{

	private CommonTitleView mTitle;
	/**
	 * Held so the reply callback can close it; cancelling it, whether by the user or by the
	 * callback, runs the listener that calls stopLogin.
	 */
	private Dialog mGetReservationDialog = null;

	private TextView mTvNo;
	private TextView mTvGongshi;
	private TextView mTvCailiao;
	private TextView mTvOther;
	private TextView mTvAll;
	private TextView mTvService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_detail);

		initView();
	}

	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("维修费用明细");
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	private void initView() {

		initActionBar();
		initUI();

		Intent intent = getIntent();
		// A missing id extra gives 0, and a missing sno gives null, which org.json's put drops
		// from the request body.
		long id = intent.getLongExtra("id", 0); 
		String sno = intent.getStringExtra("sno");

		getFee(id, sno);
	}

	private void getFee(long id, String sno){

		mGetReservationDialog = ProgressDialog.show(FeeDetailActivity.this, getResources().getString(R.string.please_wait), "正在查询费用");
		mGetReservationDialog.setCancelable(true);
		mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				GetBigCustomerRepairCostProtocol.getInstance().stopLogin();
			}
		});
		// The outcome arrives through GetServiceStationInformer; the returned boolean, which tells
		// whether sending started, is ignored here.
		GetBigCustomerRepairCostProtocol.getInstance().getFeeDetail(id, sno, new GetServiceStationInformer());

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void initUI(){
		mTvNo = (TextView)findViewById(R.id.tv_no);
		mTvGongshi = (TextView)findViewById(R.id.tv_fee_gongshi);
		mTvCailiao = (TextView)findViewById(R.id.tv_fee_cailiao);
		mTvOther = (TextView)findViewById(R.id.tv_fee_other);
		mTvAll = (TextView)findViewById(R.id.tv_fee_all);
		mTvService = (TextView)findViewById(R.id.tv_service);
	}



	/**
	 * Receives the cost reply: result 0 means obj may hold a parsed reply, and any other value is
	 * passed to WarningView as a code.
	 */
	private class GetServiceStationInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if (mGetReservationDialog != null) {
				// cancel rather than dismiss, so the dialog's cancel listener also runs stopLogin
				// once a reply arrives.
				mGetReservationDialog.cancel();
			}
			if (obj == null && result == 400) {
				new WarningView().toast(FeeDetailActivity.this, result, null);
			}
			if (result == 0) {
				DnGetBigCustomerRepairCostProtocol loginResult = (DnGetBigCustomerRepairCostProtocol) obj;
				// Server rc 0 fills the views; a non-zero rc shows the server's errMsg, and a null
				// reply with result 0 shows nothing.
				if (loginResult != null && loginResult.getRc() == 0) {
					mTvNo.setText(loginResult.getSettlementNo());
					mTvGongshi.setText(loginResult.getWork());
					mTvCailiao.setText(loginResult.getPart());
					mTvOther.setText(loginResult.getOther());
					mTvAll.setText(loginResult.getAll());
					mTvService.setText(loginResult.getUpkeep());
				} else if (loginResult != null) {
					new WarningView().toast(FeeDetailActivity.this, loginResult.getErrMsg());
				}
			} else {
				new WarningView().toast(FeeDetailActivity.this, result, null);
			}
		}
	}
}
