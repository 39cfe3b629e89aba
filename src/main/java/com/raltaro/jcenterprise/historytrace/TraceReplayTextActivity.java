/*
 * Shows a vehicle's trace history as a text list of addresses with times and speeds, loading more
 * points page by page and looking up each new point's address by reverse geocoding. Each list row
 * reads its address from pois and its time and speed from the shared static
 * HistoryTraceActivity.lstTracePoint at the same position, so the two lists must grow together. A
 * tap on load-more runs TracePageTask, which requests the next page, keeps it in historyTracks and
 * sends one asynchronous reverse-geocode query per point. onRegeocodeSearched counts the replies
 * down through num; at zero it appends the page's addresses to pois and its points to the shared
 * list through handlResponse. The title's right button instead runs TraceMapTask for up to 3000
 * points and opens YMapActivity.
 */
package com.raltaro.jcenterprise.historytrace;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CornerListView;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.util.ArrayList;

/**
 * 历史轨迹回放-文字列表
 */
public class TraceReplayTextActivity extends UniversalUIActivity implements GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Address text per row; its size is the adapter's row count and entry i pairs with
	 * HistoryTraceActivity.lstTracePoint entry i. onDestroy nulls it, which makes later geocode
	 * callbacks return at once.
	 */
	private ArrayList<String> pois = new ArrayList<String>();

	// 车辆vid
	private String vid = "";
	private String mLpn = "";
	private CornerListView mListView;
	private RouteDetailAdapter mAdapter;
	private TracePageTask traceTask = null;
	private TraceMapTask traceMapTask = null;
	private View loadMoreView;
	private HistoryTracks historyTracks;
	/**
	 * Static holder that handleMapResponse fills with the map points, rather than putting them in
	 * the bundle passed to YMapActivity.
	 */
	public static HistoryTracks result1;
	/**
	 * Whether the server reports points after the current page; it drives the load-more button and
	 * whether the last row gets the end marker.
	 */
	private boolean hasMore;

	private String mStrDate = "";
	private String mStrStartTime = "";
	private String mStrEndTime = "";
	// 逆地理编码
	private int num;
	// 当前页各轨迹点的地址，按轨迹点顺序存放
	private String[] pageAddrs;
	private GeocodeSearch geocoderSearch;
	// 旋转框
	private ProgressDialog progDialog = null;
	private Button loadMoreButton;
	/**
	 * Start time sent with the next page request; handlResponse replaces it with the lastTime of
	 * each merged page.
	 */
	private String mRestartTime = "";
	/**
	 * Page counter, incremented before each page request and sent as "space".
	 */
	private int mPageNum = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();

		// 地址描述
		pois = bundle.getStringArrayList("pois");
		vid = bundle.getString("vid");
		mLpn = bundle.getString("lpn");
		mStrDate = bundle.getString("mStrDate");
		mStrStartTime = bundle.getString("mStrStartTime");
		mStrEndTime = bundle.getString("mStrEndTime");
		hasMore = bundle.getBoolean("hasMore");
		mRestartTime = bundle.getString("restartTime");
		result1 = new HistoryTracks();

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The left title button closes the screen; the right one fetches the full trace for the
		// map behind a cancellable progress dialog.
		initLayoutAndTitle(R.layout.trace_replay_text_activity, mLpn, getResources().getString(R.string.map), new YXOnClickListener() {

			@Override
			public void onNewClick(View view) {
				TraceReplayTextActivity.this.finish();

			}
		}, new YXOnClickListener() {

			@Override
			public void onNewClick(View view) {
				traceMapTask = new TraceMapTask();
				traceMapTask.execute(new String[] { vid });
				showProgressDialog("加载地图轨迹中...");
			}

		});

		setRightButton(R.color.transparent);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);

		mListView = (CornerListView) findViewById(R.id.listview);

		mListView.addFooterView(loadMoreView);
		// With no trace points the load-more footer is hidden.
		if (HistoryTraceActivity.lstTracePoint.size() == 0) {
			loadMoreView.setVisibility(View.GONE);
		}
		mAdapter = new RouteDetailAdapter();
		mListView.setAdapter(mAdapter);

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no more data the button is hidden. Otherwise it stays disabled until the
				// page is merged or the request fails, so only one page request runs at a time.
				if(!hasMore){
					new WarningView().toast(TraceReplayTextActivity.this, "无更多数据加载");
					loadMoreButton.setVisibility(View.GONE);
				}else{
					// 查询分页数据
					loadMoreButton.setEnabled(false);
					loadMoreButton.setText("正在加载...");
					traceTask = new TracePageTask();
					traceTask.execute(new String[] {vid});
				}

			}
		});

	}

	// 显示进度框，取消时终止正在执行的查询
	private void showProgressDialog(String formName) {
		progDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), formName);
		progDialog.setCancelable(true);
		// dissmissProgressDialog uses cancel(), so this listener also runs on normal completion
		// and clears both task references, not only when the user backs out.
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (traceTask != null) {
					traceTask.cancel(true);
					traceTask = null;
				}
				if (traceMapTask != null) {
					traceMapTask.cancel(true);
					traceMapTask = null;
				}
			}
		});
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.cancel();
		}
	}

	/**
	 * An empty result only shows a toast. Otherwise the points go into result1 and the activity's
	 * own extras are passed on, with hasMore and restartTime as updated by paging.
	 */
	private void handleMapResponse(HistoryTracks result) {
		dissmissProgressDialog();
		if (result.lstTracePoint.size() == 0) {
			Toast.makeText(this, getResources().getText(R.string.no_car_trace), Toast.LENGTH_LONG).show();
		} else {
			Intent mIntent = new Intent(TraceReplayTextActivity.this, YMapActivity.class);
			Bundle bundle = new Bundle();
			result1.lstTracePoint = result.lstTracePoint;
			bundle.putBoolean("hasMore", hasMore);
			bundle.putStringArrayList("pois", pois);
			bundle.putString("vid", vid);
			bundle.putString("lpn", mLpn);
			bundle.putString("mStrDate", mStrDate);
			bundle.putString("mStrStartTime", mStrStartTime);
			bundle.putString("mStrEndTime", mStrEndTime);
			bundle.putString("restartTime", mRestartTime);
			mIntent.putExtras(bundle);
			startActivity(mIntent);

		}
	}

	/**
	 * Appends the page's points to the shared list and updates the paging state. The adapter
	 * counts rows from pois, so the page's addresses must already be in pois; onRegeocodeSearched
	 * adds them before calling here.
	 */
	private void handlResponse(HistoryTracks result) {
		for (int i = 0; i < result.lstTracePoint.size(); i++) {
			HistoryTraceActivity.lstTracePoint.add(result.lstTracePoint.get(i));
		}
		hasMore = result.hasMore;
		mRestartTime = result.lastTime;
		mAdapter.notifyDataSetChanged();
		loadMoreButton.setEnabled(true);
		loadMoreButton.setText("点击加载更多");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pois = null;
	}

	class TracePageTask extends AsyncTask<String, Void, HistoryTracks> {

		@Override
		protected HistoryTracks doInBackground(String... arg0) {
			// {"vid":"","startTime":"","endTime":"","space":"","limit":"" }
			mPageNum++;
			// Requests up to 20 points from mRestartTime to the end of the chosen window; an end
			// time of "18:30" becomes "...18:30:59". The vid is inserted unquoted.
			String req = "{\"vid\":" + arg0[0] + ",\"startTime\":\""+mRestartTime+"\"," + "\"endTime\":\"" + mStrDate + mStrEndTime + ":59\" "
					+ ",\"space\":\""+mPageNum+"\" " + ",\"limit\":\"20\"}";
			System.out.println("req = " + req);
			String result = HttpUtil.doPost(req, PrefsSys.getIP() + "getHistoryTracks.do");
			// Kept in a field because the geocode callbacks write addresses into this page and
			// later merge it.
			historyTracks = new HistoryTracks();
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				historyTracks.setJSON(jsonObject);
				// One address slot per point of this page, filled through historyTracks.setAddress
				// as replies arrive.
				pageAddrs = new String[historyTracks.lstTracePoint.size()];

				// 逆向地理编码
				for (int i = 0; i < historyTracks.lstTracePoint.size(); i++) {
					// Number of geocode replies still awaited; a page of 20 points starts it at
					// 20, and each callback counts it down.
					num = historyTracks.lstTracePoint.size();
					double mLat = historyTracks.lstTracePoint.get(i).lat;
					double mLon = historyTracks.lstTracePoint.get(i).lon;
					LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
					try {
						// The query searches within 200 meters, with the coordinates given as GPS
						// coordinates.
						RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
						geocoderSearch.getFromLocationAsyn(query);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes onPostExecute restore the load-more button without changing
				// the list.
				return null;
			}
			return historyTracks;
		}

		@Override
		protected void onPostExecute(HistoryTracks result) {
			super.onPostExecute(result);
			if (result == null) {
				loadMoreButton.setEnabled(true);
				loadMoreButton.setText("点击加载更多");
			} else if (result.lstTracePoint.size() == 0) {
				handlResponse(result);
			}
		}

	}

	class TraceMapTask extends AsyncTask<String, Void, HistoryTracks> {

		@Override
		protected HistoryTracks doInBackground(String... arg0) {
			// {"vid":"","startTime":"","endTime":"","space":"","limit":"" }
			String req = "{\"vid\":" + arg0[0] + ",\"startTime\":\"" + mStrDate + mStrStartTime + ":00\"," + "\"endTime\":\"" + mStrDate + mStrEndTime
					+ ":59\" " + ",\"space\":\"0\" " + ",\"limit\":\"3000\"}";
			System.out.println("req = " + req);
			String result = HttpUtil.doPost(req, PrefsSys.getIP() + "getHistoryTracks.do");
			HistoryTracks historyTracks = new HistoryTracks();
			// There is no try block here, so a parse failure is not caught in this task.
			JSONObject jsonObject = JSON.parseObject(result);
			historyTracks.setJSON(jsonObject);
			return historyTracks;
		}

		@Override
		protected void onPostExecute(HistoryTracks result) {
			super.onPostExecute(result);
			handleMapResponse(result);
		}

	}

	private class RouteDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vpParent) {

			ViewHolder holder = null;
			// A recycled row reuses its cached views from the tag instead of looking them up
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(TraceReplayTextActivity.this).inflate(R.layout.history_track_round_listview_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.imageview_startpoint);
				holder.tx = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first row gets the start icon. The end icon goes only on the last row when no
			// more pages exist: with 5 rows and hasMore false, row 4 shows the end point; with
			// hasMore true it shows a middle point.
			if (position == 0) {
				holder.iv.setBackgroundResource(R.drawable.start_point);
			} else if (hasMore || position != pois.size() - 1) {
				holder.iv.setBackgroundResource(R.drawable.middle_point);
			} else {
				holder.iv.setBackgroundResource(R.drawable.end_point);
			}

			holder.tx.setText(pois.get(position));
			// Times longer than 19 characters are cut to their first 19; shorter ones are shown as
			// they are.
			if (HistoryTraceActivity.lstTracePoint.get(position).time.length() >= 19) {
				holder.tx1.setText(HistoryTraceActivity.lstTracePoint.get(position).time.substring(0, 19));
			} else {
				holder.tx1.setText(HistoryTraceActivity.lstTracePoint.get(position).time);
			}

			holder.tx2.setText(HistoryTraceActivity.lstTracePoint.get(position).speed + "km/h");
			return convertView;

		}

		class ViewHolder {
			ImageView iv;
			TextView tx;
			TextView tx1;
			TextView tx2;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Replies that arrive after onDestroy are dropped.
		if (pois == null) {
			return;
		}
		// 查询失败或只剩最后一条结果时，处理完后在计数归零时刷新列表
		if (rCode != 0 && rCode != 1000 || num == 0 || num == 1) {
			if (num == 1 && (rCode == 0 || rCode == 1000)) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					historyTracks.setAddress(pageAddrs, result, result.getRegeocodeAddress().getFormatAddress());
					num--;
				} else {
					num--;
				}
			} else if (num > 0 && rCode != 0 && rCode != 1000) {
				num--;
			}

			if (num == 0) {
				if (pageAddrs != null) {
					for (String addr : pageAddrs) {
						pois.add(addr != null ? addr : "无文本信息描述");
					}
					// Cleared after copying so a later flush cannot append the same addresses to
					// pois again.
					pageAddrs = null;
				}
				dissmissProgressDialog();
				handlResponse(historyTracks);
			}
		} else if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
			if (pois != null) {
				historyTracks.setAddress(pageAddrs, result, result.getRegeocodeAddress().getFormatAddress());
			}

			System.out.println("逆地理编码" + result.getRegeocodeAddress().getFormatAddress());
			num--;
		} else {
			// A success without a usable address stores the placeholder text instead, so every
			// reply still counts down once.
			historyTracks.setAddress(pageAddrs, result, "无文本信息描述");
			num--;
		}
	}
}
