/*
 * Shows the violation records held in the static ViolationQueryListActivity.violation as a list,
 * with a summary line above it. When started with a non-empty "lstVehicle" extra, it first queries
 * violations for the first vehicle's plate through ViolationProtocol behind a progress dialog. The
 * ViolationInformer callback then stores a usable result, or null, in that shared field and
 * rebuilds the list from it. Without the extra, the screen shows whatever that field already
 * holds.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.violation.Violation;
import com.raltaro.violation.ViolationInfoActivity;
import com.raltaro.violation.ViolationList;
import com.raltaro.violation.ViolationProtocol;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 违章查询结果：列出 ViolationQueryListActivity.violation 的违章记录，点一条打开 ViolationInfoActivity。
 * 带 "lstVehicle" 打开时，先按其中第一辆车的车牌查询违章，结果同样放进 ViolationQueryListActivity.violation。
 */
public class ViolationQueryActivity extends Activity {

	private CommonTitleView mTitle;
	private TextView mSummaryTxt;
	private ListView mListView;
	private ViolationAdapter mAdapter;
	private ProgressDialog progDialog = null;
	/**
	 * Local copy of the shared record list that the adapter reads; only showViolation refills it.
	 */
	private ArrayList<ViolationList> mViolationList = new ArrayList<ViolationList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_query_activity);
		mTitle = (CommonTitleView) findViewById(R.id.titlebar_violationqueryactivity);
		mTitle.setTitle("违章查询");
		mTitle.setLeftButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
		mSummaryTxt = (TextView) findViewById(R.id.violation_query_summary);
		mListView = (ListView) findViewById(R.id.violation_query_listview);
		mAdapter = new ViolationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ViolationQueryActivity.this, ViolationInfoActivity.class);
				// Only the position is passed; it matches the index in
				// violation.getViolationList() because mViolationList is copied from that list in
				// order.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		ArrayList<Vehicle> lstVehicle = getIntent().getParcelableArrayListExtra("lstVehicle");
		if (lstVehicle != null && lstVehicle.size() > 0) {
			progDialog = ProgressDialog.show(this, "请稍候", "正在查询违章信息");
			// Only the first vehicle in the list is queried; the others are ignored.
			ViolationProtocol.getstance().getViolation(lstVehicle.get(0).lpn,
					new ViolationInformer());
		} else {
			showViolation();
		}
	}

	/** 显示 ViolationQueryListActivity.violation 中的车牌和违章记录 */
	private void showViolation() {
		Violation violation = ViolationQueryListActivity.violation;
		// The list is cleared first, so a null or unusable result leaves an empty list instead of
		// stale rows.
		mViolationList.clear();
		if (violation == null || violation.getViolationList() == null) {
			mSummaryTxt.setText("查询不到违章记录");
		} else {
			mTitle.setTitle(violation.getHphm());
			mViolationList.addAll(violation.getViolationList());
			// For example, three records give the plate followed by "  共3条违章记录".
			mSummaryTxt.setText(violation.getHphm() + "  共" + mViolationList.size() + "条违章记录");
		}
		mAdapter.notifyDataSetChanged();
	}

	private class ViolationInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is null when no query was started; it is dismissed before the result is
			// checked, so it closes on every outcome.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			if (ack == 0) {
				Violation violation = (Violation) obj;
				// 与车辆列表界面相同：rc 为 0 且 resultcode 为 "200" 才有违章记录
				if (violation != null && violation.getRc() == 0 && "200".equals(violation.getResultcode())) {
					ViolationQueryListActivity.violation = violation;
				} else {
					// Clearing the shared field on an unusable reply keeps earlier records from
					// being shown for this query.
					ViolationQueryListActivity.violation = null;
				}
				showViolation();
			} else {
				// On failure, the shared field and the list stay as they were.
				new WarningView().toast(ViolationQueryActivity.this, "查询失败");
			}
		}
	}

	private class ViolationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mViolationList.size();
		}

		@Override
		public Object getItem(int position) {
			return mViolationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their three TextViews are cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ViolationQueryActivity.this).inflate(
						R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tx5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViolationList item = mViolationList.get(position);
			holder.tx1.setText(item.getAct());
			holder.tx3.setText(item.getDate() + "  " + item.getArea());
			holder.tx5.setText("扣" + item.getFen() + "分  罚款" + item.getMoney() + "元  "
					+ ("1".equals(item.getHandled()) ? "已处理" : "未处理"));
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx3;
			TextView tx5;
		}
	}
}
