/*
 * Lets the user choose a statistics report and opens the matching query screen. It looks up the
 * logged-in user's menu entry with code "TJCX" and builds one row per child item. Each row shows
 * the item's name and keeps its code in a second TextView. A fixed adapter shows these pre-built
 * rows. On a tap, the code is read back from the tapped row and mapped to an Activity and its
 * "form" extra.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.login.ChildItems;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends Activity {

	private CommonTitleView mTitleBar = null;

	/**
	 * Filled from the first menu entry whose code is "TJCX"; if none matches it stays null and the
	 * row-building loop throws NullPointerException.
	 */
	private ChildItems[] mChildItems;

	/**
	 * Pre-inflated rows, one per child item, shared by reference with MyAdapter.
	 */
	private List<View> lviews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_treeview);
		// Must run before the adapter is created below, so the rows already exist when the list
		// first draws.
		getReportListPermission();// 获取菜单列表权限

		mTitleBar = (CommonTitleView) findViewById(R.id.titlebar_rout);
		mTitleBar.setTitle(getResources().getString(R.string.choose_report_form));
		mTitleBar.setRightButtonGone();
		mTitleBar.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportListActivity.this.finish();
			}
		});

		// 获取listView
		ListView list = (ListView) this.findViewById(R.id.v_treeview);
		MyAdapter myadapt = new MyAdapter(lviews);
		list.setAdapter(myadapt);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The report code is read from the tapped row's text_one_line_item_3 view instead
				// of by position, because getItemId is always 0 and position is not used.
				String childCode = ((TextView) view
						.findViewById(R.id.text_one_line_item_3)).getText()
						.toString();
				// "LCRBB" opens the daily mileage screen with "form" passed as a String.
				if ("LCRBB".equals(childCode)) {// 里程日报表
					Intent intnet = new Intent(ReportListActivity.this,
							StatisticsQueryMilageDailyActivity.class);
					intnet.putExtra("form", "LCRBB");
					startActivity(intnet);
				} else if ("LCYHTJB".equals(childCode)) {// 里程油耗统计
					Intent intent = new Intent(ReportListActivity.this,
							FuelMileageQueryActivity.class);
					intent.putExtra("form", 3);
					intent.putExtra("vehicleList", Vehicle2DB.getInstance().getVehicles());
					startActivity(intent);
				} else if ("LCHZB".equals(childCode)) {// 里程汇总
					Intent intnet = new Intent(ReportListActivity.this,
							StatisticsQueryActivity.class);
					intnet.putExtra("form", "LCHZB");
					startActivity(intnet);
				} else {// 里程明细表
					Intent intnet = new Intent(ReportListActivity.this,
							StatisticsQueryActivity.class);
					intnet.putExtra("form", "LCMXB");
					startActivity(intnet);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vehicle_treeview, menu);
		return true;
	}

	/**
	 * 获取菜单列表权限
	 */
	private void getReportListPermission() {
		// Linear scan of the login menu; the first entry with code "TJCX" wins and the loop stops.
		for (int i = 0; i < LoginActivity.mMenuItemsArray.length; i++) {
			if ("TJCX".equals(LoginActivity.mMenuItemsArray[i].getCode())) {
				mChildItems = LoginActivity.mMenuItemsArray[i].getChildItems();
				break;
			}
		}

		LayoutInflater inflater = ReportListActivity.this.getLayoutInflater();
		for (int j = 0; j < mChildItems.length; j++) {
			// Inflated with a null parent because each row is added to the list later by the
			// adapter.
			View row = inflater.inflate(
					R.layout.common_1_line_listview_item, null);
			TextView itemTitle = (TextView) row
					.findViewById(R.id.text_one_line_item_1);
			itemTitle.setText(mChildItems[j].getName());
			TextView itemCode = (TextView) row
					.findViewById(R.id.text_one_line_item_3);
			itemCode.setText(mChildItems[j].getCode());
			lviews.add(row);
		}

	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * Holds the same list as lviews, so rows added to lviews later would show up after
		 * notifyDataSetChanged.
		 */
		private List<View> listViews = null;

		public MyAdapter(List<View> list) {
			this.listViews = list;
		}

		@Override
		public int getCount() {
			return this.listViews.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row gets id 0, so click handling cannot use the id to tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the pre-built row and ignores convertView; each row stays in memory for the
			// Activity's lifetime.
			View row = listViews.get(position);
			return row;
		}

	}

}
