/*
 * Lets the user pick one vehicle and a date range, fetches mileage data for that vehicle from the
 * server, and shows it as a detail list or a bar chart. A vehicle is chosen either from the
 * grouped expandable list or, once a plate keyword is typed, from a flat filtered list. The range
 * comes from a radio preset or from two date pickers. A click validates the range, shows a spinner
 * and posts a hand-built JSON request on a worker thread. The parsed reply returns to the main
 * thread through handler with code 7000 + flag, and 1001 signals failure. mStrStartDateLast and
 * mStrEndDateLast are the dates actually sent and are shared by the pickers, the presets and both
 * click paths.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleSummaryGroups;
import com.raltaro.jcenterprise.basicinfo.VehicleChooseDB;
import com.raltaro.jcenterprise.basicinfo.VehicleDB;
import com.raltaro.jcenterprise.historytrace.AbstractDemoChart;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXDateView;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

//统计查询
public class StatisticsQueryActivity extends UniversalUIActivity
{
	 /**
	  * Shown while no keyword is typed; backed live by vehicleGroups through mExpandAdaper.
	  */
	 private ExpandableListView expandableListView;
	 private RadioGroup rg;
	 private LinearLayout expandableListViewLayout;
     /**
      * Shown instead of the expandable list while a keyword is typed; backed by mCurVehicleArrays.
      */
     private ListView mListView;
     private RelativeLayout listViewLayout;
     /**
      * Full vehicle list, loaded once in onCreate; keyword filtering reads it and never writes it.
      */
     private ArrayList<Vehicle> mAllVehicleArrays;
     /**
      * Rebuilt in place by refreshList. A click position from mListView indexes this list, so it
      * must match what the adapter is showing.
      */
     private ArrayList<Vehicle> mCurVehicleArrays;// 当前所查询的车辆
 	 /**
 	  * Created lazily on the first non-empty keyword, then reused.
 	  */
 	 private AlreadyReportedAdapter mAdapter;
 	 
     /**
      * Picker values as yyyy-MM-dd strings; empty means that end has not been picked since the
      * last preset change.
      */
     private String mStrStartDate="";		//开始日期
 	 private String mStrEndDate="";			//结束日期
     /**
      * Dates sent in requests, both starting at today's date. Accepted picker choices or radio
      * presets set them; if either is empty, a click only shows a warning.
      */
     private String mStrStartDateLast="";		//开始日期
 	 private String mStrEndDateLast="";			//结束日期
 	 
 	 private RelativeLayout mStartDateLayout;	// 开始日期
 	 private TextView mStartDateTex;
 	 private View.OnClickListener mStartDateListener;
 	 private RelativeLayout mEndDateLayout;		// 结束日期
 	 private TextView mEndDateTex;
 	 private View.OnClickListener mEndDateListener;
 	 
 	/**
 	 * Captured once in onCreate, so a picker with no previous choice opens at the date when the
 	 * screen was created.
 	 */
 	private Calendar mCalendar;
 	/**
 	 * Replaced in onCreate with VehicleDB data, and with VehicleChooseDB data whenever the keyword
 	 * becomes empty.
 	 */
 	private VehicleSummaryGroups vehicleGroups = new VehicleSummaryGroups();
 	/**
 	 * Created on first use and reused by every later query.
 	 */
 	private ProgressDialog progDialog = null;
 	
    private ExpandableListAdapter mExpandAdaper;
	 
	/**
	 * Index 0 is used when form is "LCMXB" and index 1 otherwise, for the screen title, the
	 * spinner text and the chart title.
	 */
	private String[] formName1 =
		{ "\u9636\u6bb5\u91cc\u7a0b\u6cb9\u8017\u7edf\u8ba1", "\u91cc\u7a0b\u6c47\u603b", "\u91cc\u7a0b\u65e5\u62a5" };			//表单名
	/**
	 * One-element array, because the chart dataset builder takes one title per series and here
	 * there is a single series.
	 */
	private String[] titles = new String[1];
	/**
	 * "LCMXB" selects the getMilageDetail endpoint and flag 0; any other value selects getMilage
	 * and flag 1.
	 */
	private String form;
	/**
	 * Added to 7000 to form the message code, so 0 leads to the detail-list branch and 1 to the
	 * summary-chart branch.
	 */
	private int flag;
	/**
	 * Written by the worker thread just before the request and read by the 7000 branch to pass the
	 * plate to the detail screen.
	 */
	private String mLpn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The launching intent must carry the "form" extra, because form.equals is called on it
		// with no null check.
		form = getIntent().getStringExtra("form");
		if(form.equals("LCMXB") ){
			titles[0] = formName1[0];
			flag = 0;
		}else{
			titles[0] = formName1[1];
			flag = 1;
		}
		
		// Defaults both sent dates to today, so a vehicle can be queried before any date is
		// chosen.
		mStrStartDateLast = GpsUtils.getDate();
		mStrEndDateLast = GpsUtils.getDate();
        mCalendar = Calendar.getInstance();

		// The title follows the same form test as titles[0]; the back action just finishes the
		// activity.
		initLayoutAndTitle(R.layout.statistics_query_activity, form.equals("LCMXB") ? formName1[0]
				: formName1[1], null, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		}, null);
        
		mAllVehicleArrays = VehicleChooseDB.getInstance().getAllVehicleInfo();
		// ArrayList.clone is shallow: clearing and refilling mCurVehicleArrays leaves
		// mAllVehicleArrays intact, while both lists share the same Vehicle objects.
		mCurVehicleArrays = (ArrayList<Vehicle>) mAllVehicleArrays.clone();

		// findViews must run before setListener, because setListener attaches listeners to views
		// that findViews looks up.
		findViews();
		setListener();
		// vehicleGroups must be loaded before the adapter exists, because the adapter reads its
		// counts and rows straight from this field.
		vehicleGroups = VehicleDB.getInstance().getVehicle();
		setExpandableListView();
	}

	/**
	 * The adapter holds no copy of the data, so assigning a new vehicleGroups and calling
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private void setExpandableListView() {
		mExpandAdaper = new ExpandableListAdapter();
		expandableListView.setAdapter(mExpandAdaper);
	}
     
    /**
     * Finds both extremes in a single pass. max starts at 0, so all-negative input returns max 0;
     * an empty array returns max 0 and min Double.MAX_VALUE. Example: {3, -1, 7} gives max 7 and
     * min -1.
     */
    private MaxMin getYMaxMin(double [] y)
    {
    	double max = 0,min = Double.MAX_VALUE;
    	for(int i=0; i<y.length; i++)
    	{
    		if(y[i]>max)
    			max = y[i];
    		if(y[i]<min)
				min = y[i];
    	}
    	
    	MaxMin p = new MaxMin();
    	p.max =max;
    	p.min =min;
    	
    	return p;
    }
    
	/**
	 * Plain holder returned by getYMaxMin.
	 */
	public class MaxMin{
		public double max;
		public double min;
	}
	
	/**
	 * One dialog is created and reused for every query. It can be cancelled, but cancelling does
	 * not stop the worker thread, and the handler still processes the reply.
	 */
	private void showProgressDialog(String formName){

		if (progDialog == null){
			progDialog = new ProgressDialog(StatisticsQueryActivity.this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		// The message is a fixed prefix, a newline, then the caller's form label.
		progDialog.setMessage("\u52a0\u8f7d\u4e2d:\n" + formName);
		progDialog.show();
	}
	
	/**
	 * Does nothing if no dialog was ever created.
	 */
	private void dissmissProgressDialog(){
		if (progDialog != null){
			progDialog.dismiss();
		}
	}
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * update the UI. Worker threads post replies here rather than touching views themselves.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every code from 7000 to 7005 dismisses the spinner first. Only 7000, 7001 and 7002
			// have branches; the rest just dismiss it.
			if(msg.what>=7000 && msg.what<=7005)
			{	
            	try {
            		dissmissProgressDialog();
            		
            		// Worker threads put the fastjson object parsed from the HTTP reply in
            		// msg.obj.
            		JSONObject ob = (JSONObject) (msg.obj);
            		if(msg.what==7000)
            		{
            			DnMilageDetailProtocol milageDetailItem = new DnMilageDetailProtocol();
            			// rc 0 means success; any other value shows the server's errMsg in a toast
            			// and stops.
            			Integer rc = ob.getIntValue("rc");
            			milageDetailItem.setRc(rc);
            			Log.i("LBSN", "rc is: " + rc);
            			if(rc==null){
            				Toast.makeText(StatisticsQueryActivity.this, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
            			}else if(rc.intValue()!=0){
            				String err = ob.getString("errMsg");
            				milageDetailItem.setErrMsg(err);
            				// Fallback text shown when the reply carries no errMsg.
            				String er="null";
            				if(err!=null)
            					er = err;
            				Toast.makeText(StatisticsQueryActivity.this, "\u9519\u8bef: " + er, Toast.LENGTH_LONG).show();
            			}else{
	        				// A totalCount of zero or less shows a no-data toast and opens
	        				// nothing, even if items is present.
	        				Integer total = (Integer)ob.getIntValue("totalCount");
	        				milageDetailItem.setTotalCount(total);
	        				Log.i("LBSN", "totalCount is: " + total);
	        				if(total<=0){
	                 			Toast.makeText(StatisticsQueryActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG).show();
	                 		}else{
	        				
	        					// Each item is copied field by field into a MilageDetail;
	        					// coordinates are read as ints and runMile and the times as
	        					// strings.
	        					JSONArray jarr = ob.getJSONArray("items");
	        					Log.i("LBSN", "jarr size is: " + jarr.size());
	        					List<MilageDetail> milageDetailList = new ArrayList<MilageDetail>();
	        					if(jarr!=null && jarr.size()>0){
	        						for(int i=0; i<jarr.size(); i++)
	        						{
	        							JSONObject item =  jarr.getJSONObject(i);
	        							MilageDetail milageDetail = new MilageDetail();
	        							milageDetail.setRunMile(item.getString("runMile"));
	        							milageDetail.setStartTime(item.getString("startTime"));
	        							milageDetail.setEndTime(item.getString("endTime"));
	        							milageDetail.setStartLon(item.getIntValue("startLon"));
	        							milageDetail.setStartLat(item.getIntValue("startLat"));
	        							milageDetail.setEndLon(item.getIntValue("endLon"));
	        							milageDetail.setEndLat(item.getIntValue("endLat"));
	        							milageDetail.setFuel(item.getDouble("fuel"));
	        							
	        							milageDetailList.add(milageDetail);
	        						}
	        					}
	        					// The list is attached even when items was empty. The whole
	        					// protocol object then goes into the intent as an extra, which
	        					// requires it to be Serializable or Parcelable.
	        					milageDetailItem.setMilageDetailList(milageDetailList);
	        					
	                 			Intent intent = new Intent(StatisticsQueryActivity.this, MilageDetailListActivity.class);
	                 			intent.putExtra("milageDetailItem", milageDetailItem);
	                 			intent.putExtra("lpn", mLpn);
	                 			StatisticsQueryActivity.this.startActivity(intent);
	                 		}
            			}
            		}
            		else if(msg.what==7001)
            		{
            			Integer rc = ob.getIntValue("rc");
            			Log.i("LBSN", "rc is: " + rc);
            			if(rc==null){
            				Toast.makeText(StatisticsQueryActivity.this, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
            			}else if(rc.intValue()!=0){
            				String err = ob.getString("errMsg");
            				String er="null";
            				if(err!=null)
            					er = err;
            				Toast.makeText(StatisticsQueryActivity.this, "\u9519\u8bef: " + er, Toast.LENGTH_LONG).show();
            			}else{
            				Integer total = (Integer)ob.getIntValue("totalCount");
	        				Log.i("LBSN", "totalCount is: " + total);
	        				if(total<=0){
	                 			Toast.makeText(StatisticsQueryActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG).show();
	                 		} else {
	            				// Summary chart: one bar per item whose runMile parses as a
	            				// number. Items that fail to parse are skipped, so later bars move
	            				// left. Example: runMile "12.5", "x", "3" gives y values {12.5,
	            				// 3}.
	            				JSONArray jarr = ob.getJSONArray("items");
	            				Log.i("LBSN", "jarr size is: " + jarr.size());
	            				List<Double> xlist = new ArrayList<Double>();
	            				List<Double> ylist = new ArrayList<Double>();
	            				for(int i=0; i<jarr.size(); i++)
	        					{
	        						JSONObject obf =  (JSONObject)jarr.get(i);
	        						String ff = obf.getString("runMile");
	        						
									// Double.parseDouble throws for a missing (null) runMile as
									// well as for bad text, so both cases leave df null and the
									// item is skipped.
									Double df = null;
									try {
										df = Double.parseDouble(ff);
	
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(df==null)
										continue;
									xlist.add((double) i);
									ylist.add(df);
	        					}
	            				// Unboxes the lists into primitive arrays, the form the chart
	            				// dataset builder takes.
	            				double [] xdouble = new double[xlist.size()];
	            				double [] ydouble = new double[ylist.size()];
	            				for(int i=0; i<xdouble.length; i++)
	            					xdouble[i] = (double)xlist.get(i);
	            				for(int i=0; i<ydouble.length; i++)
	            					ydouble[i] = (double)ylist.get(i);
	            				Log.i("LBSN", "ylist is: " + ydouble.length);
								List<double[]> x = new ArrayList<double[]>();
								x.add(xdouble);
								List<double[]> y = new ArrayList<double[]>();
								y.add(ydouble);
								
								// A single white series, matching the single title in titles.
								int[] colors = new int[] { Color.WHITE };
								XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
								// Sets the chart title, the axis titles and a fixed starting
								// viewport with gray axes and light-gray labels; pan is enabled on
								// both axes below, so values outside the viewport can be scrolled
								// into view.
								AbstractDemoChart.setChartSettings(renderer, titles[0], "\u91cc\u7a0b\u6c47\u603b", "\u91cc\u7a0b:km", 
										0, 5, 0,  4000, Color.GRAY, Color.LTGRAY);
								 
								renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
								renderer.setXLabelsAlign(Paint.Align.LEFT);
								renderer.setYLabelsAlign(Paint.Align.LEFT);
								renderer.setPanEnabled(true, true);
								renderer.setBarWidth(25.0f);
								renderer.setZoomRate(1.1f);
								renderer.setBarSpacing(5);
								 
								renderer.setXLabels(5);	//传递一个具体的数值，来设置x轴标签上的个数。  
								renderer.setYLabels(10); //传递一个具体的数值，来设置y轴标签上的个数。

								renderer.setAxisTitleTextSize(24);
								renderer.setChartTitleTextSize(30);
								renderer.setLabelsTextSize(19);
								renderer.setLegendTextSize(19);
								 
								// With only one series, a STACKED bar chart draws ordinary bars.
								// ChartFactory returns an intent for its own chart activity, so
								// the chart opens as a new screen.
								Intent chart_intent = ChartFactory.getBarChartIntent(StatisticsQueryActivity.this,
										AbstractDemoChart.buildBarDataset(titles, y), renderer, BarChart.Type.STACKED);
								StatisticsQueryActivity.this.startActivity(chart_intent);
	                 		}
            			}
            		}
            		else if(msg.what==7002)
            		{
            			Integer rc = ob.getIntValue("rc");
            			Log.i("LBSN", "rc is: " + rc);
            			if(rc==null){
            				Toast.makeText(StatisticsQueryActivity.this, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
            			}else if(rc.intValue()!=0){
            				String err = ob.getString("errMsg");
            				String er="null";
            				if(err!=null)
            					er = err;
            				Toast.makeText(StatisticsQueryActivity.this, "\u9519\u8bef: " + er, Toast.LENGTH_LONG).show();
            			}else{
            				Integer total = (Integer)ob.getIntValue("totalCount");
	        				Log.i("LBSN", "totalCount is: " + total);
	        				if(total<=0){
	                 			Toast.makeText(StatisticsQueryActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG).show();
	                 		} else {
	            				JSONArray jarr = ob.getJSONArray("items");
	            				Log.i("LBSN", "jarr size is: " + jarr.size());
	            				
	            				// Daily chart with 31 slots, zero-filled, so days with no item
	            				// still appear as a zero bar; the x values are 0 to 30.
	            				double [] xdouble = new double[31];
	            				double [] ydouble = new double[31];
	            				for(int k=0; k<31; k++)
	            				{
	            					xdouble[k] = (double)k;
	            					ydouble[k] = 0;
	            				}
	            				
	            				for(int i=0; i<jarr.size(); i++)
	        					{
	        						JSONObject obf =  (JSONObject)jarr.get(i);
	        						String ff = obf.getString("runMile");
	        						String date = obf.getString("gpsDay");
	        						// Takes characters 8 and 9 of gpsDay as the slot index,
	        						// assuming a yyyy-MM-dd prefix; for example, a day of "07"
	        						// gives slot 7. A non-numeric day throws outside the inner try
	        						// and abandons the whole chart.
	        						int dateNum = Integer.parseInt(date.substring(8, 10));
									Double df = null;
									try {
										df = Double.parseDouble(ff);
	
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(df==null)
										continue;
									// A later item for the same day overwrites an earlier one
									// rather than adding to it.
									ydouble[dateNum] =df;
	        					}
								List<double[]> x = new ArrayList<double[]>();
								x.add(xdouble);
								List<double[]> y = new ArrayList<double[]>();
								y.add(ydouble);
								
								int[] colors = new int[] { Color.WHITE };
								XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildBarRenderer(colors);
								AbstractDemoChart.setChartSettings(renderer, titles[0], "\u65e5", "\u91cc\u7a0b:km", 
										0, 5, 0,  400, Color.GRAY, Color.LTGRAY);
								 
								renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
								renderer.setXLabelsAlign(Paint.Align.LEFT);
								renderer.setYLabelsAlign(Paint.Align.LEFT);
								// This chart pans only horizontally, unlike the summary chart.
								renderer.setPanEnabled(true, false);
								renderer.setBarWidth(25.0f);
								renderer.setZoomRate(1.1f);
								renderer.setBarSpacing(5);
								 
								renderer.setXLabels(5);	//传递一个具体的数值，来设置x轴标签上的个数。  
								renderer.setYLabels(10); //传递一个具体的数值，来设置y轴标签上的个数。

								renderer.setAxisTitleTextSize(24);
								renderer.setChartTitleTextSize(30);
								renderer.setLabelsTextSize(19);
								renderer.setLegendTextSize(19);
								 
								Intent chart_intent = ChartFactory.getBarChartIntent(StatisticsQueryActivity.this,
										AbstractDemoChart.buildBarDataset(titles, y), renderer, BarChart.Type.STACKED);
								StatisticsQueryActivity.this.startActivity(chart_intent);
	                 		}
            			}
            		}
				} catch (Exception e) {
					// Any failure while reading the reply or building a screen is only logged; the
					// spinner was already dismissed at the top of this branch.
					Log.i("LBSN", e.getMessage());
				}
				
			}else if(msg.what==1001){
				// Posted by the worker thread when the request or parsing throws.
				dissmissProgressDialog();
				Toast.makeText(StatisticsQueryActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();	
				return;
			}
		}
	};
    
    /**
     * Click handler for the filtered flat list. It checks both sent dates, then runs the query for
     * the clicked row off the main thread.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
    	public void onItemClick(AdapterView<?> parent, View view , final int position,long id)
    	{
    		// A date is empty only after a picker set one end while the other end was unset; in
    		// that case onDateChange clears the other sent date.
    		if(mStrStartDateLast.length() <= 0)
			{
    			Log.i("lllllllll",""+mStrEndDateLast);
				WarningView viewWarning = new WarningView();
				viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_start_date_interval));	//请选择开始时间 
    		}else
    		{
    			Log.i("ddddd",""+mStrEndDateLast);
    			if(mStrEndDateLast.length() <= 0)
    			{
    				Log.i("wwwwwwwww",""+mStrEndDateLast);
    				WarningView viewWarning = new WarningView();
    				viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));//请选择结束时间 
    			}else
    			{
    				// The spinner label follows the same form test as the endpoint chosen in the
    				// worker.
    				if(form.equals("LCMXB"))
    					showProgressDialog("\u83b7\u53d6" + formName1[0]);
    				else
    					showProgressDialog("\u83b7\u53d6" + formName1[1]);
    				
    				// The request runs on a new thread because Android does not allow network
    				// calls on the main thread; the result returns through handler.
    				new Thread(new Runnable() {
    					@Override
						public void run() {
    						try {
    							// The URL is the server base from PrefsSys, the endpoint name
    							// chosen by form, and ".do".
    							String url = PrefsSys.getIP()
										+ (form.equals("LCMXB") ? "getMilageDetail"
												: "getMilage") + ".do";
    							String vidreq = "vids";
    							// position is the clicked row in mListView, so it indexes
    							// mCurVehicleArrays, the list that adapter displays.
    							String vid = mCurVehicleArrays.get(position).getVid();
    							mLpn = mCurVehicleArrays.get(position).getLpn();

    							// The JSON is built by string concatenation. vid is inserted
    							// without quotes, and the dates get fixed times so the whole days
    							// are covered. For example, start S and end E become "S 00:00:00"
    							// and "E 23:59:59".
    							String jsonRequest = "{\n\"" + vidreq + "\":" + vid
										+ ",\n\"startTime\":\"" + mStrStartDateLast
										+ " 00:00:00\",\n\"endTime\":\"" + mStrEndDateLast
										+ " 23:59:59\"\n}";
    							
							String result = HttpUtil.doPost(jsonRequest, url);
    						
								JSONObject ob = JSONObject.parseObject(result);
								Message msg = new Message();
								// flag maps to 7000 for the detail list or 7001 for the summary
								// chart.
								msg.what = 7000 + flag;
								msg.obj = ob;
								handler.sendMessage(msg);
    						}catch (Exception e) {
    							// Any exception, from the network call or from parsing, becomes a
    							// 1001 network-error message for the main thread.
    							handler.sendMessage(Message.obtain(handler, 1001));	
    							Log.e("LBSN", e.getMessage());
    						}
    					}
    				}).start();
	    		}
    		}	
    	}
    };
 	 
 	 /**
 	  * 首先查找布局中的所有的控件
 	  * */
	private void findViews()
	{
		rg = (RadioGroup)findViewById(R.id.RG);
		expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
		listViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_listview);
		expandableListViewLayout = (LinearLayout) findViewById(R.id.linearlayout_expandable_listview);
		mListView = (ListView)findViewById(R.id.listview);
		// Only the flat list uses an item click listener; rows of the expandable list handle
		// clicks through their own layout.
		mListView.setOnItemClickListener(itemClickListener);
		mStartDateLayout = (RelativeLayout)findViewById(R.id.relativelayout_start_date);
		mStartDateTex = (TextView)findViewById(R.id.text_start_date_set);
		mEndDateLayout = (RelativeLayout)findViewById(R.id.relativelayout_end_date);
		mEndDateTex = (TextView)findViewById(R.id.text_end_date_set);
		
		// Each edit re-filters the vehicles by plate keyword through refreshList.
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		String hint = "\u8bf7\u8f93\u5165\u8f66\u724c\u53f7\u5173\u952e\u5b57";
		edit.setHint(hint);
		// 清楚文本editText的内容
		final Button btnClear = (Button) findViewById(R.id.button_clearedit);
		edit.addTextChangedListener(new TextWatcher()
		{
			// Holds the latest text from onTextChanged, which Android calls before
			// afterTextChanged for the same edit.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty key switches back to the grouped list; the clear button is visible only
				// while text is present.
				String key = temp.toString();
				refreshList(key);
				if(key.length() == 0)
				{
					btnClear.setVisibility(View.GONE);
				}else
				{
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});
		// Clearing also resets the list directly. setText("") then fires the watcher, which runs
		// refreshList with the empty key again.
		btnClear.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
				
				vehicleGroups = VehicleChooseDB.getInstance().getVehicle();
				listViewLayout.setVisibility(View.GONE);
				expandableListViewLayout.setVisibility(View.VISIBLE);
				mExpandAdaper.notifyDataSetChanged();
			}
		});
	}
	
    /**
     * An empty key restores the grouped list from VehicleChooseDB. Otherwise it keeps only
     * vehicles whose plate contains the upper-cased key. Example: key "ab1" matches a plate
     * containing "AB1" but not one containing lowercase "ab1". Vehicles with no plate are skipped.
     */
    protected void refreshList(String key)
    {
		if(key.length() == 0)
    	{
    		vehicleGroups = VehicleChooseDB.getInstance().getVehicle();
			
    		listViewLayout.setVisibility(View.GONE);
			expandableListViewLayout.setVisibility(View.VISIBLE);
			
			mExpandAdaper.notifyDataSetChanged();
    	}else
    	{
    		// Refills the same list object because AlreadyReportedAdapter reads mCurVehicleArrays
    		// directly and needs only notifyDataSetChanged.
    		mCurVehicleArrays.clear();
    		for(int i = 0; i < mAllVehicleArrays.size(); i++)
    		{
    			if(mAllVehicleArrays.get(i).getLpn() != null && (mAllVehicleArrays.get(i).getLpn().contains(key.toUpperCase())))
    			{
    				mCurVehicleArrays.add(mAllVehicleArrays.get(i));
    			}
    		}
    		// The adapter is created on the first filtered search; later searches only swap the
    		// visible layout and notify it.
    		if(mAdapter == null)
        	{
        		expandableListViewLayout.setVisibility(View.GONE);
    			listViewLayout.setVisibility(View.VISIBLE);
    			
        		mAdapter = new AlreadyReportedAdapter();
        		mListView.setAdapter(mAdapter);
        	}else
        	{
        		expandableListViewLayout.setVisibility(View.GONE);
    			listViewLayout.setVisibility(View.VISIBLE);
    			
        		mAdapter.notifyDataSetChanged();
        	}
    	}
    }
    
    /**
     * 监听器
     * */
    private void setListener()
    {
    	// Start-date picker. Its year, month and day fields hold the date the picker opens at.
    	mStartDateListener=new View.OnClickListener()
    	{
    		int year;
	        int month;
	        int day;
			// Opens at the last picked start, or at the creation date if none. The value at index
			// 1 from getDateBytes is reduced by 1 to match the zero-based Calendar.MONTH used in
			// the other case.
			public void onClick(View v)
			{
				// 取出系统当前时间
				year = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
		        month = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1]-1;
		        day = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
		        
		        YXDateView.DateListener dateListener = new YXDateView.DateListener()
		        {
					// Each part is zero-padded to two digits with the "00" pattern; for example,
					// month 3 and day 5 give "year-03-05".
					public void onDateChange(int year, int month, int day)
					{
						String parent = "00";
						DecimalFormat decimal = new  DecimalFormat(parent);
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						mStrStartDate = sb.toString();
						
						// When both ends are set, an end that is not after the start, or a span
						// over 31 days, is rejected. The picker value then reverts to the text
						// already shown, which is the last accepted value or empty, and a warning
						// is shown. Only a valid pair is committed to the sent date and the text
						// view.
						if(mStrStartDate.length() > 0 && mStrEndDate.length() > 0)
						{
							if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate))
							{
								Log.i("aaaaaaaaa",""+mStrStartDate);
								mStrStartDate = mStartDateTex.getText().toString();
								//提示用户开始时间大于结束时间
								WarningView viewWarning = new WarningView();
								viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval)); 
							}
							else if(GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDate, mStrEndDate, 31))
							{
								//提示用户查询时间跨度最大为一个月 
								mStrStartDate = mStartDateTex.getText().toString();
								WarningView viewWarning = new WarningView();
								viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.lost_time_30_days)); 
							}
							else
							{
								mStrStartDateLast = mStrStartDate;
								mStartDateTex.setText(mStrStartDate);
							}
						}else
						{
							// The end has not been picked, which includes right after any preset.
							// The start is accepted alone and the sent end is cleared, so queries
							// are blocked until an end is chosen.
							mStrEndDateLast = "";
							mStrStartDateLast = mStrStartDate;
							mStartDateTex.setText(mStrStartDate);
						}
					}
	        	};
	        	
	        	// YXDateView gets the listener and the starting year, month and day; the chosen
	        	// date comes back through onDateChange.
	        	YXDateView view = new YXDateView(StatisticsQueryActivity.this,dateListener,year,month,day);
			}
    	};
    	
    	// Mirror of the start-date picker with the roles swapped: it validates against
    	// mStrStartDate, and if the start is unset it clears the sent start date.
    	mEndDateListener=new View.OnClickListener()
    	{
			int year;
	        int month;
	        int day;
			public void onClick(View v)
			{
				// 取出系统当前时间
				year = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
		        month = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1]-1;
		        day = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
		        
		        YXDateView.DateListener dateListener = new YXDateView.DateListener()
		        {
					public void onDateChange(int year, int month, int day) 
					{
						String parent = "00";
						DecimalFormat decimal = new  DecimalFormat(parent);
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						mStrEndDate = sb.toString();
						Log.i("dddddddd",mEndDateTex.getText().toString());
						if(mStrStartDate.length() > 0 && mStrEndDate.length() > 0)
						{
							if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate))
							{
								Log.i("dddddddd",mEndDateTex.getText().toString());
								mStrEndDate = mEndDateTex.getText().toString();
								WarningView viewWarning = new WarningView();
								viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval)); 
								
							}
							else if(GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDate, mStrEndDate, 31))
							{
								mStrEndDate = mEndDateTex.getText().toString();
								WarningView viewWarning = new WarningView();
								viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.lost_time_30_days)); 
							}
							else
							{
								mStrEndDateLast = mStrEndDate;
								mEndDateTex.setText(mStrEndDate);
								 
							}
						}else
						{
							mStrStartDateLast = "";
							mStrEndDateLast = mStrEndDate;
							mEndDateTex.setText(mStrEndDate);
							 
						}
					}
	        	};
			 
	        	YXDateView view = new YXDateView(StatisticsQueryActivity.this, dateListener, year, month, day);
			}
    	};
    	mStartDateLayout.setOnClickListener(mStartDateListener);
    	mEndDateLayout.setOnClickListener(mEndDateListener);
    	// Each preset clears both picker strings and their text views, then sets both sent dates
    	// from a GpsUtils helper. Any checked id other than b1 to b4 falls to the last branch.
    	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.b1) {
					mStrStartDate = "";
					mStrEndDate = "";
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getDate();
					mStrEndDateLast = GpsUtils.getDate();
				} else if(checkedId == R.id.b2) {
					mStrStartDate = "";
					mStrEndDate = "";
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					
					mStrStartDateLast = GpsUtils.getLastDate();
					mStrEndDateLast = GpsUtils.getLastDate();
				} else if(checkedId == R.id.b3) {
					mStrStartDate = "";
					mStrEndDate = "";
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLast2Date();
					mStrEndDateLast = GpsUtils.getLast2Date();
				} else if(checkedId == R.id.b4) {
					mStrStartDate = "";
					mStrEndDate = "";
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getMonthFirstDate();
					mStrEndDateLast = GpsUtils.getMonthLastDate();
				} else {
					mStrStartDate = "";
					mStrEndDate = "";
					mStartDateTex.setText("");
					mEndDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLastMonthFirstDate();
					mStrEndDateLast = GpsUtils.getLastMonthLastDate();
				}
			}
		});
    }
    
    /**
     * 按车牌号关键字筛选出的车辆列表的adapter
     * */
    private class AlreadyReportedAdapter extends BaseAdapter
    {
		/**
		 * Reads mCurVehicleArrays on every call, so refreshList changes show after
		 * notifyDataSetChanged.
		 */
		public int  getCount()
		{
			return mCurVehicleArrays.size();
		}
		/**
		 * Returns null; click handling reads mCurVehicleArrays by position instead of calling
		 * getItem.
		 */
		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a row once and caches its views in a ViewHolder tag, so recycled rows skip
		 * findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(StatisticsQueryActivity.this).inflate(R.layout.common_listview_item22, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.image_image);
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_text);
				holder.imageView2 = (ImageView)convertView.findViewById(R.id.image_image_ball);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// The leading icon is GONE here, so it takes no space, whereas the grouped list hides
			// it with INVISIBLE.
			holder.imageView.setVisibility(View.GONE);
			// getCol values 1 to 4 each pick their own ball drawable; any other value uses the
			// final fallback drawable.
			if(mCurVehicleArrays.get(position).getCol()==1){
 	        	holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);  	        	
 	        }else if(mCurVehicleArrays.get(position).getCol()==2){
 	        	holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);  	        	
 	        }else if(mCurVehicleArrays.get(position).getCol()==3){
 	        	holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
 	        }else if(mCurVehicleArrays.get(position).getCol()==4){
 	        	holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);  	        	
 	        }else{
 	        	holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
 	        }
			holder.tx2.setText(mCurVehicleArrays.get(position).getLpn());
			return convertView;

		}

		/**
		 * Caches the three views of a flat-list row.
		 */
		class ViewHolder
		{
			ImageView imageView;
			TextView tx2;
			ImageView imageView2;
		}
    }
   
    /**
     * Grouped adapter that indexes vehicleGroups on every call, so it always shows the current
     * contents of that field.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter
    {
        LayoutInflater mInflater;
        public ExpandableListAdapter()
        {
        	mInflater = LayoutInflater.from(StatisticsQueryActivity.this);
          
        }
        public Object getChild(int groupPosition, int childPosition)
        {
            return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        /**
         * Reuses the cached child views, fills the plate and ball colour with the same getCol
         * mapping as the flat list, and sets a fresh click listener on the row layout. A new
         * listener is needed on each bind because recycled rows move between positions.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
        	ChildContainer holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.common_listview_item22, null);
                TextView  textView     = (TextView)  convertView.findViewById(R.id.text_text);
                ImageView imageView    = (ImageView) convertView.findViewById(R.id.image_image);
                ImageView imageViewTwo = (ImageView) convertView.findViewById(R.id.image_image_ball);
                RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.layout);
                holder = new ChildContainer();
                holder.tv1 = textView;
                holder.iv1 = imageView;
                holder.iv2 = imageViewTwo;
                holder.layout = layout;
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildContainer) convertView.getTag();
            }

            holder.tv1.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getLpn());
            // INVISIBLE keeps the icon's space, so plates line up with rows that have an icon.
            holder.iv1.setVisibility(View.INVISIBLE);
            
            if(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol()==1){
 	        	holder.iv2.setBackgroundResource(R.drawable.imgsmallblueball);  	        	
 	        }else if(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol()==2){
 	        	holder.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);  	        	
 	        }else if(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol()==3){
 	        	holder.iv2.setBackgroundResource(R.drawable.imgsmallball);
 	        }else if(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol()==4){
 	        	holder.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);  	        	
 	        }else{
 	        	holder.iv2.setBackgroundResource(R.drawable.imgsmallredball);
 	        }
			// Same date checks and query as itemClickListener, except that the vehicle comes from
			// vehicleGroups at the captured group and child positions.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i("ddddd",""+mStrEndDateLast);
		    		if(mStrStartDateLast.length() <= 0)
					{
		    			Log.i("lllllllll",""+mStrEndDateLast);
						WarningView viewWarning = new WarningView();
						viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_start_date_interval));	//请选择开始时间 
		    		}else if(mStrEndDateLast.length() <= 0)
	    			{
	    				Log.i("wwwwwwwww",""+mStrEndDateLast);
	    				WarningView viewWarning = new WarningView();
	    				viewWarning.toast(StatisticsQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));//请选择结束时间 
	    			}else {
	    				if(form.equals("LCMXB"))
	    					showProgressDialog("\u83b7\u53d6" + formName1[0]);
	    				else
	    					showProgressDialog("\u83b7\u53d6" + formName1[1]);
	    				
	    				new Thread(new Runnable() {
							public void run() {
	    						try {
	    							String url = PrefsSys.getIP()
											+ (form.equals("LCMXB") ? "getMilageDetail"
													: "getMilage") + ".do";
	    							String vidreq = "vids";
	    							// vehicleGroups is read on the worker thread, using the
	    							// positions captured when the row was bound.
	    							String vid = vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid();
	    							mLpn = vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getLpn();

	    							String jsonRequest = "{\n\"" + vidreq + "\":" + vid
											+ ",\n\"startTime\":\"" + mStrStartDateLast
											+ " 00:00:00\",\n\"endTime\":\"" + mStrEndDateLast
											+ " 23:59:59\"\n}";
	    							// Logs the exact request body before sending it.
	    							Log.v("LBSN", jsonRequest);
									String result = HttpUtil.doPost(jsonRequest, url);
	    						
									JSONObject ob = JSONObject.parseObject(result);
									// A reply that does not parse to an object is not forwarded to
									// the handler.
									if(ob == null){
										dissmissProgressDialog();
										Toast.makeText(StatisticsQueryActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
									}
									else{
										Message msg = new Message();
										msg.what = 7000 + flag;
										msg.obj = ob;
										handler.sendMessage(msg);
									}
	    							
	    						}catch (Exception e) {
	    							handler.sendMessage(Message.obtain(handler, 1001));	
	    							Log.e("LBSN", e.getMessage());
	    						}
	    					}
	    				}).start();
	    			}
				}
			});

            return convertView;
        }
        /**
         * Caches the title view of a group row.
         */
        private class GroupContainer1
        { 
        	public TextView  tv; 
        }
        /**
         * Caches the views of a child row, including the layout that receives the click listener.
         */
        private class ChildContainer
        {
        	public TextView  tv1;
            public ImageView iv1;
            public ImageView iv2;
            public RelativeLayout layout;
        }

        /**
         * Number of vehicles in the group, read live from vehicleGroups.
         */
        public int getChildrenCount(int groupPosition)
        {
            return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().size();
        }

        public Object getGroup(int groupPosition)
        {
            return vehicleGroups.getLstVehicleGroup().get(groupPosition);
        }

        public int getGroupCount()
        {
            return vehicleGroups.getLstVehicleGroup().size();
        }

        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Group rows use a different, simpler layout that shows only the group's name.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
        	GroupContainer1 holder;
            if (convertView == null)
            {
	             convertView           = mInflater.inflate(R.layout.common_listview_item, null);
	             TextView textView     = (TextView)  convertView.findViewById(R.id.text_text);
	             holder = new GroupContainer1();
	             holder.tv = textView;
	             convertView.setTag(holder);
            }
            else
            {
               	holder = (GroupContainer1)convertView.getTag();
            }

            holder.tv.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getName());
            return convertView;
        }

        /**
         * Ids are plain positions, which change whenever vehicleGroups is replaced, so they are
         * not stable.
         */
        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * Returning false means the list's own child-click handling is not used; clicks reach the
         * listener set on each row layout.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return false;
        }
    }
}
