/*
 * Lets the user choose a start place and a destination from cascading spinners and a departure
 * time. With those it can search matching fleets page by page, join one, or create one, through
 * three protocol singletons. At start, a single location fix is reverse-geocoded, and that
 * callback fills the province spinners from the formteam table, preselecting the geocoded province
 * and then the geocoded city. Spinner listeners cascade province to city and store the chosen
 * codes in fields that every request reads, so create and search refuse to start until both pairs
 * are chosen. Each request shows a cancelable progress dialog held in mLoginProgressDialog, and
 * its Informer callback cancels it, then updates formTeamMatchingList and the adapter or returns
 * RESULT_OK and finishes.
 */
package com.raltaro.formteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.db.Database;
import com.raltaro.jcenterprise.statisticsquery.DateTimePickDialogUtil;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 组建车队 活动
public class City_cnActivity extends Activity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,AMapLocationListener{
	private CommonTitleView commonTitleView;
	/**
	 * spinner1 to spinner3 hold the first place (province, city, district) and spinner4 and
	 * spinner5 the second (province, city); their listeners write the name and code fields below.
	 */
	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;
	private Spinner spinner4 = null;
	private Spinner spinner5 = null;
	
	private Button button,button2;
	private TextView textView;
	private ListView listView;
	/**
	 * Rows shown by MyAdapt: search responses append to it, a new search clears it, and a
	 * successful join removes the joined row.
	 */
	private ArrayList<FormTeamMatching> formTeamMatchingList;
	private MyAdapt myAdapt ;
	private RelativeLayout relativeLayout;
	
	/**
	 * Read only by initSpinner3 for the district table; the province and city lists are read
	 * through Database.getInstance() instead.
	 */
	private SQLiteDatabase db;
	private LocationManager locationManager;
	/**
	 * Names of the current selections; city is written by both city listeners, so it holds
	 * whichever city spinner changed last.
	 */
	private String province = null;
	private String province1 = null;
	private String city = null;
	private String district = null;

	private  TextView mStartDateTex;
	private  RelativeLayout  mStartDateLayout;
	private  Calendar mCalendar;
	private  String mStrStartDate = "";
	
	private ImageView loadMoreRefresh;
	private Button loadMoreButton;
	private LinearLayout loadMoreLayout;
	private View loadMoreView;
	
	//组队请求协议
	private Dialog mLoginProgressDialog;
	/**
	 * Row ids, as strings, of the chosen provinces and cities: the unsuffixed pair comes from
	 * spinner1 and spinner2 and is sent first, the 1 pair from spinner4 and spinner5 and is sent
	 * second. They stay null until a selection happens.
	 */
	private String provincepcode;
	private String citypcode;
	private String provincepcode1;
	private String citypcode1;
	
	/**
	 * Province and city names from reverse geocoding, used only to preselect the spinner items
	 * with the same name.
	 */
	private  String mapProvince = "";
	private  String mapCity = "";
	
	/**
	 * Reassigned each time the create or join dialog is built, so they always point at the inputs
	 * of the last dialog shown; startCreatTeam and the join call read them from here.
	 */
	private EditText editText,editText1;
	
	//组队结果
	private FormTeamCreatTeam creatResult;
	
	//匹配车队结果
	private FormTeamMatchingAll loginResult ;

	private GeocodeSearch geocoderSearch;
	
	private double lat,lon ;//经纬度
	
	/**
	 * Set after the first location fix, so later fixes do not start another reverse geocode.
	 */
	private boolean isOnlyOne;

	/**
	 * From the isCreated intent extra; when true, the create button is refused, and an empty
	 * search shows a warning instead of the formteamactivity_rl layout.
	 */
	private boolean mIsCreated;
	
	/**
	 * True only while a load-more request is pending, so LoginInformer appends to the existing
	 * adapter instead of replacing it.
	 */
	private boolean isClickMoreButton;
	
	/**
	 * Paging argument for the next load-more request: the first search sends 0 and sets this to
	 * 20, and each answered load-more adds 20.
	 */
	private int paNge;
	
	/**
	 * The create dialog, kept so LoginInformer1 can set its mShowing flag back to true after a
	 * successful create.
	 */
	private DialogInterface dialog1;
	
	/**
	 * Number of fleets already joined, from the joinNum intent extra; a search is allowed only
	 * while it is below 3.
	 */
	private  int mJoinNum ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsCreated = getIntent().getBooleanExtra("isCreated",false);
		
		mJoinNum = getIntent().getIntExtra("joinNum", 0);
		this.setContentView(R.layout.formteamactivity);
		paNge = 0;
		formTeamMatchingList = new ArrayList<FormTeamMatching>();
		commonTitleView = ((CommonTitleView) findViewById(R.id.formteam_commontitle));
		commonTitleView.setTitle("组建车队");
		// Back leaves with RESULT_CANCELED; the only other result set is RESULT_OK, after a
		// successful join or create.
		commonTitleView.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		commonTitleView.setRightButtonGone();

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner5 = (Spinner) findViewById(R.id.spinner5);
		button = (Button) findViewById(R.id.formteam_btn_time);
		button2 = (Button) findViewById(R.id.formteam_btn_conditions);
		textView = (TextView) findViewById(R.id.formteam_tvformnow);
		
		listView = (ListView) findViewById(R.id.formteam_listview);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.formteamactivity_rl);
		
		// The footer holds the load-more row: clicks on loadMoreLayout reach onClick below, and
		// LoginInformer shows or hides the whole footer according to the page size.
		loadMoreView=LayoutInflater.from(City_cnActivity.this).inflate(R.layout.load_more1, null);
		loadMoreLayout=(LinearLayout) loadMoreView.findViewById(R.id.loadMoreLayout);
		loadMoreLayout.setOnClickListener(this);
		loadMoreRefresh = (ImageView) loadMoreView.findViewById(R.id.loadMoreRefresh1);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton1);
		listView.addFooterView(loadMoreView);
		
		
		textView.setOnClickListener(this);
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		
		spinner1.setPrompt("省");
		spinner2.setPrompt("城市");
		spinner3.setPrompt("地区");
		spinner4.setPrompt("省");
		spinner5.setPrompt("城市");
		mCalendar = Calendar.getInstance();
		mStartDateTex = (TextView) findViewById(R.id.formteamtext_start_date_set);
		mStartDateLayout = (RelativeLayout) findViewById(R.id.formteam_start_date);
		mStartDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mStartDateTex is handed to the picker, and its text is what the button checks
				// and every request read as the departure time.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(City_cnActivity.this, mStrStartDate);
				dateTimePicKDialog.dateTimePicKDialog2(mStartDateTex);
			}
		});

		// Reverse-geocode answers arrive in onRegeocodeSearched, which is what builds the province
		// spinners.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// One fix is asked for; onLocationChanged reverse-geocodes it, which fills the province lists.
		AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setOnceLocation(true);
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(this);
		locationClient.startLocation();

	}

	
	/**
	 * Fills spinner1 and spinner4 with one shared adapter of the formteam rows whose paId is
	 * negative, each item named by the name column and coded by its id. Example: rows (id 1, paId
	 * -1) and (id 5, paId 1) give a single item with pcode "1".
	 */
	public void initSpinner1() {
		Cursor cursor = null;
		try {
			cursor = Database.getInstance().openSQLiteDatabase().query(true, "formteam", null, null, null, null, null,
					null, null); 
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}	
		
		List<MyListItem> list = new ArrayList<MyListItem>();

		try {
			// The loop stops before the last row, and the block after it reads that row, so every
			// row is visited once; on an empty table or a failed query the read throws, the catch
			// swallows it and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				int x = cursor.getInt(cursor.getColumnIndex("paId"));
				if (x < 0) {
					byte[] data = cursor.getBlob(2); 
					MyListItem item = new MyListItem();
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
					list.add(item);
				}
				cursor.moveToNext();
			}
			if (cursor.getInt(cursor.getColumnIndex("paId")) < 0) {
				byte[] data = cursor.getBlob(2); 
				MyListItem item = new MyListItem();
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
				list.add(item);
			}
		} catch (Exception e) {
			 
		}
		if(cursor!=null)
		cursor.close();
		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);
		spinner1.setAdapter(adapter);
		spinner4.setAdapter(adapter);
		// Choosing an item, including through the setSelection below, runs these listeners, which
		// rebuild the matching city spinner.
		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
		spinner4.setOnItemSelectedListener(new SpinnerOnSelectedListener11());
		// Every item whose name equals mapProvince is selected in turn, so with duplicate names
		// the last match wins; only spinner1 is preselected.
		for (int i = 0; i < list.size(); i++) {
			Log.i("province",i+"");
			if (mapProvince.equals(list.get(i).getName())) {
				spinner1.setSelection(i, true);
			}
		}// 初始化省级spinner

	}

	/**
	 * Builds spinner2 from rows whose positive paId equals the given code, with the same
	 * first-to-last cursor walk as initSpinner1. Example: pcode "1" picks the row (id 5, paId 1)
	 * and gives an item with pcode "5". A code that is not a number makes Integer.valueOf throw,
	 * and the empty catch turns that into an empty list.
	 */
	public void initSpinner2(String pcode) {
		Cursor cursor = null;
		try {
			cursor = Database.getInstance().openSQLiteDatabase().query(true, "formteam", null, null, null, null, null,
					null, null); 
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			cursor.moveToFirst();
			while (!cursor.isLast()) { 
				int x = cursor.getInt(cursor.getColumnIndex("paId"));
				if (x > 0) {
					if (x == Integer.valueOf(pcode)) {
						MyListItem item = new MyListItem();
						item.setName(cursor.getString(cursor.getColumnIndex("name")));
						item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
						list.add(item);
					}
				}
				cursor.moveToNext();
			}
			int x1 = cursor.getInt(cursor.getColumnIndex("paId"));
			if (x1 > 0) {
				if (x1 == Integer.valueOf(pcode)) {
					MyListItem item = new MyListItem();
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
					list.add(item);
				}
			}
		} catch (Exception e) {		 
		}
		if(cursor!=null)
		cursor.close();
		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);

		spinner2.setAdapter(adapter);
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
		// Preselects the city named by the geocoded mapCity; spinner5 gets no such preselection.
		for(int i = 0;i<list.size();i++){
			Log.i("city",i+"");
			if(mapCity.equals(list.get(i).getName())){
				spinner2.setSelection(i, true);
			}
		}

	}// 初始化市级spinner
	
	/**
	 * Same filter and walk as initSpinner2, but it fills spinner5, which feeds provincepcode1's
	 * city code into citypcode1.
	 */
	public void initSpinner22(String pcode) {
		Cursor cursor = null;
		try {
			cursor = Database.getInstance().openSQLiteDatabase().query(true, "formteam", null, null, null, null, null,
					null, null); 
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			cursor.moveToFirst();
			while (!cursor.isLast()) { 
				int x = cursor.getInt(cursor.getColumnIndex("paId"));
				if (x > 0) {
					if (x == Integer.valueOf(pcode)) {
						MyListItem item = new MyListItem();
						item.setName(cursor.getString(cursor.getColumnIndex("name")));
						item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
						list.add(item);
					}
				}
				cursor.moveToNext();
			}
			int x1 = cursor.getInt(cursor.getColumnIndex("paId"));
			if (x1 > 0) {
				if (x1 == Integer.valueOf(pcode)) {
					MyListItem item = new MyListItem();
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setPcode(cursor.getInt(cursor.getColumnIndex("id")) + "");
					list.add(item);
				}
			}
		} catch (Exception e) {		 
		}
		if(cursor!=null)
		cursor.close();
		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);

		spinner5.setAdapter(adapter);
		spinner5.setOnItemSelectedListener(new SpinnerOnSelectedListener22());


	}// 初始化市级spinner
	
	/**
	 * 初始化县级列表
	 */
	public void initSpinner3(String pcode) {
		// Looks up the district table by parent code and decodes column 2 of each row as GBK bytes
		// for the item name, with the code column as the item code; the walk and the swallowed
		// exception work as in the other init methods.
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from district where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {// 判断是否为最后一行
				String x = cursor.getString(cursor.getColumnIndex("code"));
				byte[] data = cursor.getBlob(2);
				String port = new String(data, "gbk");
				MyListItem item = new MyListItem();
				item.setName(port);
				item.setPcode(x);
				list.add(item);
				cursor.moveToNext();// 移动到下一行
			}
			String x = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			String port = new String(data, "gbk");
			MyListItem item = new MyListItem();
			item.setName(port);
			item.setPcode(x);
			list.add(item);
			// 循环把最后一行读出来
		} catch (Exception e) {
		}

		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);
		// SpinnerOnSelectedListener3 only stores district and shows a toast of the three names.
		spinner3.setAdapter(adapter);
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());

	}

	/**
	 * Stores the first province's name and code, then rebuilds spinner2 for that code, so the city
	 * list always belongs to the chosen province.
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			 
			province = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
			provincepcode = ((MyListItem) adapterView.getItemAtPosition(position)).getPcode();
			Log.i("prov",provincepcode);
			
			
			initSpinner2(provincepcode);
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	}

	/**
	 * Stores the first city's name and code; citypcode is the second value sent by every request.
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			 
			city = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
			citypcode = ((MyListItem) adapterView.getItemAtPosition(position)).getPcode();
			Log.i("citypcode",citypcode);

		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			 
		}
	}
	
	
	
	/**
	 * Stores the second city's code and also overwrites city, the same field
	 * SpinnerOnSelectedListener2 writes.
	 */
	class SpinnerOnSelectedListener22 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			 
			city = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
			citypcode1 = ((MyListItem) adapterView.getItemAtPosition(position)).getPcode();
			Log.i("citypcode1",citypcode1);

		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			 
		}
	}
	
	
	
	
	
	/**
	 * Stores the second province's name and code and rebuilds spinner5 for it.
	 */
	class SpinnerOnSelectedListener11 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			 
			province1 = ((MyListItem) parent.getItemAtPosition(position)).getName();
			provincepcode1 = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
			Log.i("prov1",provincepcode1);
			
			
			
			
			initSpinner22(provincepcode1);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			 
			
		}
	

	}
	
	
	
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {

			district = ((MyListItem) adapterView.getItemAtPosition(position))
					.getName();

			Toast.makeText(City_cnActivity.this, province + " " + city + " " + district,
					Toast.LENGTH_LONG).show();

		}

		public void onNothingSelected(AdapterView<?> adapterView) {
			 
		}
	}

	/**
	 * Adapter over formTeamMatchingList, so list changes appear after notifyDataSetChanged;
	 * getItem returns null and getItemId returns 0, and getView reads the list by position
	 * directly.
	 */
	public class MyAdapt extends BaseAdapter{

		public int getCount() {
			return formTeamMatchingList.size();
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
		public View getView(final int  position, View convertView, ViewGroup parent) {
			Horder horder;
			// New rows inflate the layout and cache its five views in a Horder tag; recycled rows
			// reuse that tag instead of looking the views up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(City_cnActivity.this).inflate(
						R.layout.formteammatchinglayout, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.formteammatching_tv1);
				TextView textView1 = (TextView) convertView
						.findViewById(R.id.formteammatching_tv2);
				TextView textView2 = (TextView) convertView
						.findViewById(R.id.formteammatching_tv3);
				TextView textView3 = (TextView) convertView
						.findViewById(R.id.formteammatching_tv4);
				TextView textView4 = (TextView) convertView
						.findViewById(R.id.formteammatching_tv5);
			
				horder = new Horder();
				horder.textView1 = textView;
				horder.textView2 = textView1;
				horder.textView3 = textView2;
				horder.textView4 = textView3;
				horder.textView5 = textView4;
				convertView.setTag(horder);
			} else {
				horder = (Horder) convertView.getTag();
			}

			horder.textView1.setText(formTeamMatchingList.get(position).getTeamName());
			horder.textView2.setText(formTeamMatchingList.get(position).getStartTime());
			// Route text is the first province and city names, then '>', then the second pair; for
			// example, names A, B, C and D give "AB>CD".
			horder.textView3.setText(formTeamMatchingList.get(position).getStartProName()+formTeamMatchingList.get(position).getStartCityName()+">"+
					formTeamMatchingList.get(position).getEndProName()+
					formTeamMatchingList.get(position).getEndCityName());
			horder.textView4.setText(formTeamMatchingList.get(position).getCount()+"人报名");
			
			// The listener is set again on every bind, so a recycled row always opens the join
			// dialog for its current position and team id.
			horder.textView5.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					inputTitleDialog2(formTeamMatchingList.get(position).getId(),position);
				}
			});
 

			return convertView;
		}

		public class Horder{
			private TextView textView1;
			private TextView textView2;
			private TextView textView3;
			private TextView textView4;
			private TextView textView5;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Search needs mJoinNum below 3 and a non-empty trimmed time. The list is cleared and
		// paNge set to 20 after the request starts; startWebLogin itself always asks for the first
		// page with 0.
		case R.id.formteam_btn_time:
			if(mJoinNum < 3){
			if (mStartDateTex.getText().toString().trim().length()>0) {
				startWebLogin();
				formTeamMatchingList.clear();
				paNge = 20;
			}else{
				Toast.makeText(City_cnActivity.this, "出发时间不能为空", Toast.LENGTH_SHORT).show();
			}
		}else{
			new WarningView().toast(City_cnActivity.this, "您已加入三个车队，无法继续加入。");
		}
			break;
		case R.id.formteam_btn_conditions:
			// Creating through this button is refused once mIsCreated is true; the time check here
			// does not trim, so spaces alone count as a time.
			if(!mIsCreated){
				if(mStartDateTex.getText().toString().length()>0){
					inputTitleDialog();
				}else{
					Toast.makeText(City_cnActivity.this, "出发时间不能为空", Toast.LENGTH_SHORT).show();
				}
			
			}else{
				new WarningView().toast(City_cnActivity.this, "您只能创建一个车队。");
			}
			break;
		// This view opens the create dialog after the time check alone, without the mIsCreated or
		// join-count checks.
		case R.id.formteam_tvformnow:
				if(mStartDateTex.getText().toString().length()>0){
					inputTitleDialog();
				}else{
					Toast.makeText(City_cnActivity.this, "出发时间不能为空", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.loadMoreLayout:
			//加载更多 
			isClickMoreButton= true;
			loadMoreRefresh.startAnimation(AnimationUtils.loadAnimation(City_cnActivity.this,
					R.anim.refresh));
			loadMoreButton.setText("正在加载...");
			// Load more sends the current paNge with the stored codes and time; LoginInformer sees
			// isClickMoreButton and appends the page.
			FormTeamMatchingProtocol.getInstance().startFormTeamMatching(Integer.parseInt(provincepcode),Integer.parseInt(citypcode),Integer.parseInt(provincepcode1),Integer.parseInt(citypcode1),mStartDateTex.getText().toString()+":00", paNge, new LoginInformer());
			break;
		}
	}

	/**
	 * Shows the create dialog with a name field and a phone field, reassigning editText and
	 * editText1 to them.
	 */
	private void inputTitleDialog() {
		View inputServer = LayoutInflater.from(City_cnActivity.this).inflate(R.layout.formteam_dialogview, null);
		inputServer.setFocusable(true);
		 
		editText = (EditText) inputServer.findViewById(R.id.formteam_dialogview_et1);
		editText1 = (EditText) inputServer.findViewById(R.id.formteam_dialogview_et2);
		editText1.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(City_cnActivity.this);
		builder.setTitle("确认创建车队？").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Cancel sets mShowing back to true, so the dismiss that follows this click
					// closes the dialog even if an earlier confirm left the flag false.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				// Kept so LoginInformer1 can set the flag back to true after the create succeeds.
				dialog1 = dialog;
				try {
					// With mShowing false, the dismiss that follows a button click treats the
					// dialog as already closed and leaves it on screen, so bad input can be
					// corrected; the flag stays false while the create request runs.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，表示对话框已关闭
					field.set(dialog, false);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Checks run in order: a non-empty trimmed name first, then the phone pattern, and
				// only when both pass does the create request start.
				if(editText.getText().toString().trim().length()>0){
					if(!isMobileNO(editText1.getText().toString().trim())){
						Toast.makeText(City_cnActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					}else{
						startCreatTeam();
						
					}
				}else{
					Toast.makeText(City_cnActivity.this, "车队名称不能为空", Toast.LENGTH_SHORT).show();
				}

			}});
		builder.show();
		
	}
	
	
	/**
	 * Join dialog for the row at position and its team id; only the phone field is validated, and
	 * no name check is made.
	 */
	private void inputTitleDialog2(int id,int position) {
		View inputServer = LayoutInflater.from(City_cnActivity.this).inflate(R.layout.formteam_dialogview1, null);
		inputServer.setFocusable(true);
		
		editText = (EditText) inputServer.findViewById(R.id.formteam_dialogview1_et1);
		editText1 = (EditText) inputServer.findViewById(R.id.formteam_dialogview1_et2);
		editText1.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(City_cnActivity.this);
		builder.setTitle("确认加入车队？").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，表示对话框已关闭
					field.set(dialog, false);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// An invalid phone leaves mShowing false, so the dialog stays open with a toast.
				if(!isMobileNO(editText1.getText().toString().trim())){
					Toast.makeText(City_cnActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// A valid phone sets mShowing back to true, so the pending dismiss closes
						// the dialog before the join request goes out.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Remembered so LoginInformer2 can remove this row after a successful join.
					joinPosition= position;
					startJoinTeam(editText1.getText().toString().trim(), id);
					
				}

			}});
		builder.show();
		
	}
	
	
	//调创建车队协议
	private void startCreatTeam(){
		// The four codes are set only by spinner selections, so this blocks a request before both
		// places are chosen.
		if (provincepcode == null || citypcode == null || provincepcode1 == null || citypcode1 == null) {
			Toast.makeText(City_cnActivity.this, "请选择出发地和目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mLoginProgressDialog = ProgressDialog.show(City_cnActivity.this, getResources()
				.getString(R.string.please_wait), "正在创建");
		mLoginProgressDialog.setCancelable(true);
		// The callbacks close this dialog with cancel(), which also runs this listener, so
		// stopLogin is called after every response as well as when the user cancels.
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FormTeamCreatTeamProtocol.getInstance().stopLogin();
			}
		});
		
		// Sends the trimmed name, both code pairs, the time text with ":00" appended and the
		// trimmed phone; Integer.parseInt accepts the codes because they were built from integer
		// ids.
		FormTeamCreatTeamProtocol.getInstance().startFormTeamMatching(editText.getText().toString().trim(), Integer.parseInt(provincepcode), Integer.parseInt(citypcode), Integer.parseInt(provincepcode1), Integer.parseInt(citypcode1),
				 mStartDateTex.getText().toString().trim()+":00", editText1.getText().toString().trim(), new LoginInformer1());
		
	}
	
	/**
	 * The whole string must start with 13, 15 or 18, then one more character from the class for
	 * that prefix, then exactly 8 digits; after 15 the character may not be 4. Example:
	 * "13812345678" matches, "15412345678" fails on the 4, and a 10-digit number fails the final
	 * \d{8}. The pattern is compiled anew on every call.
	 */
	public  boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$"); 
		Matcher m = p.matcher(mobiles); 
		return m.matches();
		}
	
	
	private int joinPosition;
	//调加入车队协议
	private void startJoinTeam(String telNumber,int groupId){
		// Same progress and cancel pattern as startCreatTeam, but it sends only the phone and the
		// team id of the clicked row.
		mLoginProgressDialog = ProgressDialog.show(City_cnActivity.this, getResources()
				.getString(R.string.please_wait), "正在加入");
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				FormTeamJoinTeamProtocol.getInstance().stopLogin(); 
			}
		});
		FormTeamJoinTeamProtocol.getInstance().startFormTeamJoin(telNumber,groupId, new LoginInformer2());
	}
	
	
	//组队匹配
	private void startWebLogin(){
		// Same code check as startCreatTeam; this first-page request always sends 0, whatever
		// paNge holds.
		if (provincepcode == null || citypcode == null || provincepcode1 == null || citypcode1 == null) {
			Toast.makeText(City_cnActivity.this, "请选择出发地和目的地", Toast.LENGTH_SHORT).show();
			return;
		}
		mLoginProgressDialog = ProgressDialog.show(City_cnActivity.this, getResources()
				.getString(R.string.please_wait), "正在查询");
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FormTeamMatchingProtocol.getInstance().stopLogin();
			}
		});
		
		FormTeamMatchingProtocol.getInstance().startFormTeamMatching(Integer.parseInt(provincepcode),Integer.parseInt(citypcode),Integer.parseInt(provincepcode1),Integer.parseInt(citypcode1),mStartDateTex.getText().toString()+":00", 0,
				new LoginInformer());
	}
	
	//组队匹配结果
	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			mLoginProgressDialog.cancel();
			 
			if (obj == null && result ==400 ) {
				new WarningView().toast(City_cnActivity.this, result, null);
			}
			// result 0 means the exchange worked, and rc 0 in the body means the search worked;
			// any other rc shows the server's error message.
			if (result == 0) {
				loginResult = (FormTeamMatchingAll) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					Log.i("heheheh",loginResult.getFormTeamMatchingList().toString().length()+"");
					// Appends rather than replaces, which is why a new search clears the list
					// first.
					for(int i = 0;i<loginResult.getFormTeamMatchingList().size();i++){
						formTeamMatchingList.add(loginResult.getFormTeamMatchingList().get(i));
					}
					
					
					
					// An empty page shows formteamactivity_rl only when the user has not created a
					// fleet; otherwise the layout is hidden, and a user who has created one gets a
					// warning instead.
					if(loginResult.getFormTeamMatchingList().size() <= 0 && !mIsCreated){	
						relativeLayout.setVisibility(View.VISIBLE);
					}else{
						relativeLayout.setVisibility(View.GONE);
						if(mIsCreated && loginResult.getFormTeamMatchingList().size()<=0){
							new WarningView().toast(City_cnActivity.this, "未找到可用车队");
						}
					}
					
					// A page of 20 or more rows keeps the footer for another load, and fewer rows
					// mark the last page; for example, 7 rows hide the footer.
					if(loginResult.getFormTeamMatchingList().size()>=20){
						loadMoreView.setVisibility(View.VISIBLE);
						loadMoreRefresh.clearAnimation();
						loadMoreButton.setText("点击加载更多");
					}else{
						
						loadMoreRefresh.clearAnimation();
						loadMoreView.setVisibility(View.GONE);
					}
					
					// A first search gets a fresh adapter; a load-more response refreshes the
					// existing one, clears the flag and moves paNge on by 20, so 20 becomes 40.
					if(!isClickMoreButton){
					 myAdapt = new MyAdapt();
					listView.setAdapter(myAdapt);}else{
						Log.i("isClickMoreButton",isClickMoreButton+"");
						isClickMoreButton = false;
						myAdapt.notifyDataSetChanged();
						paNge += 20;
					}
				
				} else {
					if (loginResult != null) {
						new WarningView().toast(City_cnActivity.this, loginResult.getErrMsg());
					}
				}
			} else {
				new WarningView().toast(City_cnActivity.this, result,null);
			}

		}
	}
	
	private FormTeamJoinTeam joinResult;
	//加入车队
	 
	private class LoginInformer2  implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			mLoginProgressDialog.cancel();
			
			 
			if (obj == null && result ==400 ) {
				new WarningView().toast(City_cnActivity.this, result, null);
			}
			// On rc 0 the joined row leaves the list before the activity finishes with RESULT_OK;
			// rc 1 shows a fixed failure text, and other values show the server's message.
			if(result == 0){
				joinResult = (FormTeamJoinTeam) obj;
				if(joinResult != null && joinResult.getRc() == 0){
					formTeamMatchingList.remove(joinPosition);
					myAdapt.notifyDataSetChanged();
					Toast.makeText(City_cnActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else if(joinResult!=null && joinResult.getRc() == 1){
					new WarningView().toast(City_cnActivity.this, "加入失败");
				}else{
					new WarningView().toast(City_cnActivity.this, joinResult.getErrMsg());
				}
			}else{
				new WarningView().toast(City_cnActivity.this, result,null);
			}
		}
		
	}
	
	private class LoginInformer1 implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			mLoginProgressDialog.cancel();
			
			 
			if (obj == null && result ==400 ) {
				new WarningView().toast(City_cnActivity.this, result, null);
			}
			// On rc 0 the saved create dialog gets mShowing back to true, then the activity
			// finishes with RESULT_OK; any other rc shows the server's message.
			if (result == 0) {
				creatResult = (FormTeamCreatTeam) obj;
				if (creatResult != null && creatResult.getRc() == 0) {
					Toast.makeText(City_cnActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
				 
						 try {
								Field field = dialog1.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog1, true);
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
					
					setResult(RESULT_OK);
					finish();
				} else if(creatResult != null && creatResult.getRc() == 1){
					new WarningView().toast(City_cnActivity.this, creatResult.getErrMsg());
				}else{
					new WarningView().toast(City_cnActivity.this, creatResult.getErrMsg());		
				}
			}else{
				new WarningView().toast(City_cnActivity.this, result,null);
				
			}

		}
	}

	/**
	 * Only reverse geocoding is requested, so this forward-geocode callback has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
		
	}

	
	/**
	 * 逆地理编码回调
	 */
	
	 public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		 
			// Both 0 and 1000 count as success; on any other code, or on a result without a
			// formatted address, mapProvince and mapCity keep their previous values.
			if (rCode == 0 || rCode ==1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					
					mapProvince = result.getRegeocodeAddress().getProvince();
					
					mapCity = result.getRegeocodeAddress().getCity();
					Log.i("pc", mapProvince+"&"+mapCity);
				}
			}
			// Runs whatever the outcome, so the province lists are built even when geocoding
			// fails; only names from a successful lookup can preselect items.
			initSpinner1();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	
	  // Only the first fix is used: setOnceLocation already asks for a single fix, and this flag
	  // also stops a repeat from starting a second geocode.
	  if (!isOnlyOne){
		  
		   lat = amapLocation.getLatitude();//获取纬度
		  lon = amapLocation.getLongitude();//获取经度
		  Log.i("latlon",lat+","+lon);
		  LatLonPoint  latLonPoint = new LatLonPoint(lat,lon);
		  try{
		  // Asks about the fix with 200 as the search radius and the coordinates marked as "gps".
		  // If this throws, the exception is dropped and initSpinner1 is never reached from here,
		  // so the province spinners stay empty.
		  RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "gps");
		  geocoderSearch.getFromLocationAsyn( query );
		  }catch(Exception e){
			  
		  }
 
		  isOnlyOne = true ;
	  }

	}

	  
	@Override
	protected void onPause() { 
		super.onPause();
	}
}
