/*
 * Lets the user pick a vehicle and a month, fetches that vehicle's day-by-day mileage for the
 * month, and opens DayMilageListActivity with the parsed result. Vehicles appear grouped in an
 * expandable list, or as a flat filtered list once a plate keyword is typed; a tap on a row in
 * either list posts the same JSON request on a worker thread. The radio group (current or previous
 * month) and the start-date picker set the month by writing the shared fields mStrStartDateLast,
 * mStrEndDateLast and days, which the request and the result handler read. Replies reach the UI
 * thread through handler, as message 7001 for a parsed body or 1001 for a failure.
 */
package com.raltaro.jcenterprise.statisticsquery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.YXDateView;
import com.raltaro.jcenterprise.views.YXDateView.DateListener;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功  能：统计查询    里程日报表<br>
 */
public class StatisticsQueryMilageDailyActivity extends UniversalUIActivity {
	private TextView mStartDateTex,mEndDateTex;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mEndDateLayout;
	private Calendar mCalendar;
	/**
	 * Date chosen in the picker as yyyy-MM-dd. Empty means none has been chosen, so the picker
	 * opens on today; the radio buttons reset it to empty.
	 */
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	/**
	 * First day of the queried month as yyyy-MM-01, sent as startTime with 00:00:00 appended.
	 */
	private String mStrStartDateLast = "";
	/**
	 * Last day of the queried month, built from days, sent as endTime with 23:59:59 appended.
	 */
	private String mStrEndDateLast = "";
	private OnClickListener mStartDateListener;
	private OnClickListener mEndDateListener;
	
	private String form ;
	
	private ListView mListView;
	private RelativeLayout listViewLayout;
	private AlreadyReportedAdapter mAdapter;
	private ExpandableListAdapter mExpandAdaper;
    private ArrayList<Vehicle> mAllVehicleArrays; // 存放所有车辆信息
    /**
     * Vehicles from mAllVehicleArrays whose plate matches the current keyword; it backs the flat
     * list and is cleared and refilled on each keyword change.
     */
    private ArrayList<Vehicle> mCurVehicleArrays;
    private ExpandableListView expandableListView;
    private LinearLayout expandableListViewLayout;
    /**
     * Group tree read by the expandable adapter; it is replaced whole in onCreate and whenever the
     * keyword becomes empty, and the adapter is then notified.
     */
    private VehicleSummaryGroups vehicleGroups = new VehicleSummaryGroups();
    
    private RadioGroup rg;
    
    private ProgressDialog progDialog = null;
    private String[] formName1 = new String[] { "阶段里程油耗统计","里程汇总","里程日报" };
    /**
     * Value GpsUtils.getDay returns for the queried year and month; it becomes the end day of the
     * range and is passed to the result screen.
     */
    private int days;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        form = intent.getStringExtra("form");
        // The date string is split on "-", index 0 being read as the year and index 1 as the
        // month.
        mStrStartDateLast = GpsUtils.getDate();
        days = GpsUtils.getDay(Integer.parseInt(mStrStartDateLast.split("-")[0]),Integer.parseInt(mStrStartDateLast.split("-")[1]));
        // Widen the range to the whole current month, e.g. with days 30 it becomes YYYY-MM-01 to
        // YYYY-MM-30.
        mStrStartDateLast = mStrStartDateLast.split("-")[0]+"-"+mStrStartDateLast.split("-")[1]+"-01";  	
    	mStrEndDateLast = mStrStartDateLast.split("-")[0]+"-"+mStrStartDateLast.split("-")[1]+"-"+days;
    	
    	mCalendar = Calendar.getInstance();
    	
        initLayoutAndTitle(R.layout.statistics_query_milagea_daily_activity, "里程日报表", null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	finish();
                    }
                }, null);

        mAllVehicleArrays = VehicleChooseDB.getInstance().getAllVehicleInfo();
        // clone gives a separate list object holding the same Vehicle references, so refreshList
        // can clear and refill the filtered list without emptying the full one.
        mCurVehicleArrays = (ArrayList<Vehicle>) mAllVehicleArrays.clone();
        // findViews must run before setListener, which attaches listeners to mStartDateLayout and
        // rg that findViews looks up.
        findViews();
        setListener();
        
        // Loaded before the adapter is attached, so the first layout pass reads the stored groups
        // rather than the placeholder object created with the field.
        vehicleGroups = VehicleDB.getInstance().getVehicle();
        setExpandableListView();
    }
    /**
     * Attaches the grouped adapter once; later changes only call notifyDataSetChanged on this same
     * instance.
     */
    private void setExpandableListView() {
        mExpandAdaper = new ExpandableListAdapter();
        expandableListView.setAdapter(mExpandAdaper);
    }
    
    /**
     * Creates the dialog on first use and reuses it afterwards; each call only updates the message
     * with the report name and shows it again. It is cancelable, so the user can dismiss it while
     * the request runs.
     */
    private void showProgressDialog(String formName){
        if(progDialog == null)
            progDialog = new ProgressDialog(this);
         progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         progDialog.setIndeterminate(false);            
         progDialog.setCancelable(true);            
         progDialog.setMessage("加载中:\n"+formName);
         progDialog.show();
    }
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	private void dissmissProgressDialog(){
        if(progDialog != null)
            progDialog.dismiss();        
    }
    private void findViews() {
    	rg = (RadioGroup)findViewById(R.id.RG);
    	
    	expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
    	listViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_listview);
        expandableListViewLayout = (LinearLayout) findViewById(R.id.linearlayout_expandable_listview);
        mListView = (ListView) findViewById(R.id.listview);
        // Taps in the flat filtered list go to itemClickListener, which sends the mileage request
        // for the tapped vehicle.
        mListView.setOnItemClickListener(itemClickListener);
        mStartDateLayout = (RelativeLayout) findViewById(R.id.relativelayout_start_date);
        mStartDateTex = (TextView) findViewById(R.id.text_start_date_set);
        mEndDateLayout = (RelativeLayout) findViewById(R.id.relativelayout_end_date);
        mEndDateTex = (TextView) findViewById(R.id.text_end_date_set);

        
        String hintString1 = "请输入车牌号关键字";
        final EditText edit = (EditText) findViewById(R.id.edit_key);
        edit.setHint(hintString1);
        final Button btnClear = (Button) findViewById(R.id.button_clearedit);
        edit.addTextChangedListener(new TextWatcher() {

            // Holds the full text passed to onTextChanged, which TextWatcher calls before
            // afterTextChanged for the same edit.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters. An empty box hides the clear button, and refreshList then
                // restores the grouped view.
                String key = temp.toString();
                refreshList(key);
                if (key.length() == 0) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Resets the list before clearing the text. setText("") then fires the watcher, which runs
        // refreshList("") a second time.
        btnClear.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                btnClear.setVisibility(View.GONE);
                refreshList("");
                edit.setText("");
                // Reload the group tree and swap back to the expandable list, so the screen
                // returns to its unfiltered state.
                vehicleGroups = VehicleChooseDB.getInstance().getVehicle();
                listViewLayout.setVisibility(View.GONE);
                expandableListViewLayout.setVisibility(View.VISIBLE);
                mExpandAdaper.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * An empty key shows the grouped tree; any other key shows vehicles whose plate contains the
     * upper-cased key. Example: key "a12" matches a plate containing "A12", but not a plate stored
     * as "xa12". Vehicles with a null plate are skipped.
     */
    protected void refreshList(String key) {
        if (key.length() == 0) {
            vehicleGroups = VehicleChooseDB.getInstance().getVehicle();
            listViewLayout.setVisibility(View.GONE);
            expandableListViewLayout.setVisibility(View.VISIBLE);
            mExpandAdaper.notifyDataSetChanged();
        } else {
            mCurVehicleArrays.clear();
            for (int i = 0; i < mAllVehicleArrays.size(); i++) {
                if (mAllVehicleArrays.get(i).getLpn() != null
                        && mAllVehicleArrays.get(i).getLpn()
                                .contains(key.toUpperCase())) {
                    mCurVehicleArrays.add(mAllVehicleArrays.get(i));
                }
            }
            // The flat adapter is created on the first non-empty key. Later keys only notify it,
            // since it reads mCurVehicleArrays directly.
            if (mAdapter == null) {
                expandableListViewLayout.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                mAdapter = new AlreadyReportedAdapter();
                mListView.setAdapter(mAdapter);
            } else {
                expandableListViewLayout.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Wires the month choosers. Each path sets mStrStartDateLast, mStrEndDateLast and days
     * together, and the request and the result handler rely on these matching.
     */
    private void setListener() {
        mStartDateListener = new OnClickListener() {

        	// Initial date handed to the picker, recomputed on each click.
        	private int year ;
        	private int month ;
        	private int day ;
            @Override
            public void onClick(View v) {
                // With no date chosen yet, the picker starts at the Calendar taken in onCreate;
                // otherwise it starts at the parsed chosen date. Calendar.MONTH is zero-based, so
                // the month parsed from the stored date is lowered by one to match it.
                year = mStrStartDate.length() == 0 ? mCalendar
                        .get(Calendar.YEAR) : GpsUtils
                        .getDateBytes(mStrStartDate)[0];
                month = mStrStartDate.length() == 0 ? mCalendar
                        .get(Calendar.MONTH) : GpsUtils
                        .getDateBytes(mStrStartDate)[1] - 1;
                day = mStrStartDate.length() == 0 ? mCalendar
                        .get(Calendar.DAY_OF_MONTH) : GpsUtils
                        .getDateBytes(mStrStartDate)[2];
                new YXDateView(StatisticsQueryMilageDailyActivity.this, new DateListener() {
                    @Override
                    public void onDateChange(int year, int month, int day) {
                        // Zero-pads month and day to two digits, e.g. month 3 and day 7 become
                        // "03" and "07". With a four-digit year, the first seven characters are
                        // therefore yyyy-MM.
                        String parent = "00";
                        DecimalFormat decimal = new DecimalFormat(parent);
                        StringBuffer sb = new StringBuffer();
                        sb.append(year);
                        sb.append("-");
                        sb.append(decimal.format(month));
                        sb.append("-");
                        sb.append(decimal.format(day));
                        
                        mStrStartDate = sb.toString();
                        // Only the month is shown and used. The chosen day is dropped, and the
                        // range becomes the whole month, from -01 to the day count returned by
                        // getDay.
                        mStartDateTex.setText(mStrStartDate.subSequence(0, 7));
                        mStrStartDateLast=mStrStartDate.subSequence(0, 7).toString();
                        days = GpsUtils.getDay(Integer.parseInt(mStrStartDateLast.split("-")[0]),Integer.parseInt(mStrStartDateLast.split("-")[1]));
                        mStrStartDateLast = mStrStartDate.subSequence(0, 7).toString()+"-01";
                        mStrEndDateLast = mStrStartDate.subSequence(0, 7).toString()+"-"+days;
                    }
                }, year, month, day,1);
            }
        };
        mStartDateLayout.setOnClickListener(mStartDateListener);
        
        // Preset buttons: b1 selects the current month and b2 the previous one. Each clears the
        // picked date, so the label goes blank and the picker next opens on the onCreate date.
        rg.setOnCheckedChangeListener(new OnCheckedChangeListener(){   
            @Override 
            public void onCheckedChanged(RadioGroup group, int checkedId) { 
                if(checkedId==R.id.b1){    
                		mStartDateTex.setText("");
                		mStrStartDate="";
                		mStrStartDateLast = GpsUtils.getMonthFirstDate();
                		mStrEndDateLast = GpsUtils.getMonthLastDate();
                		// days is derived from the new first date, so the count sent to the result
                		// screen matches the selected month.
                		days = GpsUtils.getDay(Integer.parseInt(mStrStartDateLast.split("-")[0]),Integer.parseInt(mStrStartDateLast.split("-")[1]));
                }if(checkedId==R.id.b2){
                	mStartDateTex.setText("");
                	mStrStartDate="";
                	mStrStartDateLast = GpsUtils.getLastMonthFirstDate();
                	mStrEndDateLast = GpsUtils.getLastMonthLastDate();
                	days = GpsUtils.getDay(Integer.parseInt(mStrStartDateLast.split("-")[0]),Integer.parseInt(mStrStartDateLast.split("-")[1]));
                	
                }
            } 
        }); 

        
    }
    
    /**
     * Adapter for the filtered flat list. It reads mCurVehicleArrays on every call, so refreshList
     * only has to refill that list and notify.
     */
    private class AlreadyReportedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCurVehicleArrays.size();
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is offered; the holder caches the three
            // child views so rebinding skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        StatisticsQueryMilageDailyActivity.this).inflate(
                        R.layout.common_listview_item22, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_image);
                holder.tx2 = (TextView) convertView
                        .findViewById(R.id.text_text);
                holder.imageView2 = (ImageView) convertView
                        .findViewById(R.id.image_image_ball);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The leading image is hidden in this list. The ball colour follows getCol: 1 blue, 2
            // yellow, 3 the plain ball, 4 white, and any other value red.
            holder.imageView.setVisibility(View.GONE);
            if(mCurVehicleArrays.get(position).getCol()==1) holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);
            else if(mCurVehicleArrays.get(position).getCol()==2) holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);
            else if(mCurVehicleArrays.get(position).getCol()==3) holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
            else if(mCurVehicleArrays.get(position).getCol()==4) holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            else holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
            
            holder.tx2.setText(mCurVehicleArrays.get(position)
                    .getLpn());
            
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView tx2;
            ImageView imageView2;
        }
    }
    /**
     * Adapter for the grouped tree. Every method reads vehicleGroups directly, so replacing that
     * field and calling notifyDataSetChanged redraws the tree.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        LayoutInflater mInflater = LayoutInflater
                .from(StatisticsQueryMilageDailyActivity.this);

        @Override
        public Object getChild(int gp, int cp) {
            return vehicleGroups.getLstVehicleGroup().get(gp).getLst_vehicle()
                    .get(cp);
        }

        @Override
        public long getChildId(int gp, int cp) {
            return cp;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View view, ViewGroup parent) {
            ChildContainer container;
            if (view == null) {
                TextView tv;
                ImageView iv1;
                ImageView iv2;
                RelativeLayout layout;
                view = mInflater.inflate(R.layout.common_listview_item22, null);
                tv = (TextView) view.findViewById(R.id.text_text);
                iv1 = (ImageView) view.findViewById(R.id.image_image);
                iv2 = (ImageView) view.findViewById(R.id.image_image_ball);
                layout = (RelativeLayout) view.findViewById(R.id.layout);
                container = new ChildContainer();
                container.tv1 = tv;
                container.iv1 = iv1;
                container.iv2 = iv2;
                container.layout = layout;
                view.setTag(container);
            } else {
                container = (ChildContainer) view.getTag();
            }

            container.tv1.setText(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition)
                    .getLpn());
            
            // INVISIBLE keeps the image's space in the row. The ball colour uses the same getCol
            // mapping as the flat list.
            container.iv1.setVisibility(View.INVISIBLE);
            if(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition).getCol()==1) container.iv2.setBackgroundResource(R.drawable.imgsmallblueball);
            else if(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition).getCol()==2) container.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);
            else if(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition).getCol()==3) container.iv2.setBackgroundResource(R.drawable.imgsmallball);
            else if(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getLst_vehicle().get(childPosition).getCol()==4) container.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            else container.iv2.setBackgroundResource(R.drawable.imgsmallredball);
            
            // A new listener is set on every bind, so a recycled row always requests the vehicle
            // at its current group and child position.
            container.layout.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					showProgressDialog("获取里程日报");
	            	// The HTTP call runs on a new thread, and its outcome goes to handler, which
	            	// was created on the UI thread and runs there.
	            	new Thread(new Runnable(){
	        			@Override
	        			public void run() {
	        				try{
	            				String url=PrefsSys.getIP()+"getDayMilage.do";
	        					String vidreq="vids";
	        					String vid=vehicleGroups.getLstVehicleGroup()
	        		                    .get(groupPosition).getLst_vehicle().get(childPosition)
	        		                    .getVid();
	        					
	        					// Request body built by concatenation: vids carries the vid
	        					// unquoted, and the times span the whole range, e.g. startTime
	        					// "YYYY-MM-01 00:00:00" and endTime "YYYY-MM-30 23:59:59" when
	        					// days is 30.
	        					String jsonRequest="{\n\""+vidreq+"\":"+vid+",\n"
	        							+"\"startTime\":\""+mStrStartDateLast+" 00:00:00\",\n"
	        							+"\"endTime\":\""+mStrEndDateLast+" 23:59:59\"\n}";

	        					Log.v("LBSN", jsonRequest);
	        						String result = HttpUtil.doPost(jsonRequest,url);
	        						JSONObject ob=JSONObject.parseObject(result);
	        						// A body that does not parse to an object ends the request
	        						// here with a network-error toast; a thrown exception instead
	        						// sends message 1001.
	        						if (ob == null) {
	        							dissmissProgressDialog();
	        							Toast.makeText(StatisticsQueryMilageDailyActivity.this,
	        									"网络错误", Toast.LENGTH_LONG).show();
	        							return;
	        						} else {
	        							Message msg=new Message();
	        							// 7001 falls in the 7000 to 7005 band that handleMessage
	        							// parses as a mileage reply.
	        							msg.what=7001;
	        							msg.obj=ob;
	        							handler.sendMessage(msg);
	        						}
	        				}catch(Exception se){
	        					// 1001 makes the handler close the dialog and show the
	        					// network-error toast.
	        					handler.sendMessage(Message.obtain(handler,
	        							1001));
	        					Log.e("LBSN", se.getMessage());
	        				}
	        			}
	        		}).start();
				}
            });
            
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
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
                View view, ViewGroup parent) {
            GroupContainer1 container;
            if (view == null) {
                TextView tv;
                view = mInflater
                        .inflate(R.layout.common_listview_item, null);
                tv = (TextView) view.findViewById(R.id.text_text);
                container = new GroupContainer1();
                container.tv = tv;
                view.setTag(container);
            } else {
                container = (GroupContainer1) view.getTag();
            }
            container.tv.setText(vehicleGroups.getLstVehicleGroup()
                    .get(groupPosition).getName());
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Positions serve as ids, so ids do not survive a reload of vehicleGroups.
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
            public TextView tv1;// 车牌号
            public ImageView iv1;// 图片
            public ImageView iv2;// 图片
            public RelativeLayout layout;// layout
        }

    }

    /**
     * Codes outside 7000 to 7005 are ignored, except 1001, the failure signal from either request
     * thread. Codes inside the band are parsed as a getDayMilage reply.
     */
    private Handler handler=new Handler(){
		@Override
        public void handleMessage (Message msg) {
			if(msg.what<7000||msg.what>7005){
				if(msg.what==1001){
					dissmissProgressDialog();
					Toast.makeText(StatisticsQueryMilageDailyActivity.this,"网络错误",Toast.LENGTH_LONG).show();
				}
				return;
			}
			try{
				// The dialog is closed before parsing, so it goes away even if parsing throws;
				// exceptions here are only logged.
				dissmissProgressDialog();
				DnDayMilageProtocol dayMilageItem = new DnDayMilageProtocol();
				Log.i("LBSN","rc is: "+msg);
				JSONObject ob=(JSONObject) msg.obj;
				// A reply code of 0 means success. Any other code shows the server's errMsg, or
				// the text "null" when errMsg is absent.
				Integer rc=ob.getIntValue("rc");
				dayMilageItem.setRc(rc);
				Log.i("LBSN","rc is: "+rc);
				if(rc == null) 
				{
					Toast.makeText(StatisticsQueryMilageDailyActivity.this, "数据错误", Toast.LENGTH_LONG).show();
				}
				else if(rc != 0) 
				{
					String err = ob.getString("errMsg");
					dayMilageItem.setErrMsg(err);
					String er = "null";
					if(err != null) 
						er = err;
					Toast.makeText(StatisticsQueryMilageDailyActivity.this, 
							er, Toast.LENGTH_LONG).show();
				}
				else 
				{
					Integer total = ob.getIntValue("totalCount");
					dayMilageItem.setTotalCount(total);
					
					Log.i("LBSN","totalCount is: "+total);
					// Results are shown only when totalCount is positive and items is a non-empty
					// array; otherwise a no-data toast appears.
					JSONArray jarr = ob.getJSONArray("items");
					if(total > 0 && jarr != null && jarr.size() != 0) 
					{
						Log.i("LBSN","jarr size is: "+jarr.size());
						ArrayList<Integer> xValues = new ArrayList<Integer>();
						ArrayList<Integer> yValues = new ArrayList<Integer>();
						double[] xdouble=new double[days];
						double[] ydouble=new double[days];
						for(int k=0;k<days;k++){
							xdouble[k]=k;
							ydouble[k]=0.0;
						}
						List<DayMilage> dayMilageList = new ArrayList<DayMilage>();
						// Each item becomes a DayMilage, in array order. Plate, run mileage and
						// day are kept as strings, fuel as a float, and the start and end
						// coordinates as ints.
						for(int i = 0; i < jarr.size(); i++) 
						{
							JSONObject jsonItem=(JSONObject) jarr.get(i);
							DayMilage dayMilage=new DayMilage();
							dayMilage.setLpn(jsonItem.getString("lpn"));
							dayMilage.setRunMile(jsonItem.getString("runMile"));
							dayMilage.setGpsDay(jsonItem.getString("gpsDay"));
							dayMilage.setFuel(jsonItem.getFloatValue("fuel"));
							dayMilage.setStartLon(jsonItem.getIntValue("startLon"));
							dayMilage.setStartLat(jsonItem.getIntValue("startLat"));
							dayMilage.setEndLon(jsonItem.getIntValue("endLon"));
							dayMilage.setEndLat(jsonItem.getIntValue("endLat"));
							
							dayMilageList.add(dayMilage);
						}
						dayMilageItem.setDayMilageList(dayMilageList);
						
						// The whole parsed reply and days go to DayMilageListActivity, so it gets
						// the same day count that set the request's end day.
						Intent intent = new Intent(
								StatisticsQueryMilageDailyActivity.this,
								DayMilageListActivity.class);
						intent.putExtra("DnDayMilageProtocol",dayMilageItem);
						intent.putExtra("days",days);
						
						StatisticsQueryMilageDailyActivity.this.startActivity(intent);
						
					}
					else {
	 					Toast.makeText(StatisticsQueryMilageDailyActivity.this, 
								"没有数据", Toast.LENGTH_LONG).show();
					}
				}
			}catch(Exception se){
				Log.i("LBSN",se.getMessage());
			}
		}
	};
    /**
     * Flat-list counterpart of the child-row click: it sends the same request for the vehicle at
     * the tapped position of mCurVehicleArrays.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {
        	showProgressDialog("获取里程日报");
        	new Thread(new Runnable(){
    			@Override
    			public void run() {
    				try{
        				String url=PrefsSys.getIP()+"getDayMilage.do";
    					String vidreq="vids";
    					String vid=mCurVehicleArrays.get(position).getVid();


    					String jsonRequest="{\n\""+vidreq+"\":"+vid+",\n"
    							+"\"startTime\":\""+mStrStartDateLast+" 00:00:00\",\n"
    							+"\"endTime\":\""+mStrEndDateLast+" 23:59:59\"\n}";
    					Log.v("LBSN", jsonRequest);
    						String result = HttpUtil.doPost(jsonRequest,url);
    						// Whatever parseObject returns is forwarded as message 7001, and it is
    						// read inside the handler's try block.
    						JSONObject ob=JSONObject.parseObject(result);
    						
    						Message msg=new Message();
							msg.what=7001;
							msg.obj=ob;
							handler.sendMessage(msg);
    						
    				}catch(Exception se){
    					handler.sendMessage(Message.obtain(handler,
    							1001));
    					Log.e("LBSN", se.getMessage());
    				}
    			}
    		}).start();
        }
    };
}
