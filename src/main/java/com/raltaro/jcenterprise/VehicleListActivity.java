/*
 * Shows the vehicle groups from VehicleDB as a two-level tree of group rows and vehicle rows, and
 * sends the ticked vehicles onward according to the "type" intent extra when the title bar's right
 * button is pressed. Types 1 and 2 join the vehicle ids with commas, post them in VehicleTask, and
 * open SearchResultActivity with the returned list. Type 3 opens trace replay, type 4 opens the
 * report list, and type 5 opens decision analysis. Each vehicle row stores its vehicle id plus 100
 * as its element id, and getSelectedVehicle takes the 100 back off. The adapter is built in init,
 * which runs before the right button is set up.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.basicinfo.VehicleDB;
import com.raltaro.jcenterprise.decisionanalysis.DecisionanalysisListActivity;
import com.raltaro.jcenterprise.historytrace.TraceReplayActivity;
import com.raltaro.jcenterprise.locationservice.SearchResultActivity;
import com.raltaro.jcenterprise.statisticsquery.ReportListActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.Element;
import com.raltaro.jcenterprise.views.TreeViewAdapter;
import com.raltaro.jcenterprise.views.TreeViewItemClickListener;

import java.util.ArrayList;

public class VehicleListActivity extends Activity {

	private TextView t1, t2, t3;
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private TreeViewAdapter treeViewAdapter;

	private TextView[] txts;
	private int searchType = 0;
	private ProgressDialog progDialog = null;

	private CommonTitleView mTitleBar = null;

	private int type;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_list_activity);

		// Without the extra, type is 1, which takes the position-query path.
		type = getIntent().getIntExtra("type", 1);
		mTitleBar = (CommonTitleView) findViewById(R.id.titlebar_rout);
		mTitleBar.setTitle(getResources().getString(R.string.car_list));
		mTitleBar.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VehicleListActivity.this.finish();
			}
		});


		// Builds treeViewAdapter, which getSelectedVehicle reads when the right button is clicked.
		init();
		String str;
		if(type == 4)
			str  = getResources().getString(R.string.form);
		else
			str = getResources().getString(R.string.query);
		mTitleBar.setRightButton(str, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> lstVid = getSelectedVehicle();
				// Type 5 allows up to three vehicles and every other type allows one. These limits
				// are checked before the empty check, so an empty selection passes them and
				// reaches the no-car toast.
				if(type == 5)
				{
					if (lstVid.size() > 3) {
						Toast.makeText(VehicleListActivity.this,
								VehicleListActivity.this.getResources().getText(R.string.only_for_three_cars_querying), Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
				else {
					if (lstVid.size() > 1) {
						Toast.makeText(VehicleListActivity.this,
								VehicleListActivity.this.getResources().getText(R.string.only_for_one_car_querying), Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
				if (lstVid.size() == 0) {
					Toast.makeText(VehicleListActivity.this,
                            VehicleListActivity.this.getResources().getText(R.string.no_car_is_selected), Toast.LENGTH_LONG).show();
				} else {
					if (type == 1 || type == 2) {
						String req = "";

						// One dialog is reused across clicks. Here it can be cancelled, unlike in
						// doPositonQuery.
						if (progDialog == null) {
							progDialog = new ProgressDialog(
									VehicleListActivity.this);
						}
						progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDialog.setIndeterminate(false);
						progDialog.setCancelable(true);
						progDialog.setMessage(getResources().getText(R.string.search_tips_position));
						progDialog.show();
						// Joins the ids in selection order, for example "7" and "12" become
						// "7,12", with no trailing comma.
						for (int i = 0; i < lstVid.size(); i++) {
							req += lstVid.get(i);
							if (i < lstVid.size() - 1)
								req += ",";
						}

						new VehicleTask().execute(req);
					}
					else if (type == 3) {
						Intent intent = new Intent();
						intent.setClass(VehicleListActivity.this,
								TraceReplayActivity.class);
						// Exactly one id is present here, because only type 5 allows more than
						// one.
						intent.putExtra("vid", lstVid.get(0));
						startActivity(intent);
					}
					else if (type == 4) {
						Intent rintent = new Intent(VehicleListActivity.this,
								ReportListActivity.class);
						rintent.putExtra("vid", lstVid.get(0));
						rintent.putExtra("type", type);
						startActivity(rintent);
					}
					else if (type == 5) {
						// Joined the same way as the position request, so three ids become
						// "a,b,c".
						String vids = "";
						for (int i = 0; i < lstVid.size(); i++) {
							vids += lstVid.get(i);
							if (i < lstVid.size() - 1)
								vids += ",";
						}
						Intent rintent = new Intent(VehicleListActivity.this,
								DecisionanalysisListActivity.class);
						rintent.putExtra("vid", vids);
						rintent.putExtra("type", type);
						startActivity(rintent);
					}
				}
			}
		});
	}


	private void init() {
		fillData();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView treeview = (ListView) findViewById(R.id.v_treeview);
		treeViewAdapter = new TreeViewAdapter(elements, elementsData, mInflater);
		final TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(
				treeViewAdapter);
		treeview.setAdapter(treeViewAdapter);
		treeview.setOnItemClickListener(treeViewItemClickListener);
	}

	/**
	 * Groups go into elements at level 0, with the group's index as id and -1 as parent. Vehicles
	 * from all groups go, in order, into the flat elementsData list at level 1, and each points to
	 * its group only through its parent id.
	 */
	private void fillData() {
		try{
			if (elements == null) {
				elements = new ArrayList<Element>();
				elementsData = new ArrayList<Element>();
			} else {
				elements.clear();
				elements.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		VehicleSummaryGroup vehicleSummaryGroup;
		VehicleSummaryGroups vehicleSummaryGroups = new VehicleSummaryGroups();
		vehicleSummaryGroups = VehicleDB.getInstance().getVehicle();

		int i, j, groupNum, vehicleNum;
		groupNum = vehicleSummaryGroups.groupNum;
		// Both loops are bounded by the parsed groupNum and vehicleNum counts, not by the list
		// sizes.
		for (i = 0; i < groupNum; i++){
			vehicleSummaryGroup = vehicleSummaryGroups.lstVehicleGroup.get(i);
			Element elementParent = new Element(new SpannableString(vehicleSummaryGroup.name), 0, i, -1, true, false);
			vehicleNum = vehicleSummaryGroup.vehicleNum;;
			for (j = 0; j < vehicleNum; j++){
				VehicleSummary vehicleSummary = vehicleSummaryGroup.lst_vehicle.get(j);
				// Vehicles with on == 0 are labelled offline and any other value online, giving a
				// row such as "lpn: online".
				String online = getResources().getString(R.string.online);
				if (vehicleSummary.on == 0)
					online = getResources().getString(R.string.offline);
				// child ids are offset by 100 from the vehicle id
				Element elementChild = new Element(new SpannableString(vehicleSummary.lpn + ": " + online),
						1, Long.parseLong(vehicleSummary.vid) + 100, elementParent.getId(), false, false);
				elementsData.add(elementChild);
			}
			elements.add(elementParent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vehicle_treeview, menu);
		return true;
	}

	/**
	 * Scans every vehicle element, keeps those with selected == 1, and subtracts 100 from the id,
	 * so id 142 yields "42". The result follows elementsData order.
	 */
	private ArrayList<String> getSelectedVehicle() {
		ArrayList<String> lstVehicle = new ArrayList<String>();
		ArrayList<Element> lstVid = treeViewAdapter.getElementsData();
		if (lstVid == null) {
			Log.e("LBSN", "lstVid = null");
		}
		int i, size = lstVid.size();
		Element e;
		long vid;
		for (i = 0; i < size; i++) {
			e = lstVid.get(i);
			// Group rows are not in this list, so the offset applies only to vehicle ids.
			vid = e.getId() - 100;
			if (e.selected == 1) {
				lstVehicle.add("" + vid);
			}
		}

		return lstVehicle;
	}

	/**
	 * searchType 0 runs the position query and 1 runs the trace query. Values 2 and 3 do nothing.
	 */
	private void executeQuery() {
		switch (searchType) {
		case 0:
			doPositonQuery();
			break;
		case 1:
			doTraceQuery();
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}

	/**
	 * Follows the same limit-check and comma-join steps as the type 1 and 2 branch in onCreate,
	 * but the dialog cannot be cancelled and the three tab views are disabled before the request.
	 */
	private void doPositonQuery() {
		String req = "";
		ArrayList<String> lstVid = getSelectedVehicle();
		int size = lstVid.size();
		if (lstVid.size() > 1) {
			Toast.makeText(this,
                    this.getResources().getText(R.string.only_for_one_car_querying), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (lstVid.size() == 0) {
			Toast.makeText(this,
                    this.getResources().getText(R.string.no_car_is_selected), Toast.LENGTH_LONG).show();
		} else {

			if (progDialog == null)
				progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setMessage(getResources().getText(R.string.search_tips_position));
			progDialog.show();
			for (int i = 0; i < size; i++) {
				req += lstVid.get(i);
				if (i < size - 1)
					req += ",";
			}

			t1.setEnabled(false);
			t2.setEnabled(false);
			t3.setEnabled(false);
			new VehicleTask().execute(req);
		}
	}

	/**
	 * Opens TraceReplayActivity for exactly one selected vehicle and shows a toast when none or
	 * several are selected.
	 */
	private void doTraceQuery() {
		ArrayList<String> lstVid = getSelectedVehicle();
		if (lstVid.size() > 1) {
			Toast.makeText(this,
                    this.getResources().getText(R.string.only_for_one_car_querying), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (lstVid.size() == 0) {
			Toast.makeText(this,
                    this.getResources().getText(R.string.no_car_is_selected), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, TraceReplayActivity.class);
			intent.putExtra("vid", lstVid.get(0));
			startActivity(intent);
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute. An empty result list shows the failure toast.
	 * Otherwise the list travels as a parcelable array list under "lstVehicle", together with this
	 * screen's type.
	 */
	private void handleResponse(VehicleList vehicleList) {
		if (vehicleList.lstVehicle.size() <= 0) {
			Toast.makeText(this, R.string.result_fail, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(VehicleListActivity.this,
					SearchResultActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("type", this.type);
			bundle.putParcelableArrayList("lstVehicle", vehicleList.lstVehicle);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Posts the joined ids off the UI thread and hands the parsed VehicleList back to
	 * handleResponse.
	 */
	class VehicleTask extends AsyncTask<String, Void, VehicleList> {

		@Override
		protected VehicleList doInBackground(String... strings) {

			// For ids "7,12" the body is {"vids":"7,12"}. The ids are inserted as they are, with
			// no escaping.
			String reqJSON = "{\"vids\":\"" + strings[0] + "\"}";
			// The endpoint path is appended directly to the value from PrefsSys.getIP().
			String response = HttpUtil.doPost(reqJSON, PrefsSys.getIP() + "getPositions.do");

			if (progDialog != null) {
				progDialog.dismiss();
			}
			return new VehicleList(VehicleListActivity.this,
					JSON.parseObject(response));
		}

		@Override
		protected void onPostExecute(VehicleList vehicleList) {
			handleResponse(vehicleList);
		}
	}

	/**
	 * Each instance is tied to one tab index. A click highlights that tab white on black, resets
	 * the others to black on white, records the index as searchType, and runs the matching query.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < txts.length; i++) {
				if (i == index) {
					searchType = index;
					txts[i].setTextColor(Color.WHITE);
					txts[i].setBackgroundColor(Color.BLACK);
				} else {
					txts[i].setTextColor(Color.BLACK);
					txts[i].setBackgroundColor(Color.WHITE);
				}
			}

			executeQuery();
		}
	}

}
