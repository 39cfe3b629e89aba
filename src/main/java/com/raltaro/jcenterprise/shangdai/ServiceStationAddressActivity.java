/*
 * Shows one service station, passed in the intent as a serializable ServerStationItem, as a marker
 * on an AMap 2D map with a custom info window, and starts navigation to it. onCreate copies the
 * item into mStationList, sets up the title bar and map, then calls addMarkersToMap to draw the
 * markers and fit the camera. When the map asks for an info window, getInfoWindow fills it through
 * render, which stores the marker's station in mStation. onClick reads mStation when the
 * navigation button is pressed. The lifecycle methods pass each event on to the MapView.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.remotehelp.RemotehelpSon;

import java.util.ArrayList;
import java.util.List;

public class ServiceStationAddressActivity extends Activity implements View.OnClickListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter{

	/**
	 * Station whose info window was rendered last; it is set by render and read by onClick, so
	 * navigation goes to the station of the most recently built window.
	 */
	private RemotehelpSon mStation;
	private CommonTitleView mTitle;
	private ServerStationItem stationItem;
	/**
	 * Holds only the single station built in onCreate, but the marker and bounds code loop over it
	 * as a list.
	 */
	private List<RemotehelpSon> mStationList = new ArrayList<RemotehelpSon>();
	private MapView  mMapView;
	private AMap mAMap;
	private AMapTools mAMapTools;
	private ArrayList<Marker> mServicesStationMarkers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_station_address);
		// The caller must supply a "ServerStationItem" extra; without it, stationItem is null and
		// the next line throws.
		stationItem = ((ServerStationItem)(getIntent().getSerializableExtra("ServerStationItem")));
		mStationList.add(new RemotehelpSon(stationItem.getName(), stationItem.getLat(), stationItem.getLon(), 
				stationItem.getMobiles(), stationItem.getAddress(),
				stationItem.getDistance(), stationItem.getGrade(),stationItem.getOid()));
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("\u670d\u52a1\u7ad9\u4f4d\u7f6e");
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
		mMapView = (MapView) findViewById(R.id.mainactivity_map);
		// The MapView must receive onCreate before getMap is used and before any markers are
		// added.
		mMapView.onCreate(savedInstanceState);
		mServicesStationMarkers = new ArrayList<Marker>();
		
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			mAMap.setOnInfoWindowClickListener(this);
			mAMap.setInfoWindowAdapter(this);
			// Sets a default zoom; changeVisibleArea later moves the camera again to fit the
			// station bounds.
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));			
		}
		
		addMarkersToMap();
	}
	
	/**
	 * 添加服务站覆盖物
	 */
	private void addMarkersToMap() {
		// Removes markers from an earlier call so that calling this again does not leave
		// duplicates on the map.
		if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
			for (int i = 0; i < mServicesStationMarkers.size(); i++) {
				mServicesStationMarkers.get(i).remove();
			}
		}
		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				RemotehelpSon station = mStationList.get(i);
				// Stored coordinates are integers scaled by a million, so for example 39900000
				// becomes 39.9 degrees.
				LatLng latLng = new LatLng(station.getLat() / 1E6, station.getLon() / 1E6);
				MarkerOptions markerOptions = new MarkerOptions();
				// Marks the position as raw GPS; changeVisibleArea applies GpsUtils.WorldToMars
				// itself before building the camera bounds.
				markerOptions.setGps(true);				
				markerOptions.position(latLng);
				markerOptions.title(station.getName());
				markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel),station.getMobiles()));
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car111));
				Marker marker = mAMap.addMarker(markerOptions);
				mServicesStationMarkers.add(marker);

				View view = getLayoutInflater().inflate(R.layout.layout_markoption, null);
				MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);
				ratingBar_grade.setStarRating(mStationList.get(i).getGrade());
				ratingBar_grade.setStarMaxNumber(mStationList.get(i).getGrade());
				// Replaces the resource icon set above with a bitmap of the inflated rating view,
				// so the star grade is drawn on the map as the marker itself.
				marker.setIcon(BitmapDescriptorFactory.fromView(view));
				// Attaching the station lets render and onClick get back the full RemotehelpSon
				// from the marker.
				marker.setObject(station);
				marker.showInfoWindow();	
			}
		}
				
		if (mStationList != null) {
			for (int i =0 ; i < mStationList.size(); i++) {
				changeVisibleArea();	
			}
		}
		mAMap.invalidate();
	}
	
	private void changeVisibleArea() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// For one station, the bounds shrink to a single point, and newLatLngBounds with 10 pixels
		// of padding centres the camera on it.
		for (int i = 0; i < mStationList.size(); i++){	
			RemotehelpSon station = mStationList.get(i);
		    PointDouble pd = GpsUtils.WorldToMars(station.getLat() / 1E6, station.getLon() / 1E6);
			LatLng latLng = new LatLng(pd.lat, pd.lon);
			builder.include(latLng);
		}
		LatLngBounds bounds = builder.build();
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));		
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

	
    
	/**
	 * 自定义infowinfow窗口
	 */
    private void render(Marker marker, View view){
    	// Overwrites the shared station on every render, so onClick always uses the station of the
    	// last window built.
    	mStation = null;
    	mStation = (RemotehelpSon) marker.getObject();
		TextView title_TextView = ((TextView) view.findViewById(R.id.txt_service_station_window_title));
		TextView snippet_TextView = ((TextView) view.findViewById(R.id.txt_service_station_window_snippet));
		TextView extra_TextView = ((TextView) view.findViewById(R.id.txt_service_station_window_extra));
		Button navi_button  = (Button) view.findViewById(R.id.button_service_station_navi);
		MyRatingBar ratingBar_grade = (MyRatingBar) view.findViewById(R.id.ratingBar_grade);
		String title = marker.getTitle();
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(
					new ForegroundColorSpan(-16777216), 0,
					titleText.length(), 0);
			title_TextView.setTextSize(15.0F);
			title_TextView.setText(titleText);

		} else {
			title_TextView.setText("");
		}
		String snippet = marker.getSnippet();
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(
					new ForegroundColorSpan(-16777216),
					0, snippetText.length(), 0);
			snippet_TextView.setTextSize(16.0F);
			// The snippet is built with String.format from getMobiles, so a missing number can
			// show up as the text "null"; in that case only the fixed label is shown.
			if (snippet.contains("null")) {
				snippet_TextView.setText("\u7535\u8bdd:");	
			}else {
				snippet_TextView.setText(snippetText);	
			}		
		} else {
			snippet_TextView.setText("");
		}

		extra_TextView.setTextSize(16.0F);
		extra_TextView.setTextColor(getResources().getColor(R.color.text_color));
		// Compares with the literal string "null", as the snippet check does; an address that is
		// actually null would throw here.
		if (mStation.getAddress().equals("null")) {
			extra_TextView.setText("\u5730\u5740:");
		}else {
			extra_TextView.setText(String.format(getResources().getString(R.string.service_station_address), mStation.getAddress()));	
		}
		ratingBar_grade.setStarRating(mStation.getGrade());
		// The activity handles this button through onClick, which branches on its view id.
		navi_button.setOnClickListener(this);
    }
    
	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null is fine here because getInfoWindow always supplies the complete window
		// view.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View infoWindow = LayoutInflater.from(this).inflate(R.layout.station_marker_window, null);
		render(marker, infoWindow);
		// Registered again for each window built; the last registration wins, so tapping the map
		// hides the marker whose window was rendered most recently.
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				marker.hideInfoWindow();
			}
		});
		return infoWindow;
		
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}
	

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	      case R.id.button_service_station_navi:
	     	mAMapTools = new AMapTools(this);
	    	double[] fix =new double[2];
	    	// Converts the station's degree coordinates into fix, and the navigation call reads
	    	// fix[0] and fix[1] in that order.
	    	GpsCorrect.transform(mStation.getLat()/1E6, mStation.getLon()/1E6, fix);
	    	mAMapTools.useAmapNavi( fix[0], fix[1]);  
			break;

		default:
			break;
		}		
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clears the map reference after the MapView is destroyed, so a later check in onCreate
        // sees null and fetches the map again.
        mAMap = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
