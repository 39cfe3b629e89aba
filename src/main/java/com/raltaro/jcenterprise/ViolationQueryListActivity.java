/*
 * Shows the logged-in user's vehicles from Vehicle2DB as a filterable list and runs a
 * traffic-violation query by plate number, started from a tapped row or from either of two text
 * fields. Every query reports to CarInformer, which stores the result in the static violation
 * field and opens ViolationQueryActivity when the result code is "200". A second path starts in
 * handleResponse: PoiTask reverse-geocodes the first returned vehicle through AMap's
 * GeocodeSearch, then onRegeocodeSearched hands the address to handleResponse1, which passes type,
 * address and vehicle list to ViolationQueryActivity. The list rows, the filter and the click
 * handler all share mCurVehicleArrays.
 */
package com.raltaro.jcenterprise;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.basicinfo.DnVehicle2Protocol;
import com.raltaro.jcenterprise.basicinfo.GetVehicleProtocol;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXOnClickListener;
import com.raltaro.violation.Violation;
import com.raltaro.violation.ViolationProtocol;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆列表
 */

public class ViolationQueryListActivity extends UniversalUIActivity implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Screen mode from the "type" extra: 1 gives the title 位置服务, 2 gives 实时监控, anything else 违章查询;
	 * handleResponse1 also forwards it to ViolationQueryActivity.
	 */
	private int type;
	private VehicleSummaryGroups vehicleGroups = new VehicleSummaryGroups();	
	private ProgressDialog progDialog = null;
	/**
	 * Public and static, so it outlives this activity; CarInformer overwrites it on every ack of
	 * 0, even with null or a failing result, before ViolationQueryActivity may be started.
	 */
	public static Violation violation;  //查询到的违章
	/**
	 * Rows shown by AlreadyReportedAdapter and indexed by itemClickListener; it is empty when not
	 * logged in, and refreshList replaces or refills it.
	 */
	private ArrayList<Vehicle2> mCurVehicleArrays = new ArrayList<Vehicle2>();
	/**
	 * Written only by onRegeocodeSearched; PoiTask reads it right after starting the asynchronous
	 * lookup, so that read sees the previous value, "" at first.
	 */
	private String address = "";
	/**
	 * Set by handleResponse and sent on as the "lstVehicle" parcelable list.
	 */
	private ArrayList<Vehicle> vehicle = new ArrayList<Vehicle>();
	private TextView textView;
	private GeocodeSearch geocoderSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 1, the location-service title.
		type = getIntent().getIntExtra("type", 1);
		getIntent().getExtras();
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		islogin = PrefsSys.getUserIslogin();
		Log.e("islogin", islogin+"");
		Log.e("什么时候1", "什么时候1");
       String title;
       if(type==1){
		   //位置服务
			title =    "位置服务";
	       }else if(type==2){
			//实时监控
				title =    "实时监控";
		      }else{
				//违章查询
					title =    "违章查询";  
				       }
		   // Results come back to this activity's onRegeocodeSearched, which finishes the
		   // handleResponse path.
		   geocoderSearch = new GeocodeSearch(this);
		   geocoderSearch.setOnGeocodeSearchListener(this);
			initLayoutAndTitle(R.layout.violation_car_list_activity, title, "", new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					finish();
				}
			}, null);
			// Full unfiltered list; refreshList filters from it.
			mAllVehicleArrays =  Vehicle2DB.getInstance().getVehicles();
			Log.e("mAllVehicleArrays", mAllVehicleArrays.size()+"");
			// Not logged in means no rows. When logged in, the list is a shallow clone, so
			// clearing mCurVehicleArrays in refreshList does not empty mAllVehicleArrays.
			if(!islogin){
				Log.e("111", "111");
				Log.e("什么时候2", "什么时候2");
				mCurVehicleArrays .clear();
			}else{
				Log.e("222", "222");
				Log.e("什么时候3", "什么时候3");
				mCurVehicleArrays = (ArrayList<Vehicle2>)mAllVehicleArrays.clone();	
				Log.e("mCurVehicleArrays", mCurVehicleArrays.size()+"");
			}
			
			// initCtrl must run first because setListView uses the mListView it finds.
			initCtrl();
			setListView();}
	
	/**
	 * Builds the dialog once with a cancel listener that stops GetVehicleProtocol's login and
	 * shows "已取消!"; later calls just show it again until dismissDialog sets it back to null.
	 */
	private void showProgressDialog2(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog
					.show(this, getResources().getString(R.string.please_wait),
							msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetVehicleProtocol.getInstance().stopLogin();
					new WarningView().toast(ViolationQueryListActivity.this, "已取消!");
				}
			});
		} else {
			mProgressDialog.show();
		}
	}
	
	private void setListView() {
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
	}


	/**
	 * Nulls the reference only after dismissing a showing dialog, so the next showProgressDialog2
	 * builds a new one with its listener.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


	/**
	 * Binds vehicleGroups to the expandable list, whose layout initCtrl hides.
	 */
	private void setExpandableListView() {
		mExpandAdaper = new ExpandableListAdapter();
		expandableListView.setAdapter(mExpandAdaper);
	}

	//显示进度条对话框
	private void showProgressDialog(String formName){
		// One dialog is reused; only its message changes between calls.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("加载中:\n" + formName);
		progDialog.show();
	}	
	//处理服务器返回的车辆信息
		private void handleResponse(VehicleList vehicleList) {		
		 // A null or empty list closes the dialog and shows a toast. Otherwise the dialog stays
		 // open while the first vehicle's lng and lat are passed in that order, matching PoiTask's
		 // params[0] = longitude and params[1] = latitude.
		 if(vehicleList.lstVehicle==null ||vehicleList.lstVehicle.size()<=0){
			if (progDialog != null) {
				progDialog.dismiss();
			}
			Toast.makeText(this,"没有您要的查询结果！", Toast.LENGTH_LONG).show();

		}else
		{
			vehicle = vehicleList.lstVehicle;
			new PoiTask().execute(vehicleList.lstVehicle.get(0).getLng(),
					vehicleList.lstVehicle.get(0).getLat());     //逆地理编码
		} 
		        
	}
	//处理逆位置编码返回值
		private void handleResponse1(String address) {
			// Ends the reverse-geocode path started in handleResponse by closing its dialog.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			
			Intent intent = new Intent();
			intent.setClass(ViolationQueryListActivity.this,
					ViolationQueryActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("type", type);
			intent.putExtra("address", address);
			bundle.putParcelableArrayList("lstVehicle", vehicle);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	private RelativeLayout expandableListViewLayout;
	private RelativeLayout listViewLayout;

	private ExpandableListAdapter mExpandAdaper;
	private ExpandableListView expandableListView;

	private ArrayList<Vehicle2> mVehicleList;

	private ProgressDialog mProgressDialog;
	private AlreadyReportedAdapter mAdapter;
	private ListView mListView;
	private SharedPreferences sp;
	private boolean islogin;
	private ArrayList<Vehicle2> mAllVehicleArrays;

	/**
	 * Only the flat list is shown; the expandable list stays hidden.
	 */
	private void initCtrl() {
		expandableListViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_expandable_listview);
		listViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_listview);
		expandableListViewLayout.setVisibility(View.GONE);
		listViewLayout.setVisibility(View.VISIBLE);
		textView = (TextView) findViewById(R.id.text_end_violation);
		expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		final EditText edit2 = (EditText) findViewById(R.id.edit_check);
		final Button btn_shoudong_check = (Button) findViewById(R.id.btn_shoudong_chaxun);
		final Button btn_xuanze_check = (Button) findViewById(R.id.btn_xuanze_chaxun);
		// The manual button queries the plate typed into edit_check; the select button below
		// queries the filter field's text. Both report to CarInformer.
		btn_shoudong_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog("正在查询违章信息");
				String lpn = edit2.getText().toString();
				ViolationProtocol.getstance().getViolation(lpn, new CarInformer());
			}
		});
		btn_xuanze_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog("正在查询违章信息");
				String lpn = edit.getText().toString();
				ViolationProtocol.getstance().getViolation(lpn, new CarInformer());
			}
		});
		String hint = "请输入车牌号关键字";
		 
		edit.setHint(hint);
		final Button btnClear = (Button) findViewById(R.id.button_clearedit);
		// onTextChanged stores the new text and afterTextChanged, which TextWatcher calls next,
		// filters with it and hides the clear button when it is empty.
		edit.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				refreshList(key);
				if (key.length() == 0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
		});

		// setText("") also fires afterTextChanged with an empty key, so the full list is restored
		// twice.
		btnClear.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
			}
		});
		
		
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textItem = (TextView) view.findViewById(R.id.text_text);
			// The position indexes mCurVehicleArrays, the same list that sets the adapter's count.
			textView.setText(""+mCurVehicleArrays.get(position).getLpn());
			showProgressDialog("正在查询违章信息");
			ViolationProtocol.getstance().getViolation(mCurVehicleArrays.get(position).getLpn(), new CarInformer());
		}
	};

	/**
	 * An empty key, when logged in, points the rows at the DB's list itself rather than a copy. A
	 * non-empty key clears the rows and re-adds vehicles whose plate contains the upper-cased key;
	 * for example "a12" becomes "A12" and matches "京A123". When not logged in, the rows stay
	 * empty.
	 */
	protected void refreshList(String key) {

		if (key.length() == 0) {
			if(islogin){
			mCurVehicleArrays = Vehicle2DB.getInstance().getVehicles();
			mAdapter.notifyDataSetChanged();
			}
		} else {
			mCurVehicleArrays.clear();
				if(islogin){
				for (int i = 0; i < Vehicle2DB.getInstance().getVehicles()
						.size(); i++) {

					if (mAllVehicleArrays.get(i).getLpn() != null
							&& mAllVehicleArrays.get(i).getLpn()
									.contains(key.toUpperCase())) {
						mCurVehicleArrays.add(mAllVehicleArrays.get(i));
					}
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}
	//获取车辆信息
			private class GetVehiclesInformer implements Informer
			{
				/**
				 * Closes mProgressDialog and clears any old list first. With ack 0 and rc 0 it
				 * keeps the server's vehicles; any other outcome shows a WarningView toast with
				 * the ack or the rc and its message.
				 */
				@Override
				public void informer(int ack, AppType obj) throws IOException {
					dismissDialog();
					if(mVehicleList != null)
						mVehicleList.clear();
					if(obj == null && 400 == ack)
						new WarningView().toast(ViolationQueryListActivity.this, ack, null);
					if (ack == 0)
					{
						DnVehicle2Protocol dnVehicle2Protocol = (DnVehicle2Protocol)obj;
						if(dnVehicle2Protocol == null)
							new WarningView().toast(ViolationQueryListActivity.this, ack, null);
						else if(dnVehicle2Protocol.getRc() != 0)
							new WarningView().toast(ViolationQueryListActivity.this, dnVehicle2Protocol.getRc(), dnVehicle2Protocol.getErrMsg());
						else
							// 从服务器返回的车辆列表
							mVehicleList = dnVehicle2Protocol.getVehicles();
					}
					else
						new WarningView().toast(ViolationQueryListActivity.this, ack, null);
				}  
			}

	/**
	 * Every count and item is read through vehicleGroups.getLstVehicleGroup(), so groups must be
	 * filled before the adapter is queried.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter
	{
		LayoutInflater mInflater;

		public ExpandableListAdapter()
		{
			mInflater = LayoutInflater.from(ViolationQueryListActivity.this);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ChildContainer holder;
			if (convertView == null)
			{
				// Each row is inflated once and its views are cached in a ChildContainer tag for
				// reuse.
				convertView = mInflater.inflate(R.layout.common_listview_item22, null);
				TextView tv1 = (TextView) convertView.findViewById(R.id.text_text);
				ImageView iv1 = (ImageView) convertView.findViewById(R.id.image_image);
				ImageView iv2 = (ImageView) convertView.findViewById(R.id.image_image_ball);
				RelativeLayout layout= (RelativeLayout)convertView.findViewById(R.id.layout);
				holder = new ChildContainer();
				holder.tv1 = tv1;
				holder.iv1 = iv1;
				holder.iv2 = iv2;
				holder.layout = layout;
				convertView.setTag(holder);
			}
			else
				holder = (ChildContainer) convertView.getTag();
			holder.tv1.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getLpn());
			// INVISIBLE keeps the icon's space, unlike the GONE used in the flat list.
			holder.iv1.setVisibility(View.INVISIBLE);
			// Colour code 1 gives the blue ball, 2 yellow, 3 imgsmallball, 4 white, and any other
			// value red.
			if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 1)
			{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallblueball);
			}
			else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 2)
			{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);
			}
			else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 3)
			{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallball);
			}
			else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 4)
			{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);
			}
			else
			{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallredball);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return vehicleGroups.getLstVehicleGroup().get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return vehicleGroups.getLstVehicleGroup().size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupContainer1 holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.common_listview_item, null);
				TextView tv1 = (TextView) convertView.findViewById(R.id.text_text);
				holder = new GroupContainer1();
				holder.tv = tv1;
				convertView.setTag(holder);
			}
			else
				holder = (GroupContainer1) convertView.getTag();
			holder.tv.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getName());
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			// Ids are plain positions, so they are reported as unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children do not take clicks; only the flat list has an item listener.
			return false;
		}

		private class GroupContainer1
		{
			public TextView tv;
		}

		private class ChildContainer
		{
			public TextView tv1;
			public ImageView iv1;
			public ImageView iv2;
			public RelativeLayout layout;
		}

	}
	/**
	 * Closes progDialog first. With ack 0, a non-null result, rc 0 and result code "200" it opens
	 * ViolationQueryActivity. Any other result code shows "查询不到违章记录", a null result or non-zero rc
	 * shows nothing, and a non-zero ack shows "查询失败".
	 */
	private class CarInformer implements Informer 
	{	
		public void informer(int ack, AppType obj) throws IOException
		{
			if (progDialog != null) {
				progDialog.dismiss();
			}
			if (ack == 0)
			{
				violation = (Violation)obj;
				if(violation == null || violation.getRc() != 0)
				{

				}
				else
				{	
					if("200".equals(violation.getResultcode())){
						Intent intent = new Intent(ViolationQueryListActivity.this,
								ViolationQueryActivity.class);
						startActivity(intent);
					}
					else
					new WarningView().toast(ViolationQueryListActivity.this, "查询不到违章记录");
				}

			}else 
				new WarningView().toast(ViolationQueryListActivity.this, "查询失败");;
		}
	}
	/**
	 * The lookup is asynchronous, so doInBackground returns at once with the old address and
	 * onPostExecute does nothing. The real answer arrives in onRegeocodeSearched.
	 */
	class PoiTask extends AsyncTask<Double, Void, String> {
		@Override
		protected String doInBackground(Double... params) {
			String result = "";
			double mLat = params[1];
			double mLon = params[0];
			LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
			result = "无文本信息描述";
			try {
				// Coordinates are sent as GPS type with a 200-metre search radius.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.GPS);
				geocoderSearch.getFromLocationAsyn(query);   //逆地理编码
				result = address;
				return result;
			} catch (Exception ex) {
				return result;
			}
		}
		@Override
		protected void onPostExecute(String result) {
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Either code counts as success. Other codes do nothing, which leaves progDialog open and
		// starts no activity.
		if (rCode == 0 ||rCode == 1000) {
			// When any part of the address is missing, the fallback text is forwarded instead.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
			} else {
				address = "无文本信息描述";
			}
			handleResponse1(address);	
		}
	}
	/**
	 * getItem returns null; the click listener reads mCurVehicleArrays directly instead.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ViolationQueryListActivity.this).inflate(R.layout.common_listview_item22, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.image_image);
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_text);
				holder.imageView2 = (ImageView)convertView.findViewById(R.id.image_image_ball);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();	
			}
			// The first icon is removed from the layout; only the colour ball and the plate are
			// shown.
			holder.imageView.setVisibility(View.GONE);
			if (mCurVehicleArrays.get(position).getCol() == 1)
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);
			else if (mCurVehicleArrays.get(position).getCol() == 2)
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);
			else if (mCurVehicleArrays.get(position).getCol() == 3)
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
			else if (mCurVehicleArrays.get(position).getCol() == 4)
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);
			else
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
			
			// Only the first JSON array element's "isOwner" counts. For example [{"isOwner":0}]
			// turns into "0", so just the plate is shown. "1", any other value, an empty array or
			// a null string all add the owner suffix. A parse error or a missing key leaves the
			// recycled row's old text.
			String appusers = mCurVehicleArrays.get(position).getAppUsersStr();    //获得车主认证状态参数
			if(appusers!=null){
				Log.e("appusers", ""+appusers);
				try {
					JSONArray jsonArr = new JSONArray(appusers);
					if(jsonArr.length()>0){
					Object obj = ((JSONObject) jsonArr.get(0)).get("isOwner");
					if((""+obj).equals("1")){
						holder.tx2.setText(""+mCurVehicleArrays.get(position).getLpn()+"("+getResources().getString(R.string.mainactivity_vehicle_owner)+")");
					}else if((""+obj).equals("0")){
						holder.tx2.setText(""+mCurVehicleArrays.get(position).getLpn());
					}else{
						holder.tx2.setText(""+mCurVehicleArrays.get(position).getLpn()+"("+getResources().getString(R.string.mainactivity_vehicle_owner)+")");
					}
					}else{
						holder.tx2.setText(""+mCurVehicleArrays.get(position).getLpn()+"("+getResources().getString(R.string.mainactivity_vehicle_owner)+")");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				holder.tx2.setText(""+mCurVehicleArrays.get(position).getLpn()+"("+getResources().getString(R.string.mainactivity_vehicle_owner)+")");
			}	
			
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
			TextView tx2;
			ImageView imageView2;
		}
			}
}
