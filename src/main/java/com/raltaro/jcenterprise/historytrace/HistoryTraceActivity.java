/*
 * Lets the user pick a vehicle from a filterable list and a date with start and end times, then
 * fetches that vehicle's track for the window and opens a text replay screen. A vehicle click
 * starts TraceTask, which posts the query and parses the reply into the shared historyTracks
 * field. It then sends one asynchronous reverse-geocode query per track point. onRegeocodeSearched
 * counts the replies down through num. When the count reaches zero it fills pois from pageAddrs
 * and calls handlResponse, which passes the points and settings on to TraceReplayTextActivity.
 */
package com.raltaro.jcenterprise.historytrace;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.VehicleSummaryGroups;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXDateView;
import com.raltaro.jcenterprise.views.YXOnClickListener;
import com.raltaro.jcenterprise.views.YXTimeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryTraceActivity extends UniversalUIActivity implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Assigned in handlResponse just before TraceReplayTextActivity starts; the Bundle carries the
	 * other values but not the point list.
	 */
	public static ArrayList<HistoryTracksPoint> lstTracePoint = new ArrayList<>();

	private RelativeLayout mStartDateLayout;
	private RelativeLayout mStartTimeLayout;
	private RelativeLayout mEndTimeLayout;
	// 显示的起始日期
	private TextView mStartDateTex;
	// 显示的起始时间
	private TextView mStartTimeTex;
	// 显示的结束时间
	private TextView mEndTimeTex;

	private ExpandableListView expandableListView;
	/**
	 * findViews shows the plain list layout and hides the expandable one, so vehicle picks arrive
	 * through itemClickListener.
	 */
	private RelativeLayout listViewLayout;
	private LinearLayout expandableListViewLayout;

	/** 日期*/
	private String mStrStartDate = "";
	/** 开始时间*/
	private String mStrStartTime = "";
	/** 结束时间*/
	private String mStrEndTime = "";

    /**
     * Supplies the current year, month, day, hour or minute to the pickers only when the matching
     * stored string is empty.
     */
    private Calendar mCalendar;

    /**
     * Date part of both request timestamps; every path that sets mStrStartDate also copies it
     * here.
     */
    private String mStrDate = "";

    private ListView mListView;
	private AlreadyReportedAdapter mAdapter;
	private ExpandableListAdapter mExpandAdaper;
    private TextView tv_choose_car;
    /**
     * Feeds ExpandableListAdapter; starts as an empty group set.
     */
    private VehicleSummaryGroups vehicleGroups = new VehicleSummaryGroups();
	private ProgressDialog progDialog = null;
	/**
	 * Cancelling the progress dialog cancels the task stored here; the expandable child click
	 * stores its task, the plain list click does not.
	 */
	private TraceTask traceTask = null;
    private String vid = "";
    private String mLpn = "";
    private HistoryTracks historyTracks;
    private GeocodeSearch geocoderSearch;
    /**
     * Receives one address per track point once all reverse-geocode replies are in; it is replaced
     * by a new empty list on each vehicle click.
     */
    private ArrayList<String> pois;
    // 各轨迹点的地址，按轨迹点顺序存放
    private String[] pageAddrs;
    /**
     * Set from the last reverse-geocode reply to arrive, or to the placeholder text when that
     * reply has no address.
     */
    private String endPointTxt = "";
    private String startPointTxt = "";
    /**
     * Setup order matters: findViews binds the views that initParameter writes to and that
     * setListener attaches to, and setListView must create mAdapter before any text change calls
     * refreshList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendar = Calendar.getInstance();
        mStrDate = GpsUtils.getDate();
        initLayoutAndTitle(R.layout.declareleave_activity,getResources().getString(R.string.notices_noticesactivity_notices) , null, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        },null);
        // Registering this activity routes every reply from getFromLocationAsyn to
        // onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // mCurVehicleArrays starts as a shallow clone, so the filter can clear and refill it while
        // mAllVehicleArrays keeps the full list; without the extra both start empty.
        mAllVehicleArrays = (ArrayList<Vehicle2>) getIntent().getExtras().getSerializable(
                "vehicleList");
        if (mAllVehicleArrays != null)
            mCurVehicleArrays = (ArrayList<Vehicle2>) mAllVehicleArrays.clone();
        else {
            mCurVehicleArrays = new ArrayList<Vehicle2>();
            mAllVehicleArrays = new ArrayList<Vehicle2>();
        }
        findViews();
        initParameter();
        setListener();
        setListView();
    }

	private void setListView(){
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
	}

    /**
     * Binds the grouped adapter to the expandable view; vehicle picks there come through each
     * child row's own click listener.
     */
    private void setExpandableListView(){
    	mExpandAdaper=new ExpandableListAdapter();
    	expandableListView.setAdapter(mExpandAdaper);
    	expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed; the row layout's OnClickListener
                // does the work.
                return false;
            }
		});
    }
	/** 显示进度条对话框 */
	private void showProgressDialog(String formName) {
		progDialog = ProgressDialog.show(HistoryTraceActivity.this,
				getResources().getString(com.raltaro.dongfengnandou.R.string.please_wait), formName);
		// Back or an outside tap cancels the dialog, and the cancel listener then stops the
		// running trace task.
		progDialog.setCancelable(true);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (traceTask != null) {
					traceTask.cancel(true);
                    traceTask = null;
				}
			}
		});
	}

	/**
	 * Uses cancel, so the cancel listener also runs and cancels traceTask if one is stored.
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null)
			progDialog.cancel();
	}
	/** 获取轨迹 */
	class TraceTask extends AsyncTask<String, Void, HistoryTracks> {

		/**
		 * Runs off the UI thread: posts the query, parses the reply into historyTracks and starts
		 * the reverse-geocode queries; it returns null only when the HTTP call gave no body.
		 */
		@Override
		protected HistoryTracks doInBackground(String... params) {
				// Timestamps are date plus stored time plus seconds; with mStrStartTime " 00:00"
				// and mStrEndTime " 23:59" they become "<date> 00:00:00" and "<date> 23:59:59", so
				// the window includes its last minute.
				String req = "{\"vid\":" + params[0] + ",\"startTime\":\"" + mStrDate + mStrStartTime + ":00\",\"endTime\":\"" + mStrDate + mStrEndTime + ":59\" ,\"space\":\"0\" ,\"limit\":\"" + "20" + "\"}";
				System.out.println("req = " + req);
				// The endpoint is the server address from PrefsSys followed by
				// getHistoryTracks.do.
				String result = HttpUtil.doPost(req, PrefsSys.getIP() + "getHistoryTracks.do");
				// Replaced on every run; onRegeocodeSearched writes addresses into this same
				// object, so a new query replaces the object later replies write into.
				historyTracks = new HistoryTracks();
                if (result!=null){
                    Log.i("result",result.toString());
                    try {
                        JSONObject object = JSON.parseObject(result);
                        historyTracks.setJSON(object);
                        // One slot per track point, sized before any query is sent; slots with no
                        // reply stay null and become the placeholder when pois is built.
                        pageAddrs = new String[historyTracks.lstTracePoint.size()];
                        if (historyTracks.lstTracePoint.size()==0){
                            // publishProgress hands the no-trace toast to onProgressUpdate on the
                            // UI thread.
                            publishProgress();
                            dissmissProgressDialog();
                        }else {
                        	for (int i=0;i<historyTracks.lstTracePoint.size();i++){
                        		// Set before the first query is sent, so the count is in place
                        		// before any reply can arrive; each pass writes the same value.
                        		num = historyTracks.lstTracePoint.size();
                        		double mLat = historyTracks.lstTracePoint.get(i).lat;
                        		double mLon = historyTracks.lstTracePoint.get(i).lon;
//       ************************* 逆地理函数*******************  
         		               LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
          		                try {
          		                    //最后一个参数表示坐标系
        		                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
        			                         GeocodeSearch.GPS);
        	                        // Returns at once; the address arrives later in
        	                        // onRegeocodeSearched, and an exception for one point is
        	                        // swallowed so the remaining points are still queried.
        	                        geocoderSearch.getFromLocationAsyn(query);
        		                } catch (Exception e) {
        		                }
                        	}
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                        // Returned even when parsing threw, so onPostExecute shows the network
                        // warning only for a missing body.
                        return historyTracks;
                }else return null;

		}

		/**
		 * A non-null result needs no handling here; the screen change happens once the last
		 * geocode reply arrives.
		 */
		@Override
		protected void onPostExecute(HistoryTracks tracks){
			super.onPostExecute(tracks);
			if (tracks == null) {
				new WarningView().toast(HistoryTraceActivity.this, "网络异常！");
				progDialog.cancel();
			}

		}

        /**
         * Runs on the UI thread, so the toast shown here is requested from doInBackground through
         * publishProgress.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
			Toast.makeText(HistoryTraceActivity.this,getResources().getText(R.string.no_car_trace),Toast.LENGTH_LONG).show();
        }
    }



	/**
	 * Closes the dialog, then either reports an empty track or opens the replay screen with the
	 * points, addresses, vehicle, date and time window.
	 */
	private void handlResponse(HistoryTracks result) {
		dissmissProgressDialog();
		if (result.lstTracePoint.size() == 0)
			Toast.makeText(HistoryTraceActivity.this,
					this.getResources().getText(R.string.no_car_trace), Toast.LENGTH_LONG).show();
		else {
			Intent intent = new Intent();
			intent.setClass(HistoryTraceActivity.this, TraceReplayTextActivity.class);
			Bundle bundle = new Bundle();
			lstTracePoint = result.lstTracePoint;
            bundle.putStringArrayList("pois",pois);
            bundle.putString("vid", vid);
            bundle.putString("lpn", mLpn);
            bundle.putString("mStrDate", mStrDate);
            bundle.putString("mStrStartTime", mStrStartTime);
            bundle.putString("mStrEndTime", mStrEndTime);
            // Paging values from the response, passed on as they were parsed.
            bundle.putBoolean("hasMore",result.hasMore);
            bundle.putString("restartTime",result.lastTime);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}


	/** 查找程序中用到的对象 */
	private void findViews() {
		mStartDateLayout = (RelativeLayout) findViewById(R.id.relativelayout_end_date);
		mStartDateTex = (TextView) findViewById(R.id.text_end_date_set);
		mStartTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_start_time);
		mEndTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_end_time);
		mStartTimeTex = (TextView) findViewById(R.id.text_start_time_set);
		mEndTimeTex = (TextView) findViewById(R.id.text_end_time_set);
		expandableListView=(ExpandableListView) findViewById(R.id.expandable_listview);

		listViewLayout=(RelativeLayout) findViewById(R.id.relativelayout_listview);
		expandableListViewLayout=(LinearLayout) findViewById(R.id.linearlayout_expandable_listview);
		// Only the plain list is visible at start; the expandable layout stays hidden.
		listViewLayout.setVisibility(View.VISIBLE);
		expandableListViewLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
        tv_choose_car = (TextView)findViewById(R.id.text_end_choose_car);

        // Typing here filters the vehicle list by plate through refreshList on every change.
        final EditText edit = (EditText) findViewById(R.id.edit_key);
		final String hint = "请输入车牌号关键字";
		edit.setHint(hint);
		final Button btnClear = (Button) findViewById(R.id.button_clearedit);

		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so afterTextChanged can read the full new text.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				refreshList(key);
				// The clear button is shown only while the field holds text.
				if (key.length() == 0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		// setText("") fires the watcher again with an empty key, which reloads the full list and
		// hides the button a second time.
		btnClear.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View arg0) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
			}
		});
	}

    /** 初始化参数 */
    private void initParameter() {
        // Defaults the window to today from midnight to the current time.
        mStrStartDate = GpsUtils.getDate();
        mStrDate=mStrStartDate;
        mStartDateTex.setText(mStrStartDate);
        mStrStartTime = " 00:00";
        mStartTimeTex.setText(mStrStartTime);
        // Keeps only hours and minutes: a value like "14:37:12" gives " 14:37"; the leading space
        // separates time from date in the request.
        if (GpsUtils.getDTime().length()>=5)
            mStrEndTime = " "+GpsUtils.getDTime().substring(0,5);
        else
            mStrEndTime = " "+GpsUtils.getDTime();
        mEndTimeTex.setText(mStrEndTime);
    }

	/**
	 * 根据key刷新列表，key为车牌号关键字
	 *
	 * @param key
	 */
	protected void refreshList(String key) {
		// An empty key reloads the list from Vehicle2DB instead of the array passed in through the
		// Intent.
		if (key.length() == 0) {
			mCurVehicleArrays = Vehicle2DB.getInstance().getVehicles();
			mAdapter.notifyDataSetChanged();
		} else {
			// The key is upper-cased and matched as a substring of the plate, so "a1" matches a
			// plate containing "A1"; vehicles with no plate are skipped.
			mCurVehicleArrays.clear();
			for (int i = 0; i < Vehicle2DB.getInstance().getVehicles().size(); i++) {
				if (mAllVehicleArrays.get(i).getLpn()!=null &&
						mAllVehicleArrays.get(i).getLpn().contains(key.toUpperCase()))
					mCurVehicleArrays.add(mAllVehicleArrays.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mStartTimeListener;
	private View.OnClickListener mEndTimeListener;
    /** 设置监听器并写监听操作 */
    private void setListener() {

        // Opens a date picker seeded from the stored date, or from mCalendar when none is set.
        mStartDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;

            @Override
            public void onClick(View v) {
                // getDateBytes yields year, month and day in that order; the month is lowered by
                // one because Calendar months count from zero.
                year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
                        : GpsUtils.getDateBytes(mStrStartDate)[0];
                month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH)
                        : (GpsUtils.getDateBytes(mStrStartDate)[1] - 1);
                day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH)
                        : GpsUtils.getDateBytes(mStrStartDate)[2];
                new YXDateView(HistoryTraceActivity.this, new YXDateView.DateListener(){

                    @Override
                    public void onDateChange(int y, int mon, int d) {
                        // The "00" pattern pads to two digits, so month 3 and day 7 give "-03-07".
                        final String pattern = "00";
                        DecimalFormat decimal = new DecimalFormat(pattern);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(y);
                        stringBuffer.append("-");
                        stringBuffer.append(decimal.format(mon));
                        stringBuffer.append("-");
                        stringBuffer.append(decimal.format(d));
                        mStrStartDate = stringBuffer.toString();
                        mStrDate=mStrStartDate;
                        mStartDateTex.setText(mStrStartDate);
                        // Picking today resets the window to midnight through the current time;
                        // any other day gets the whole day, " 00:00" to " 23:59".
                        if (mStrStartDate.equals(GpsUtils.getDate())) {

                            mStartDateTex.setText(mStrStartDate);
                            mStrStartTime = " 00:00";
                            mStartTimeTex.setText(mStrStartTime);
                            if (GpsUtils.getDTime().length()>=5)
                                 mStrEndTime = " " + GpsUtils.getDTime().substring(0, 5);
                             else
                                 mStrEndTime = " " + GpsUtils.getDTime();
                            mEndTimeTex.setText(mStrEndTime);

                        } else {
                            mStrDate=mStrStartDate;
                            mStartDateTex.setText(mStrStartDate);
                            mStrStartTime = " 00:00";
                            mStartTimeTex.setText(mStrStartTime);
                            mStrEndTime = " 23:59";
                            mEndTimeTex.setText(mStrEndTime);
                        }

                    }

                }, year, month, day);
            }

		};

		// Opens a time picker seeded from the stored start time; an accepted value must come
		// before the end time.
		mStartTimeListener = new View.OnClickListener() {
			int hour;
			int minute;

			@Override
			public void onClick(View v) {
				hour = mStrStartTime.length() == 0 ? mCalendar
						.get(Calendar.HOUR_OF_DAY) : GpsUtils
						.getTimeBytes(mStrStartTime)[0];
				minute = mStrStartTime.length() == 0 ? mCalendar
						.get(Calendar.MINUTE) : GpsUtils
						.getTimeBytes(mStrStartTime)[1];
				new YXTimeView(HistoryTraceActivity.this, new YXTimeView.TimeListener(){

					@Override
					public void onTimeChange(int h, int min) {
						String pattern = "00";
						DecimalFormat decimal = new DecimalFormat(pattern);
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(decimal.format(h));
						stringBuffer.append(":");
						stringBuffer.append(decimal.format(min));
						// Held for a moment without the leading space so it can be compared and
						// shown; the space is added back after the check.
						mStrStartTime = stringBuffer.toString();
						if(mStrStartTime.length()>0&&mStrEndTime.length()>0){
							        if (!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)){
							        	Log.i("ggggggg", GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)+"");
							        	// On a rejected value the previous start time is rebuilt
							        	// from the text view, with the leading space restored.
							        	mStrStartTime = " "+mStartTimeTex.getText().toString().trim();
							        	new WarningView().toast(HistoryTraceActivity.this, getResources().getString(R.string.declare_please_input_time_err_interval));
							        }
							        else {
							        	Log.i("ggggggg", mStrStartTime+"");
							        	mStartTimeTex.setText(mStrStartTime);
										// Shows the bare "HH:mm" and stores it with the leading
										// space, as the request string needs.
										mStrStartTime = " "+mStrStartTime;
							        }
						       }


					}
				}, hour, minute);
			}
		};

		// Like the start-time picker, but edits the end time and checks it against the stored
		// start time.
		mEndTimeListener = new View.OnClickListener() {
			int hour;
			int minute;
			@Override
			public void onClick(View v) {
				hour = mStrEndTime.length() == 0 ? mCalendar
						.get(Calendar.HOUR_OF_DAY)
						: GpsUtils.getTimeBytes(mStrEndTime)[0];
						minute = mStrEndTime.length() == 0 ? mCalendar
								.get(Calendar.MINUTE) : GpsUtils
								.getTimeBytes(mStrEndTime)[1];
								new YXTimeView(HistoryTraceActivity.this, new YXTimeView.TimeListener(){

									@Override
									public void onTimeChange(int h, int min) {
										final String pattern = "00";
										DecimalFormat decimal = new DecimalFormat(pattern);
										StringBuffer stringBuffer = new StringBuffer();
										stringBuffer.append(decimal.format(h));
										stringBuffer.append(":");
										stringBuffer.append(decimal.format(min));
										mStrEndTime = stringBuffer.toString();
										Log.i("jjjjjjjjjjjjj", GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)+"");


										// The warning depends only on the start time being empty;
										// the range check below still runs.
										if(mStrStartTime.length()<=0){
											new WarningView().toast(HistoryTraceActivity.this, getResources().getString(R.string.declare_please_input_start_time_interval));
										}



								    if(mStrStartTime.length()>0&&mStrEndTime.length()>0){
										        if (!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)){
										        	Log.i("iiiiiii", GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)+"");
										        	// On a rejected value the previous end time is
										        	// rebuilt from the text view.
										        	mStrEndTime = " "+mEndTimeTex.getText().toString().trim();
										        	new WarningView().toast(HistoryTraceActivity.this, getResources().getString(R.string.declare_please_input_time_err_interval));
										        }
										        else
										        {
										        	Log.i("iiiiiii", mStrEndTime+"");
										        	mEndTimeTex.setText(mStrEndTime);
										        	mStrEndTime = " "+mStrEndTime;

										        }
									 }
									}
								}, hour, minute);
			}

		};

		mStartDateLayout.setOnClickListener(mStartDateListener);
		mStartTimeLayout.setOnClickListener(mStartTimeListener);
		mEndTimeLayout.setOnClickListener(mEndTimeListener);
	}

    /**
     * Picking a row sets the vehicle, clears the address list and starts a trace query for that
     * vehicle.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView text_text = (TextView) view.findViewById(R.id.text_text);
            tv_choose_car.setText(text_text.getText().toString());
            // A fresh list each time keeps addresses from an earlier query out of the next replay.
            pois = null;
            pois = new ArrayList<String>();
            vid = mCurVehicleArrays.get(position).getVid()+"";
            mLpn = mCurVehicleArrays.get(position).getLpn();
            // The task starts before the dialog appears, so a task that finishes very fast may
            // reach dissmissProgressDialog before progDialog is set.
            new TraceTask().execute(vid);
			showProgressDialog("获取轨迹中...");
		}
	};


    private ArrayList<Vehicle2> mAllVehicleArrays;
    private ArrayList<Vehicle2> mCurVehicleArrays;
    /**
     * 车辆列表适配器
     */
    private class AlreadyReportedAdapter extends BaseAdapter {

        /**
         * Reads mCurVehicleArrays each time, so refreshList only has to change that list and call
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return mCurVehicleArrays.size();
        }

        @Override
        public Object getItem(int position) {
            return mCurVehicleArrays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Recycles rows through the tag holder, so each call must set every field again.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(HistoryTraceActivity.this).inflate(R.layout.common_listview_item22, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.image_image);
                holder.tx2 = (TextView) view.findViewById(R.id.text_text);
                holder.imageView2 = (ImageView) view
                        .findViewById(R.id.image_image_ball);
                holder.tx3 = (TextView) view.findViewById(R.id.txt_histroy_item_owner);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The first image is always hidden in this list.
            holder.imageView.setVisibility(View.GONE);

            // 以下显示车主
            if (mCurVehicleArrays.get(position).getAppUsers() != null && mCurVehicleArrays.get(position).getAppUsers().size() > 0) {
                // Only the first app user is checked: 1 shows the owner label and 0 clears it. A
                // vehicle with no app users also shows the owner label.
                byte isOwner = mCurVehicleArrays.get(position).getAppUsers().get(0).getIsOwner();
                if (1 == isOwner)
                    holder.tx3.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) + ")");
                else if (isOwner == 0) {
                    holder.tx3.setText("");
                }
            } else {
                holder.tx3.setText("(" + getResources().getString(R.string.mainactivity_vehicle_owner) + ")");
            }
            // col picks the ball image: 1 blue, 2 yellow, 3 the plain ball, 4 white, any other
            // value red.
            if (mCurVehicleArrays.get(position).getCol() == 1) {
                holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);
            } else if (mCurVehicleArrays.get(position).getCol() == 2) {
                holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);
            } else if (mCurVehicleArrays.get(position).getCol() == 3) {
                holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
            } else if (mCurVehicleArrays.get(position).getCol() == 4) {
                holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            } else
                holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
            holder.tx2.setText(mCurVehicleArrays.get(position).getLpn());
            return view;
        }



        /**
         * Caches the row's views so a recycled row needs no findViewById calls.
         */
        class ViewHolder {
            ImageView imageView;
            TextView tx2;
            ImageView imageView2;
            TextView tx3;
        }
    }

    /**
     * Shows vehicleGroups as named groups of vehicles; picking a child row starts a trace query
     * like the plain list does.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        LayoutInflater mInflater;

        public ExpandableListAdapter() {
        	mInflater = LayoutInflater.from(HistoryTraceActivity.this);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Groups and children are looked up by position on every call, so vehicleGroups must
            // not shrink while the view is shown.
            return vehicleGroups.getLstVehicleGroup().get(groupPosition)
                    .getLst_vehicle().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
        	ChildContainer holder = null;

            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.common_listview_item22, null);
                TextView tv = (TextView) convertView.findViewById(R.id.text_text);
                ImageView iv1 = (ImageView) convertView.findViewById(R.id.image_image);
                ImageView iv2 = (ImageView) convertView.findViewById(R.id.image_image_ball);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder = new ChildContainer();
                holder.tv1 = tv;
                holder.iv1 = iv1;
                holder.iv2 = iv2;
                holder.layout=layout;
                convertView.setTag(holder);
            } else
                holder = (ChildContainer) convertView.getTag();


            // A recycled row gets its plate and ball colour set again here, and the same
            // col-to-image mapping as the plain list is used.
            holder.tv1.setText(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition).getLpn());
            holder.iv1.setVisibility(View.INVISIBLE);

            if (vehicleGroups.getLstVehicleGroup().get(groupPosition)
                    .getLst_vehicle().get(childPosition).getCol() == 1) {
                holder.iv2.setBackgroundResource(R.drawable.imgsmallblueball);
            } else if (vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition)
                    .getCol() == 2) {
                holder.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);
            } else if (vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition)
                    .getCol() == 3) {
                holder.iv2.setBackgroundResource(R.drawable.imgsmallball);
            } else if (vehicleGroups.getLstVehicleGroup().get(groupPosition)
                    .getLst_vehicle().get(childPosition).getCol() == 4) {
                holder.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            } else {
                holder.iv2.setBackgroundResource(R.drawable.imgsmallredball);
            }
            // A new listener is attached on each bind, capturing this row's positions, so a
            // recycled row starts the query for the vehicle it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener(){
            	@Override
                public void onClick(View v) {
                    pois = null;
                    pois = new ArrayList<String>();
                    // Unlike the plain list, mLpn is not set on this path, so the replay screen
                    // receives the plate from the last plain-list pick.
                    vid = vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid();
                    traceTask = new TraceTask();
        			traceTask.execute(vid);
        			showProgressDialog("获取轨迹中...");

                }
            });
            return convertView;
        }


        @Override
        public int getChildrenCount(int groupPosition) {

            // Child count is the size of that group's vehicle list.
            return vehicleGroups.getLstVehicleGroup().get(groupPosition)
                    .getLst_vehicle().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return vehicleGroups.getLstVehicleGroup().get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return vehicleGroups.getLstVehicleGroup().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupContainer1 holder = null;

            if (convertView == null) {
                // Group headers use the simpler row layout and show only the group name.
                convertView = mInflater.inflate(R.layout.common_listview_item, null);
                TextView tv = (TextView) convertView.findViewById(R.id.text_text);

                holder = new GroupContainer1();
                holder.tv = tv;

                convertView.setTag(holder);
            } else {
                holder = (GroupContainer1) convertView.getTag();
            }

            holder.tv.setText(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getName());
            return convertView;
        }

        /**
         * Ids are plain positions, so they are not stable across data changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private class GroupContainer1 {
            public TextView tv;
        }
        private class ChildContainer {
            public TextView tv1;
            public ImageView iv1;
            public ImageView iv2;
            public RelativeLayout layout;
        }
    }
	/**
	 * Count of reverse-geocode replies still expected; set in doInBackground and counted down in
	 * onRegeocodeSearched.
	 */
	private int num;
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	/**
	 * Handles one reply per track point in arrival order. It records the address, counts num down,
	 * and at zero builds pois and leaves the screen.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // num 为尚未返回的逆地理编码请求数，最后一个返回时进入轨迹回放
    if ((rCode == 0||rCode==1000) && num != 0 && num != 1) {
        if (result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
        		   historyTracks.setAddress(pageAddrs, result, result.getRegeocodeAddress()
                           .getFormatAddress());
        		   System.out.println("逆地理编码"+ result.getRegeocodeAddress()
                           .getFormatAddress());
        		   num--;
        } else {
        		 // A successful reply without a formatted address still records the placeholder
        		 // text, so the point does not stay empty.
        		 historyTracks.setAddress(pageAddrs, result, "无文本信息描述");
        		 num--;
        }
    } else {
	// On the last reply the address also becomes endPointTxt.
	if (num==1&&(rCode==0 ||rCode==1000)){
		// The last reply also records the address in historyTracks; without a formatted address
		// only endPointTxt is set.
		if (result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
			historyTracks.setAddress(pageAddrs, result, result.getRegeocodeAddress()
                    .getFormatAddress());
			endPointTxt = result.getRegeocodeAddress()
					.getFormatAddress();
			   num--;
		}else {
            endPointTxt = "无文本信息描述";
            num--;
		}
	} else if (num > 0) {
		// Failed replies still lower the count, so one failure cannot stop the replay from
		// opening.
		num--;
	}
	// With three points num goes 3 to 2 to 1, and the third reply takes the last-reply branch and
	// lowers it to 0. With one point the first reply is already the last.
	if (num==0){
		if (pageAddrs != null) {
			for (String addr : pageAddrs) {
				// Each point keeps its slot; a point with no address gets the placeholder text, so
				// pois ends up as long as the point list.
				pois.add(addr != null ? addr : "无文本信息描述");
			}
			// Cleared so the addresses are copied into pois only once.
			pageAddrs = null;
		}
		progDialog.cancel();

		// Runs on the thread that delivered the reply and starts the replay screen with the
		// finished address list.
		handlResponse(historyTracks);
	}
    }


	}

}
