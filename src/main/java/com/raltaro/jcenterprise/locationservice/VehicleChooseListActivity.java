/*
 * Shows a searchable list of the vehicles held in Vehicle2DB, and when one is tapped it opens a
 * screen chosen by the intent extra "type": 1 opens WarningSendActivity, 2 opens
 * AlarmListActivity, and any other value asks CarProtocol for vehicle details. The text box
 * filters mCurVehicleArrays, the list the plain adapter draws and the click handler indexes, by
 * licence-plate substring. Grouped rows from vehicleGroups run a second path: VehicleTask posts
 * the vid to getPositions.do, handleResponse starts PoiTask to reverse-geocode the first vehicle
 * returned, and onRegeocodeSearched passes the address to handleResponse1, which opens
 * SearchResultActivity. One progress dialog is shown before each request and dismissed by
 * whichever callback ends it.
 */
package com.raltaro.jcenterprise.locationservice;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.VehicleList;
import com.raltaro.jcenterprise.VehicleSummaryGroups;
import com.raltaro.jcenterprise.alarminform.WarningSendActivity;
import com.raltaro.jcenterprise.alarmquery.AlarmListActivity;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.vehicleinfos.CarProtocol;
import com.raltaro.jcenterprise.vehicleinfos.DnCarProtocol;
import com.raltaro.jcenterprise.vehicleinfos.VehicleInfosGroupActivity;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGeocodeSearchListener so that the reverse-geocode results requested through
 * geocoderSearch come back to this activity.
 */
public class VehicleChooseListActivity extends UniversalUIActivity implements GeocodeSearch.OnGeocodeSearchListener {

	private ExpandableListView expandableListView;
	private ListView           mListView;
	private RelativeLayout     expandableListViewLayout;
	private RelativeLayout     listViewLayout;

	/**
	 * Starts empty and is only read, by every ExpandableListAdapter method.
	 */
	private VehicleSummaryGroups    vehicleGroups      = new VehicleSummaryGroups();
	private ExpandableListAdapter   mExpandAdaper;
	private AlreadyReportedAdapter  mAdapter;
	private ProgressDialog              progDialog = null;// 进度条
	private	GeocodeSearch geocoderSearch;//地图解析
	/**
	 * Written by onRegeocodeSearched and read by PoiTask; it stays empty until the first geocode
	 * result arrives.
	 */
	private String address="";//存放返回值

	private ArrayList<Vehicle2>         mVehicleList;
	/**
	 * The full list loaded from Vehicle2DB, which refreshList filters.
	 */
	private ArrayList<Vehicle2>         mAllVehicleArrays;
	/**
	 * Sets both the screen title and what a tap does, for the three cases 1, 2 and any other
	 * value.
	 */
	private int type ;
	/**
	 * The last non-empty result list from handleResponse, which handleResponse1 hands on to
	 * SearchResultActivity.
	 */
	private ArrayList<Vehicle> vehicle = new ArrayList<Vehicle>();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Defaults to 1 when the launching intent has no "type" extra.
		type	= getIntent().getIntExtra("type", 1);
		// getExtras returns null when the intent carries no extras, so the caller must always pass
		// a bundle.
		mVehicleList = (ArrayList<Vehicle2>) getIntent().getExtras().getSerializable("vehicleList");
		String title;
		// Types 1 and 2 share the same title; every other value is treated as the details view.
		if ( type == 1 ) {
			title = "车辆选择";
		} else if(type == 2){
			title = "车辆选择";
		}else{
			title = "车辆详情";
		}

		// The listener is registered here, before any query can be sent, so every result reaches
		// onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		initLayoutAndTitle( R.layout.query_car_list_activity, title, "", new YXOnClickListener() {
			@Override
			public void onNewClick( View v ) {
				finish();
			}
		}, null );

		mAllVehicleArrays = Vehicle2DB.getInstance().getVehicles();

		// The clone gives the filtered list its own ArrayList, so the clear() in refreshList does
		// not empty mAllVehicleArrays. The vehicles themselves are shared.
		mCurVehicleArrays = ( ArrayList ) mAllVehicleArrays.clone();
		// initCtrl must run first because it looks up mListView, which setListView then gives an
		// adapter.
		initCtrl();
		setListView();
	}

	private void setListView() {
		mAdapter	= new AlreadyReportedAdapter();
		mListView.setAdapter( mAdapter );
	}

	/**
	 * Adapter positions map straight into this list, so a filter change must call
	 * notifyDataSetChanged before the next click.
	 */
	private ArrayList<Vehicle2>	mCurVehicleArrays;

	private void setExpandableListView() {
		mExpandAdaper	= new ExpandableListAdapter();
		expandableListView.setAdapter( mExpandAdaper );
	}

	/**
	 * show the loading progress
	 */
	private void showProgressDialog( String formName ) {
		// One dialog is reused across requests, and each call resets its style and message.
		if( progDialog == null ) {
			progDialog = new ProgressDialog( this );
		}

		progDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progDialog.setIndeterminate( false );
		// Cancelable, so the user can close it with back; the request still runs and its callback
		// still fires.
		progDialog.setCancelable( true );
		progDialog.setMessage( "加载中:\n" + formName );
		progDialog.show();
	}



	private void handleResponse( VehicleList vehicleList ) {
		// vehicleList must not be null. An empty or missing vehicle list ends the request with a
		// toast.
		if( vehicleList.lstVehicle != null && vehicleList.lstVehicle.size() > 0 ) {
			vehicle = vehicleList.lstVehicle;
			
			// PoiTask reads data[0] as longitude and data[1] as latitude, so the order here is lng
			// then lat. Only the first vehicle is geocoded.
			new PoiTask().execute(vehicleList.lstVehicle.get(0).getLng(),vehicleList.lstVehicle.get(0).getLat());

		}else {
			// On this empty branch the dialog closes here; otherwise it stays up until
			// handleResponse1.
			if(progDialog != null){
			    progDialog.dismiss();
			}
			
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(VehicleChooseListActivity.this, "没有您要的查询结果！", 1).show();
		}
	}
	
/**
 * Called from onRegeocodeSearched. It closes the dialog and forwards type, the address and the
 * stored vehicle list.
 */
private void handleResponse1( String address ) {
		
		if(progDialog != null){
		    progDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(VehicleChooseListActivity.this, SearchResultActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type", type);
		intent.putExtra("address", address);
		// putParcelableArrayList requires the Vehicle elements to be Parcelable.
		bundle.putParcelableArrayList("lstVehicle", vehicle);
		intent.putExtras(bundle);
		startActivity(intent);
			
	}

	private void initCtrl() {
		expandableListViewLayout	= ( RelativeLayout )findViewById( R.id.relativelayout_expandable_listview );
		listViewLayout				= ( RelativeLayout )findViewById( R.id.relativelayout_listview );

		// The plain list is visible at start and the expandable one is hidden.
		expandableListViewLayout.setVisibility( View.GONE );
		listViewLayout.setVisibility( View.VISIBLE );

		expandableListView	= ( ExpandableListView )findViewById( R.id.expandable_listview );
		mListView			= ( ListView )findViewById( R.id.listview );
		mListView.setOnItemClickListener( itemClickListener );

		final EditText edit = (EditText)findViewById(R.id.edit_key);

		String hint = "请输入车牌号关键字";
		edit.setHint(hint);

		final Button	btnClear	= ( Button )findViewById( R.id.button_clearedit );
		// onTextChanged stores the new text in temp, and afterTextChanged, which follows it for
		// each edit, filters on it.
		edit.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				refreshList(key);
				// The clear button is shown only while the box holds text.
				if ( key.length() == 0 ) {
					btnClear.setVisibility( View.GONE );
				} else {
					btnClear.setVisibility( View.VISIBLE );
				}
			}
		});


		btnClear.setOnClickListener( new YXOnClickListener() {
			@Override
			public void onNewClick( View v ) {
				// refreshList("") runs, then setText("") triggers afterTextChanged, which filters
				// on the empty key again.
				btnClear.setVisibility( View.GONE );
				refreshList("");
				edit.setText("");
			}
		} );
	}

	/**
	 * An empty key resets the list to the database list. Any other key rebuilds mCurVehicleArrays
	 * in place, keeping the vehicles whose plate contains the key in upper case. For example, key
	 * "a12" becomes "A12" and matches plate "A12345".
	 */
	protected void refreshList( String key ) {
		if(key.length() == 0){
			mCurVehicleArrays = Vehicle2DB.getInstance().getVehicles();
			mAdapter.notifyDataSetChanged();;
		}else{
			// The list is cleared in place because the adapter reads this same list object.
			mCurVehicleArrays.clear();
			for(int i = 0; i < Vehicle2DB.getInstance().getVehicles().size(); i ++){
				// Vehicles with no plate are skipped, so they never match a key.
				if(mAllVehicleArrays.get(i).getLpn() != null){
				// Only the key is upper-cased, so a plate matches only if it is stored in upper
				// case.
				if(mAllVehicleArrays.get(i).getLpn().contains(key.toUpperCase()))
					mCurVehicleArrays.add(mAllVehicleArrays.get(i));
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * position is used as an index into mCurVehicleArrays, the same list the adapter draws.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if(type == 1){
				final Intent intent = new Intent(VehicleChooseListActivity.this, WarningSendActivity.class);
				intent.putExtra("lpn", mCurVehicleArrays.get(position).getLpn());
				startActivity(intent);
				// Types 1 and 2 finish the chooser after starting the next screen. The details
				// branch stays open because its result arrives later in CarInformer.
				finish();
			}else if(type == 2){
				final Intent intent = new Intent(VehicleChooseListActivity.this, AlarmListActivity.class);
				intent.putExtra("lpn", mCurVehicleArrays.get(position).getLpn());
				intent.putExtra("uid", mCurVehicleArrays.get(position).getVid());;
				startActivity(intent);
				finish();
			}else{
				showProgressDialog("正在查询车辆详情信息");
				// The request is sent with the vehicle's vid, and CarInformer handles the reply
				// and closes the dialog.
				CarProtocol.getstance().send(mCurVehicleArrays.get(position).getVid(), new CarInformer());
			}
		}
	};

	/**
	 * Draws mCurVehicleArrays as plain rows. getItem returns null, so callers work only with
	 * positions.
	 */
	private class AlreadyReportedAdapter extends BaseAdapter {

		public int getCount() {
			return mCurVehicleArrays.size();
		}

		public Object getItem( int position ) {
			return null;
		}

		public long getItemId( int position ) {
			return position;
		}

		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder;
			if( convertView == null ) {
				convertView	= LayoutInflater.from( VehicleChooseListActivity.this ).inflate( R.layout.common_listview_item22, null );

				holder				= new ViewHolder();
				holder.imageView	= ( ImageView )convertView.findViewById( R.id.image_image );
				holder.tx2			= ( TextView )convertView.findViewById( R.id.text_text );
				holder.imageView2	= ( ImageView )convertView.findViewById( R.id.image_image_ball );

				convertView.setTag( holder );
			} else {
				holder = ( ViewHolder )convertView.getTag();
			}
			// The leading image is always hidden (GONE) in this list.
			holder.imageView.setVisibility( View.GONE );

			// Colour ball by getCol: 1 blue, 2 yellow, 3 imgsmallball, 4 white, and any other
			// value red.
			if(mCurVehicleArrays.get( position ).getCol() == 1){
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);
			}else if(mCurVehicleArrays.get( position ).getCol() == 2 ){
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);
			}else if(mCurVehicleArrays.get( position ).getCol() == 3 ){
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
			}else if(mCurVehicleArrays.get( position ).getCol() == 4 ){
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);
			}else{
				holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
			}

			// 车主车辆在车牌号后加标注
			String appusers = mCurVehicleArrays.get( position ).getAppUsersStr();
			// Only the first element's isOwner is checked. "0" shows the bare plate, and any other
			// value, an empty array or a null string adds the owner label. For example,
			// [{"isOwner":0}] gives "" + 0 = "0", a bare plate, while a number 1 or a string "1"
			// both give "1".
			if( appusers != null ) {
				Log.e( "appusers", "" + appusers );
				try {
					JSONArray array = new JSONArray( appusers );
					if( array.length() > 0 ) {
						// If the first element has no isOwner key, get throws JSONException, the
						// catch below runs, and tx2 keeps whatever text the recycled view had.
						Object isOwner = ( ( JSONObject )array.get( 0 ) ).get( "isOwner" );
						String str = "" + isOwner;
						if( str.equals( "1" ) ) {
							holder.tx2.setText( mCurVehicleArrays.get( position ).getLpn() + "(" + getResources().getString( R.string.mainactivity_vehicle_owner ) + ")" );
						} else if( str.equals( "0" ) ) {
							holder.tx2.setText( "" + mCurVehicleArrays.get( position ).getLpn() );
						} else {
							holder.tx2.setText( mCurVehicleArrays.get( position ).getLpn() + "(" + getResources().getString( R.string.mainactivity_vehicle_owner ) + ")" );
						}
					} else {
						holder.tx2.setText( mCurVehicleArrays.get( position ).getLpn() + "(" + getResources().getString( R.string.mainactivity_vehicle_owner ) + ")" );
					}
				} catch( JSONException e ) {
					e.printStackTrace();
				}
			} else {
				holder.tx2.setText( mCurVehicleArrays.get( position ).getLpn() + "(" + getResources().getString( R.string.mainactivity_vehicle_owner ) + ")" );
			}

			return convertView;
		}

		class ViewHolder {
			ImageView	imageView;
			ImageView	imageView2;
			TextView	tx2;
		}
	}

	/**
	 * Closes the dialog before looking at ack. It opens the details screen only when ack is 0, rc
	 * is 0, and there is basic info or at least one employee.
	 */
	private class CarInformer implements Informer {
		public void informer( int ack, AppType obj ) throws IOException {
			if( progDialog != null ) {
				progDialog.dismiss();
			}
			if( ack == 0 ) {
				final DnCarProtocol carResult = ( DnCarProtocol )obj;
				if( carResult != null && carResult.getRc() == 0 ) {
					DnCarProtocol.BasicInfo basicInfo = carResult.getBasicInfo();
					// The employee count, which together with a missing basic info decides between
					// the toast and the details screen.
					int i = carResult.getEmployeeInfo().getListEmp().size();
					if( basicInfo == null && i == 0) {
						Toast.makeText( VehicleChooseListActivity.this.getApplicationContext(), "没有您要的查询结果！", 1 ).show();
					} else {
						Intent intent = new Intent(VehicleChooseListActivity.this, VehicleInfosGroupActivity.class);
						Bundle bundle = new Bundle();
						// The whole DnCarProtocol result is passed as a Serializable under "car".
						bundle.putSerializable( "car", carResult );
						intent.putExtras(bundle);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	}





	/**
	 * Builds a request for one vid and posts it off the UI thread to the server from PrefsSys plus
	 * getPositions.do. It parses the reply with fastjson into a VehicleList, and onPostExecute
	 * hands that to handleResponse on the UI thread.
	 */
	class VehicleTask extends AsyncTask<String, Void, VehicleList> {

		/**
		 * send data to server
		 */
		@Override
		protected VehicleList doInBackground( String ... uid ) {
			// For uid "123" the body is {"vids":"123"}.
			String reqJSON = "{\"vids\":\"" + uid[0] + "\"}";
			String strResp = HttpUtil.doPost( reqJSON, PrefsSys.getIP() + "getPositions.do" );

			return new VehicleList( VehicleChooseListActivity.this, JSON.parseObject(strResp) );
		}


		@Override
		protected void onPostExecute( VehicleList vehicleList ) {
			handleResponse( vehicleList );
		}
	}





	/**
	 * Draws vehicleGroups as named groups with plate-and-colour child rows. Child taps are handled
	 * by a listener on each row's layout.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		LayoutInflater  mInflater;

		public ExpandableListAdapter() {
			super();
			mInflater=LayoutInflater.from( VehicleChooseListActivity.this );
		}

		/**
		 * 返回某一个分组下的子项
		 */
		public Object getChild( int groupPosition, int childPosition ) {
			return vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition );
		}

		/**
		 * 复用机制
		 */
		public long getChildId( int groupPosition, int childPosition ) {
			// Ids are plain positions, and hasStableIds returns false.
			return childPosition;
		}


		private class ChildContainer {
			public TextView		tv1;
			public ImageView	iv1;
			public ImageView	iv2;
			public RelativeLayout	layout;
		}


		public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
								  ViewGroup parent ) {
			final ChildContainer holder;

			if( convertView == null ) {
				convertView	= mInflater.inflate( R.layout.common_listview_item22, null );

				TextView		tv1		= ( TextView )convertView.findViewById( R.id.text_text );
				ImageView		iv1		= ( ImageView )convertView.findViewById( R.id.image_image );
				ImageView		iv2		= ( ImageView )convertView.findViewById( R.id.image_image_ball );
				RelativeLayout	layout	= ( RelativeLayout )convertView.findViewById( R.id.layout );

				holder	= new ChildContainer();
				holder.tv1	= tv1;
				holder.iv1	= iv1;
				holder.iv2	= iv2;
				holder.layout	= layout;

				convertView.setTag( holder );
			} else {
				holder = ( ChildContainer )convertView.getTag();
			}
			holder.tv1.setText( vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition ).getLpn() );
			// INVISIBLE keeps the icon's space in the row, unlike the GONE used in the plain list.
			holder.iv1.setVisibility(View.INVISIBLE);

			// Same colour mapping as the plain list: 1 blue, 2 yellow, 3 imgsmallball, 4 white,
			// any other value red.
			if(vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition ).getCol() == 1){
				holder.iv2.setBackgroundResource(R.drawable.imgsmallblueball);
			}else if(vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition ).getCol() == 2 ){
				holder.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);
			}else if(vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition ).getCol() == 3 ){
				holder.iv2.setBackgroundResource(R.drawable.imgsmallball);
			}else if(vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().get( childPosition ).getCol() == 4 ){
				holder.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);
			}else{
				holder.iv2.setBackgroundResource(R.drawable.imgsmallredball);
			}

			//点击跳转绑定事件
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(type == 1){
						showProgressDialog("正在查询位置信息");
						// Types 1 and 2 both look up positions through VehicleTask and differ only
						// in the dialog text. The result goes on to handleResponse and geocoding.
						new VehicleTask().execute(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid());
					}else if(type == 2){
						showProgressDialog("正在查询监控信息");
						new VehicleTask().execute(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid());
					}else{
						showProgressDialog("正在查询车辆详情信息");
						// The vid here is a string converted with Long.parseLong, and a
						// non-numeric value throws NumberFormatException.
						CarProtocol.getstance().send(Long.parseLong(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid()), new CarInformer());
					}
				}
			});

			return convertView;
		}



		/**
		 * 指定分组的孩子的数量
		 */
		public int getChildrenCount( int groupPosition ) {
			return vehicleGroups.getLstVehicleGroup().get( groupPosition ).getLst_vehicle().size();
		}

		/**
		 * 返回某分组元素
		 */
		public Object getGroup( int groupPosition ) {
			return vehicleGroups.getLstVehicleGroup().get( groupPosition );
		}

		/**
		 * 返回分组总数
		 */
		public int getGroupCount() {
			return vehicleGroups.getLstVehicleGroup().size();
		}

		/**
		 * 复用机制
		 */
		public long getGroupId( int groupPosition ) {
			return groupPosition;
		}

		/**
		 * 获得某一个标题的显示
		 */
		public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
			GroupContainer1 holder;
			if( convertView == null ) {
				convertView	= mInflater.inflate( R.layout.common_listview_item, null );

				TextView	tv	= ( TextView )convertView.findViewById( R.id.text_text );

				holder		= new GroupContainer1();
				holder.tv	= tv;

				convertView.setTag( holder );
			} else {
				holder = ( GroupContainer1 )convertView.getTag();
			}
			holder.tv.setText( vehicleGroups.getLstVehicleGroup().get( groupPosition ).getName() );

			return convertView;
		}






		/**
		 * true：请选中你的孩子为唯一id，false：请为同一组树形布局中的孩子选择唯一ID
		 */
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * 孩子是否可选择
		 */
		public boolean isChildSelectable( int groupPosition, int childPosition ) {
			// Children are not selectable; taps reach a row only through the layout listener set
			// in getChildView.
			return false;
		}

		private class GroupContainer1 {
			public TextView tv;
		}
	}

	/**
	 * Left empty because only reverse lookups are issued.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		// Only codes 0 and 1000 are handled. Any other code leaves the dialog showing and opens
		// nothing.
		if (code == 0 || code == 1000) {
			
			if(result != null && result.getRegeocodeAddress() != null 
				&& result.getRegeocodeAddress().getFormatAddress() != null){
				address = result.getRegeocodeAddress().getFormatAddress();
				
			}else{
				// Fallback text used when the result carries no formatted address.
				address = "无文本信息描述";
			}
			

			// Each accepted result opens SearchResultActivity once.
			handleResponse1( address );
			
		}
	
	}

	// 异步查询地址
	class PoiTask extends AsyncTask<Double, Void, String>{

		/**
		 * Builds a LatLonPoint(lat, lng) from data, with longitude first, and starts an
		 * asynchronous reverse geocode with radius 200 and GPS coordinates. The string it returns
		 * is whatever address holds at that moment, because the new result arrives later in
		 * onRegeocodeSearched.
		 */
		@Override
		protected String doInBackground(Double... data) {
			String pois = "无文本信息描述";

			double mLat = data[1];
			double mLon = data[0];
			LatLonPoint latLng = new LatLonPoint(mLat, mLon);

			try {
				RegeocodeQuery query = new RegeocodeQuery(latLng, 200,
						GeocodeSearch.GPS);// 参数
				// getFromLocationAsyn only queues the query, and its result is delivered through
				// the listener set in onCreate.
				geocoderSearch.getFromLocationAsyn(query);// 地理编码查询异步处理
				pois = address;
			} catch (Exception e) {
				return pois;
			}
			return pois;
		}

		/**
		 * Does nothing: the address reaches the UI only through onRegeocodeSearched and
		 * handleResponse1.
		 */
		@Override
		protected void onPostExecute(String result) {

		}

	}
	
	
}
