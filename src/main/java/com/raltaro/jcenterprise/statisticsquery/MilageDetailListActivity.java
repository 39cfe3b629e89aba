/*
 * Shows a list of mileage stages for one vehicle. onCreate takes a serialized
 * DnMilageDetailProtocol from the Intent extra "milageDetailItem" and the plate from "lpn". It
 * puts the plate in the title, then binds the stage list to a ListView through an inner adapter.
 * Each row formats distance to one decimal in km and fuel to three decimals in L.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MilageDetailListActivity extends Activity {

	private CommonTitleView mCommonTitleView;
	private ListView mListView;
	private MilageDetailAdapter mAdapter;
	private DnMilageDetailProtocol mDnMilageDetailProtocol;
	/**
	 * Replaced in onCreate by the protocol's list, and the adapter reads it on every call, so it
	 * has to be non-null before the ListView asks for a count.
	 */
	private List<MilageDetail> mData = new ArrayList<MilageDetail>();
	private String mLpn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.milage_listview);
		// 取得intent信息
		mDnMilageDetailProtocol = (DnMilageDetailProtocol) getIntent()
				.getSerializableExtra("milageDetailItem");
		mData = mDnMilageDetailProtocol.getMilageDetailList();
		
		//lpn
		mLpn = getIntent().getStringExtra("lpn");

		mCommonTitleView = (CommonTitleView) findViewById(R.id.common_listview_title);
		// If the "lpn" extra is missing, getStringExtra gives null and the title starts with the
		// text "null".
		mCommonTitleView.setTitle(mLpn+"阶段里程油耗统计");
		mCommonTitleView.setLeftButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MilageDetailListActivity.this.finish();
			}
		});
		// This screen has no right-hand action, so that button is hidden.
		mCommonTitleView.setRightButtonGone();

		mListView = (ListView) findViewById(R.id.common_listview);
		mAdapter = new MilageDetailAdapter();
		mListView.setAdapter(mAdapter);
	}

	private class MilageDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern: a row is inflated once and its TextViews are cached in the tag,
			// then reused when the ListView recycles the row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = MilageDetailListActivity.this.getLayoutInflater()
						.inflate(R.layout.milage_detail_item, null);
				holder.runMiles = (TextView) convertView
						.findViewById(R.id.md_item_runMile);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.md_item_start_time);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.md_item_end_time);
				holder.timeMile = (TextView) convertView
						.findViewById(R.id.md_item_timeMile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text is parsed, then setScale(1, 4) rounds half-up (4 is
			// BigDecimal.ROUND_HALF_UP): "12.35" becomes 12.4 and shows as "12.4km". A null
			// runMile becomes the text "null", which BigDecimal rejects with
			// NumberFormatException.
			BigDecimal bd = new BigDecimal(
					mData.get(position).getRunMile() + "").setScale(1, 4);
			holder.runMiles.setText(bd + "km");
			holder.startTime.setText(mData.get(position).getStartTime());
			holder.endTime.setText(mData.get(position).getEndTime());
			// The empty text is set explicitly because a recycled row may still show the fuel of
			// an earlier item.
			if (mData.get(position).getFuel() == null) {
				holder.timeMile.setText("");
			} else {
				// Double's text form is rounded half-up to three places, e.g. 3.14159 shows as
				// "3.142L".
				BigDecimal bd1 = new BigDecimal(mData.get(position).getFuel() + "")
						.setScale(3, 4);
				holder.timeMile.setText(bd1 + "L");
			}
			return convertView;
		}

		/**
		 * Caches the four TextViews of a row so findViewById runs only when a row is first
		 * inflated.
		 */
		private class ViewHolder {
			private TextView runMiles;
			private TextView startTime;
			private TextView endTime;
			private TextView timeMile;
		}
	}
}
