/*
 * Plans a driving route between two points passed in the intent and draws it on an AMap 2D map. It
 * then asks the server for service stations and marks them on the same map. onCreate reads the
 * extras, sets up the map and starts the async route search. onDriveRouteSearched draws the first
 * path and sends the station request, whose GetAppServerPointInformer stores the station list and
 * calls addMarkersToMap. Tapping a marker opens an info window built by getInfoWindow and render,
 * which records the station in mStation for the navigation and detail buttons. One progress dialog
 * is reused for both network steps.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.framework.utils.AMapUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.HalfRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity registers itself for view clicks, marker and info-window events, the custom info
 * window and route search results, so all these callbacks run on this instance.
 */
public class DriveRouteServiceStationActivity extends Activity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
	private MapView mMapView;
	private AMap mAMap;
	private AMapTools mAMapTools;
	private CommonTitleView mTitle;
	
	/**
	 * Starts empty and is replaced by the list from a successful station response. addMarkersToMap
	 * checks it for null before use.
	 */
	private List<ServerStationItem> mStationList=new ArrayList<ServerStationItem>();
	/**
	 * The station whose info window was rendered last. The navigation and detail buttons read it,
	 * so it is set only after some info window has been shown.
	 */
	private ServerStationItem mStation;	
	
	/**
	 * Markers added for stations, kept so the next addMarkersToMap call can remove them from the
	 * map before adding new ones.
	 */
	private ArrayList<Marker> mServicesStationMarkers;
	private RouteSearch mRouteSearch;
	
	private ProgressDialog mProgressDialog;	
	private DrivePath mDrivePath;
	/**
	 * Route endpoints in degrees from the intent. A missing extra defaults to 0.
	 */
	private double mStartLat;
	private double mStartLon;
	private double mEndLat;
	private double mEndLon;
	/**
	 * City filter sent with the station request. It stays null if the "CityIds" extra cannot be
	 * parsed as a JSON array.
	 */
	private JSONArray mCityIds;
	
	private String strAgency = "";
	private String strKeyword = "";
	/**
	 * The route type that searchRouteResult turns into a drive query. It is the only type this
	 * activity requests.
	 */
	private final int ROUTE_TYPE_DRIVE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_station);
		
		// Replaced by the first path of the route search once that search succeeds.
		mDrivePath = (DrivePath) getIntent().getParcelableExtra("DrivePath");
		mStartLat = getIntent().getDoubleExtra("StartLat", 0);
		mStartLon = getIntent().getDoubleExtra("StartLon", 0);
		mEndLat = getIntent().getDoubleExtra("EndLat", 0);
		mEndLon = getIntent().getDoubleExtra("EndLon", 0);
		strAgency = getIntent().getStringExtra("agency");
		strKeyword = getIntent().getStringExtra("keyword");
		String cityids = getIntent().getStringExtra("CityIds");
		// A parse failure is only logged, and the station request then receives a null city list.
		try {
			mCityIds = new JSONArray(cityids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.service_station));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
		
		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// The MapView is forwarded the lifecycle calls, here and in onResume, onPause and
		// onDestroy, which the AMap MapView requires.
		mMapView.onCreate(savedInstanceState);
		mServicesStationMarkers=new ArrayList<Marker>();
		// mAMap is null on a new instance, so setUpMap runs once per creation.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
		
		// Drive mode 0 is passed. The result arrives asynchronously in onDriveRouteSearched.
		searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		
		// Frames the start and end points with 10 pixels of padding while the route search is
		// still running.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng startLatLng = new LatLng( mStartLat,mStartLon);
	    builder.include(startLatLng);
	    LatLng endLatLng = new LatLng( mEndLat,mEndLon);
		builder.include(endLatLng);
		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

	}
	
	/**
	 * Rebuilds the station markers. It removes the markers from an earlier call, adds one marker
	 * per station with positive coordinates, then moves the camera around the stations.
	 */
	private void addMarkersToMap() {
		if(mServicesStationMarkers!=null && mServicesStationMarkers.size()>0){
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}

		if (mStationList!=null) {
			for (int i = 0; i < mStationList.size(); i++) {
				ServerStationItem station = mStationList.get(i);
				// Station coordinates are integers scaled by one million, so dividing by 1E6 gives
				// degrees; for example, 30500000 becomes 30.5. Stations with zero or negative
				// values get no marker.
				if(station.getLat()>0 && station.getLon()>0){
					LatLng latLng = new LatLng((double) station.getLat() / 1E6, (double) station.getLon() / 1E6);
					MarkerOptions markerOptions = new MarkerOptions();
					// setGps(true) tells AMap that the position is a GPS coordinate, so the map
					// converts it before placing the marker.
					markerOptions.setGps(true);
					markerOptions.position(latLng);
					markerOptions.title(station.getName());
					// The snippet carries the formatted phone text, which render later checks for
					// the text "null".
					markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel), station.getMobiles()));
					// This resource icon is replaced below by a view-based icon showing the
					// station rating.
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car111));
					Marker marker = mAMap.addMarker(markerOptions);
					mServicesStationMarkers.add(marker);
					
					// Inflates a small rating layout, sets its stars from the station grade, and
					// turns that view into the marker's icon.
					View view = getLayoutInflater().inflate(R.layout.layout_markoption, null);
					HalfRatingBar ratingBar_grade = (HalfRatingBar) view.findViewById(R.id.ratingBar_grade);

					
					ratingBar_grade.setStar((float)mStationList.get(i).getGrade());
					ratingBar_grade.setStarCount((float)mStationList.get(i).getGrade());
					ratingBar_grade.setClickable(false);
					
					marker.setIcon(BitmapDescriptorFactory.fromView(view));
					// Attaching the station lets render get it back from the marker when the info
					// window opens.
					marker.setObject(station);
				}	
			}
		}
		// changeVisibleArea filters stations by non-zero coordinates rather than positive ones,
		// and it converts each point itself.
		if(mStationList!=null){
			changeVisibleArea();
		}		
		mAMap.invalidate();
	}
	
	/**
	 * Moves the camera to enclose every station with non-zero coordinates, padded by 10 pixels.
	 * Each point is scaled to degrees and passed through GpsUtils.WorldToMars before it is added
	 * to the bounds.
	 */
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < mStationList.size(); i++) {
			ServerStationItem station=mStationList.get(i);
			if(station.getLat()!=0 && station.getLon()!=0){
				PointDouble pd = GpsUtils.WorldToMars((double)station.getLat()/1E6, (double)station.getLon()/1E6);
				LatLng latlng = new LatLng(pd.lat, pd.lon);
				builder.include(latlng);
			}
		}
		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));  
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void setUpMap() {
		// Zoom 12 is only the starting view. onCreate moves the camera to the route endpoints
		// right after this call.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.getUiSettings().setZoomPosition(1);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
		// Because this activity is the info window adapter, getInfoWindow supplies the whole popup
		// view.
		mAMap.setOnMapLoadedListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
	}
	

	/**
	 * Fills an info window view from the marker's title and snippet and from the ServerStationItem
	 * attached to the marker. It also stores that station in mStation for the button handlers.
	 */
	private void render(Marker marker, View view) {
		mStation=null;
		mStation = (ServerStationItem) marker.getObject();
		
		TextView titleTxt = ((TextView) view.findViewById(R.id.txt_service_station_window_title));
		TextView snippetTxt = ((TextView) view.findViewById(R.id.txt_service_station_window_snippet));
		TextView extraTxt = ((TextView) view.findViewById(R.id.txt_service_station_window_extra));
		Button naviBtn = ((Button) view.findViewById(R.id.button_service_station_navi));
		Button btn_detal = ((Button) view.findViewById(R.id.button_detail));
		// Tapping anywhere on the window opens the station detail page with the station's oid and
		// the station object. The detail button does the same.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DriveRouteServiceStationActivity.this,ServiceStationDetailActivity.class);
				intent.putExtra("serviceStationOid", mStation.getOid());
				intent.putExtra("serviceStation", mStation);
				startActivity(intent);					
			}
		});
		HalfRatingBar ratingBar_grade = ((HalfRatingBar) view.findViewById(R.id.ratingBar_grade));
		String title = marker.getTitle();
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);				
			titleTxt.setTextSize(15);
			titleTxt.setText(titleText);
		} else {
			titleTxt.setText("");
		}
		
		String snippet = marker.getSnippet();
		Log.e("snippet07-29", snippet);

		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);				

			snippetTxt.setTextSize(16);
			// A snippet containing "null" is treated as having no phone number, so only the label
			// is shown.
			if(snippet.contains("null")){
				snippetTxt.setText("电话:");
			}else{
				snippetTxt.setText(snippetText);
			}
		} else {
			snippetTxt.setText("");
		}
		
		extraTxt.setTextSize(16);
		extraTxt.setTextColor(getResources().getColor(R.color.text_color));
		// An address equal to the literal text "null" is treated as missing, so only the label is
		// shown.
		if(mStation.getAddress().equals("null")){
			extraTxt.setText("地址:");
		}else{
			extraTxt.setText(String.format(getResources().getString(R.string.service_station_address), mStation.getAddress()));
		}
		ratingBar_grade.setStar((float) mStation.getGrade());
		ratingBar_grade.setClickable(false);
		// Both buttons go to onClick below, which acts on mStation.
		naviBtn.setOnClickListener(this);
		btn_detal.setOnClickListener(this);
	}
		
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A new view is inflated each time a window is requested.
		View infoWindow = LayoutInflater.from(this).inflate(R.layout.station_marker_window, null);
		render(marker, infoWindow);
		// Each call replaces the map click listener, so tapping the map hides the window of the
		// marker shown most recently.
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				marker.hideInfoWindow();
			}
		});
		return infoWindow;
	}
	
	@Override
	public void onMapLoaded() {

	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}	
		
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the default marker tap handling to the map, which opens the info
		// window.
		return false;
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {				
		case R.id.button_service_station_navi:
			mAMapTools = new AMapTools(this);
			double[] d=new double[2];
			// Scales the station position back to degrees and converts it with
			// GpsCorrect.transform into d. The two values of d are passed in order to useAmapNavi.
			GpsCorrect.transform(mStation.getLat()/(double)1E6, mStation.getLon()/(double)1E6, d);
			mAMapTools.useAmapNavi(d[0], d[1]);
			break;
		case R.id.button_detail:
			Intent intent=new Intent(DriveRouteServiceStationActivity.this,ServiceStationDetailActivity.class);
			intent.putExtra("serviceStationOid", mStation.getOid());
			intent.putExtra("serviceStation", mStation);
			startActivity(intent);
			break;
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        mMapView.onDestroy();
        // Setting mAMap to null makes route and station callbacks that arrive after destruction
        // return early instead of drawing.
        mAMap = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
        mMapView.onPause();
	}
	/**
	 * Shows the progress dialog and starts an async route query from the start point to the end
	 * point. mode is the drive strategy, 0 in the only call here.
	 */
	public void searchRouteResult(int routeType, int mode) {

		showDialog("正在规划路径...");
		final LatLonPoint mStartPoint = new LatLonPoint(mStartLat, mStartLon);
		final LatLonPoint mEndPoint = new LatLonPoint(mEndLat, mEndLon);
		// A new RouteSearch is created on each call, with this activity as its listener.
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		}
	}		

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	/**
	 * Status code 1000 is AMap's success code. On success with at least one path, it draws the
	 * first path and requests stations. A failing status or a null result shows a toast instead.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dismissDialog();
		if (mAMap == null) {
			return;
		}
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDrivePath = result.getPaths().get(0);
					// The overlay is cleared and redrawn with node icons and multi-coloured lines
					// turned off, then zoomed to fit the route.
					DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(this, mAMap, mDrivePath,
							result.getStartPos(), result.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.setIsColorfulline(false);
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					int dis = (int) mDrivePath.getDistance();
					int dur = (int) mDrivePath.getDuration();
					String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
					
					// 请求服务站信息
					GetAppServerPointProtocol.getInstance().getAppServerPoint(strAgency, mCityIds, strKeyword,
							new GetAppServerPointInformer());
					// The dialog was dismissed at the start of this method. showDialog reuses the
					// same instance with a new message, and cancelling it stops the station
					// request.
					showDialog("正在查询服务站信息");
					return;
				} else if (result.getPaths() == null) {
					new WarningView().toast(DriveRouteServiceStationActivity.this,"对不起，没有搜索到相关数据");
				}
			} else {
				new WarningView().toast(DriveRouteServiceStationActivity.this,"对不起，没有搜索到相关数据");
			}
		} else {
			new WarningView().toast(DriveRouteServiceStationActivity.this,"对不起，错误" + rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}
	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}
	/**
	 * 显示进度框
	 */
	private void showDialog(String msg) {
		// The dialog is created on the first call only. Later calls change the message and show it
		// again. Cancelling with the back key calls GetAppServerPointProtocol.stopLogin, and
		// touching outside does not cancel.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetAppServerPointProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏进度框
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	/**
	 * Handles the station response. A result of 0 with rc 0 stores the list and draws the markers.
	 * A non-zero rc shows the server's errMsg. Any other result code is shown in a toast.
	 */
	private class GetAppServerPointInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			dismissDialog();
			if (mAMap == null) {
				return;
			}
			if (obj == null && result == 400) {
				new WarningView().toast(DriveRouteServiceStationActivity.this, result, null);
			}
			if (result == 0) {
				DnGetAppServerPointProtocol loginResult = (DnGetAppServerPointProtocol) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					mStationList = loginResult.getItemList();
					addMarkersToMap();
				} else if (loginResult != null) {
					new WarningView().toast(DriveRouteServiceStationActivity.this, loginResult.getErrMsg());
				} 
			}else{
				new WarningView().toast(DriveRouteServiceStationActivity.this, result, null);
			}		
		}
	}




}
