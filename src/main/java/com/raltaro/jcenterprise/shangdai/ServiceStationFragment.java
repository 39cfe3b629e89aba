/*
 * Shows one or more service stations on an AMap 2D map, each with a rating-bar marker, a custom
 * info window and a navigation button. onCreateView seeds the station list from the constructor
 * argument, prepares the MapView and draws the markers. When the map asks for an info window,
 * render records the marker's station in mStation, and onClick later reads that station to start
 * navigation. Location fixes from activate's client are posted to mHandler as what 1, and the
 * first usable fix redraws the markers and is passed to the map's location listener; onPause stops
 * location and drives the MapView lifecycle together with onResume and onDestroy.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.raltaro.dongfengnandou.R;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.Utils;
import com.raltaro.jcenterprise.service.HalfRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.WarningView;

import java.util.ArrayList;
import java.util.List;

public class ServiceStationFragment extends Fragment implements View.OnClickListener, AMap.OnMarkerClickListener,
                    AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMapLocationListener, LocationSource{

    private MapView mMapView;
    private AMap mAMap;
    /**
     * Station given to the constructor; it is the only entry added to mStationList, supplies the
     * rating for every marker, and is checked for a zero position in onClick.
     */
    private ServerStationItem mCuttntStation;
    private List<ServerStationItem> mStationList = new ArrayList<ServerStationItem>();
    private AMapTools mAMapTools;
    /**
     * Station of the info window rendered most recently; onClick takes its coordinates for
     * navigation.
     */
    private ServerStationItem mStation;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Set once the first usable fix has been handled, so the handler ignores all later fixes.
     */
    private boolean isQuerySuc;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    private ArrayList<Integer> locationStr2;
    private ProgressDialog mProgressDialog;
    /**
     * Markers from the last addMarkersToMap call, removed before each redraw so repeated calls do
     * not stack duplicates.
     */
    private ArrayList<Marker> mServicesStationMarkers;
    private String isFromService;
    /**
     * Client owned by activate and deactivate, separate from locationClient, which only the
     * handler and onDestroy release.
     */
    private AMapLocationClient mlocationClient;
    private Activity activity;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment; onLocationChanged posts fixes here as what 1.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    locationStr2 = Utils.getLocationStr(loc);
                    if (!isQuerySuc) {
                        // A -1 or 0 in either of the first two entries counts as a failed fix: the
                        // dialog closes and a toast asks the user to check the location
                        // permission, while isQuerySuc stays false so the next fix is tried again.
                        if(locationStr2.get(0) == -1 || locationStr2.get(1) == -1 || locationStr2.get(0)==0 || locationStr2.get(1) == 0 ) {
                            dismissDialog();
                            new WarningView().toast(activity, "定位失败，请检查您的权限管理中定位开关是否打开");
                        } else {
                            addMarkersToMap();
                            isQuerySuc = true;
                            if (null != locationClient) {
                                locationClient.stopLocation();
                                locationClient.onDestroy();
                                locationClient = null;
                                locationOption = null;
                            }
                            // Passes the fix to the listener stored by activate, which updates the
                            // map's own location display.
                            mListener.onLocationChanged(loc);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public ServiceStationFragment(){
    }
    /**
     * A null station leaves mStationList empty, so no markers are drawn and the camera is not
     * moved.
     */
    public ServiceStationFragment(ServerStationItem mCuttntStation){
        this.mCuttntStation = mCuttntStation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because addMarkersToMap and render inflate views through this activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fg_content, container, false);
        if (mCuttntStation != null) {
            mStationList.add(mCuttntStation);
        }
        // Normalised to an empty string so render can call equals on it without a null check.
        isFromService = activity.getIntent().getStringExtra("isFromService");
        if(isFromService == null){
            isFromService = "";
        }

        mHandler.sendEmptyMessage(0);
        mMapView = (MapView) view.findViewById(R.id.mainactivity_map);
        // MapView.onCreate must receive the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);
        mServicesStationMarkers = new ArrayList<Marker>();
        // Listeners are attached only when no map is held; onDestroy clears mAMap, so a recreated
        // view registers them again.
        if (mAMap == null){
            mAMap = mMapView.getMap();
            mAMap.setOnInfoWindowClickListener(this);
            mAMap.setInfoWindowAdapter(this);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));//修改初始的地图缩放级别为15
        }
        addMarkersToMap();
        return view;
    }

    private void changeVisibleArea() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int j = 0; j < mStationList.size(); j++) {
            ServerStationItem station = mStationList.get(j);
            // Positions are stored scaled by one million, e.g. 30500000 becomes 30.5 degrees; the
            // point goes through GpsUtils.WorldToMars because the bounds take LatLng values
            // directly, not through setGps.
            PointDouble pd = GpsUtils.WorldToMars(station.getLat() / 1e6, station.getLon() / 1e6);
            LatLng latLng = new LatLng(pd.lat, pd.lon);
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        // The bounds are fitted with a 10 pixel padding; with one station they collapse to a
        // single point.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    private void addMarkersToMap() {
        if (mServicesStationMarkers != null && mServicesStationMarkers.size() > 0) {
            for (int i = 0; i < mServicesStationMarkers.size(); i++) {
                mServicesStationMarkers.get(i).remove();
            }
        }
        if(mStationList != null) {
            for (int i = 0; i < mStationList.size(); i++) {
                ServerStationItem station = mStationList.get(i);
                // Same one-million scaling as in changeVisibleArea, but the raw degrees are passed
                // on with setGps(true) so the map treats them as GPS coordinates.
                LatLng latLng = new LatLng(station.getLat() / 1e6, station.getLon() / 1e6);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.setGps(true);
                markerOptions.position(latLng);
                markerOptions.title(station.getName());
                markerOptions.snippet(String.format(getResources().getString(R.string.service_station_tel),
                        station.getMobiles()));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car111));
                Marker marker = mAMap.addMarker(markerOptions);
                // render() reads the station back from the marker
                marker.setObject(station);
                mServicesStationMarkers.add(marker);

                // The car icon set above is replaced by a view built from layout_markoption that
                // shows the star rating.
                View view = activity.getLayoutInflater().inflate(R.layout.layout_markoption, null);
                HalfRatingBar ratingBar_grade = (HalfRatingBar) view.findViewById(R.id.ratingBar_grade);
                ratingBar_grade.setStar((float)mCuttntStation.getGrade());
                marker.setIcon(BitmapDescriptorFactory.fromView(view));


            }
        }

        if(mStationList != null) {
            // changeVisibleArea is only reached when the list has at least one station, so the
            // bounds builder always gets a point.
            for(int i = 0; i < mStationList.size(); i++) {
                changeVisibleArea();
            }
        }
        // Forces a redraw after markers were removed, added and the camera moved.
        mAMap.invalidate();
    }
    private void dismissDialog() {
        // Safe to call when no dialog exists or it is already hidden; the reference is cleared
        // after dismissal.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    @Override//生命周期
    public void onDestroy() {
        super.onDestroy();
        // The released client is nulled so the handler's cleanup does not release it a second
        // time.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        mMapView.onDestroy();//防止内存泄露
        mAMap = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops location whenever the fragment leaves the foreground; nothing in this class
        // restarts it on resume.
        deactivate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_service_station_navi:
                // A zero latitude or longitude means the station reported no position, so only a
                // warning toast is shown.
                if (mCuttntStation.getLat() == 0 || mCuttntStation.getLon() == 0) {
                    new WarningView().toast(activity, "该服务站没有上报位置");
                } else {
                    mAMapTools = new AMapTools(activity);
                    double[] fix = new double[2];
                    // Converts the scaled position of the station last shown in an info window
                    // into fix, which is then handed to AMapTools.useAmapNavi.
                    GpsCorrect.transform(mStation.getLat() / 1e6, mStation.getLon() / 1e6, fix);
                    mAMapTools.useAmapNavi(fix[0],fix[1]);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Null fixes are dropped; the rest are handed to mHandler so they are processed on its
        // thread.
        if (loc != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View infoWindow = LayoutInflater.from(activity).inflate(
                R.layout.station_marker_window, null);
        render(marker, infoWindow);
        // Each call replaces the map click listener, so a tap on the map hides the most recently
        // opened window.
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener(){
            @Override
            public void onMapClick(LatLng latLng) {
                marker.hideInfoWindow();
            }
        });
        return infoWindow;
    }
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the whole window to the view built in getInfoWindow.
        return null;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking an open info window closes it.
        if (marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the default marker handling to the map.
        return false;
    }

    @Override // 激活定位
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once per activation; a second call just replaces the
        // listener, and the fragment receives fixes through onLocationChanged.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(activity);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);// 设置定位监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
            mlocationClient.startLocation();// 启动定位
        }
    }
    @Override // 停止定位
    public void deactivate() {
        // Safe to call repeatedly: the client is released only if present and is always nulled, so
        // the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void render(Marker marker, View infoWindow) {
        mStation =null;
        // Uses the station attached by addMarkersToMap; mStation then stays set for onClick.
        mStation = (ServerStationItem) marker.getObject();
        TextView titleTxt = (TextView) infoWindow.findViewById(R.id.txt_service_station_window_title);
        TextView snippetTxt = (TextView) infoWindow.findViewById(R.id.txt_service_station_window_snippet);
        TextView extraTxt = (TextView) infoWindow.findViewById(R.id.txt_service_station_window_extra);
        Button naviBtn = (Button) infoWindow.findViewById(R.id.button_service_station_navi);
        Button detail = (Button)infoWindow.findViewById(R.id.button_detail);
        detail.setVisibility(View.GONE);
        // When opened from the station query screen, the navigation button is relabelled as a
        // select action.
        if(isFromService.equals("QueryServerStationInfoActivity")){
            naviBtn.setText("选择");
        }
        HalfRatingBar ratingBar_grade = (HalfRatingBar)infoWindow.findViewById(R.id.ratingBar_grade);
        String title = marker.getTitle();
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            titleTxt.setTextSize(15);
            titleTxt.setText(titleText);
        } else {
            titleTxt.setText("");
        }

        String snippet = marker.getSnippet();

        Log.e("snippet07-29",snippet);
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);
            snippetTxt.setTextSize(16);
            // A snippet that contains the text null comes from a missing phone number, so only the
            // label is shown.
            if (snippet.contains("null")){
                snippetTxt.setText("电话:");
            }else {
                snippetTxt.setText(snippetText);
            }
        } else {
            snippetTxt.setText("");
        }
        extraTxt.setTextSize(16);

        extraTxt.setTextColor(getResources().getColor(R.color.text_color));
        // An address that is the literal string null is treated as missing and shows only the
        // label.
        if (mStation.getAddress().equals("null")){
            extraTxt.setText("地址:");
        }else {
            extraTxt.setText(String.format(getResources().getString(R.string.service_station_address), mStation.getAddress()));
        }
        ratingBar_grade.setStar((float)mStation.getGrade());
        // The button's clicks go to onClick, which navigates to mStation.
        naviBtn.setOnClickListener(this);
    }
}
