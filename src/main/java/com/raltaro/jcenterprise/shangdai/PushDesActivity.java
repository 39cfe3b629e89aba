/*
 * Map screen for choosing a start point or an end point, selected by the "Type" extra. A marker
 * pinned to the screen centre marks the choice. Each finished camera move stores the centre in
 * mLat/mLon and starts a reverse geocode, which fills the address text, province and city. Tapping
 * the address text opens POISearchResultActivity; the place it returns recentres the map at zoom
 * 15. The confirm button sends Lon, Lat, Province and City back with result code 5.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.debug.YLog;
import com.raltaro.jcenterprise.common.PrefsSys;

/**
 * 发货目的地图界面
 *
 */
public class PushDesActivity extends Activity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Request code for the POI search screen; onActivityResult only accepts results that carry it.
     */
    private static final int REQUEST_PUSHDES = 0;

    private MapView mapView;
    private TextView mTextSure;
    private GeocodeSearch mGeocoderSearch;

    // 当type == 0 时，选择终点，type == 1时，选择起点
    private int mType;

    private Button mButtonPushdes;

    // 到达地址
    private double mLon;
    private double mLat;

    /**
     * Filled by reverse geocoding and returned by the confirm button. mCity may instead still hold
     * the incoming "City" extra if no geocode has finished.
     */
    private String mProvince;
    private String mCity;

    private TextView mTextAddr;
    /**
     * Stays at the centre pixel, so the map moves under it and the camera target is always the
     * picked point.
     */
    private Marker screenMarker = null;
    private GeocodeSearch mMyposGeocoderSearch;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushdes_activity);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate and every later lifecycle call from this activity, or
        // the map will not draw or release its resources.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // A missing extra defaults to 1, which means start point; any other value means end point.
        mType = getIntent().getIntExtra("Type", 1);
        initTitleBarView();
        init();


        // The stored values are divided by 1e6, so 31230000 becomes 31.23 degrees. This first
        // centre is replaced if coordinates or a city are passed in.
        LatLng marker1 = new LatLng(PrefsSys.getLat() / 1e6, PrefsSys.getLon()/1e6);

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

        mTextAddr.setText("");
        mLon = getIntent().getDoubleExtra("Lon", 0);
        mLat = getIntent().getDoubleExtra("Lat", 0);

        if (mType == 1) {
            mTextAddr.setHint("选择起点");
        } else {
            mTextAddr.setHint("选择终点");
        }

        // The extras default to 0, so when no position is passed the map is centred on the "City"
        // extra through a geocode, if one is given.
        if (mLon > 0 && mLat > 0) {
            LatLng marker = new LatLng(mLat, mLon);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker));
        } else {
            mCity = getIntent().getStringExtra("City");
            if (mCity != null && mCity.length() > 0)
                queryShopInfo();
        }
    }

    /**
     * 根据城市名称定位地图中心
     */
    private void queryShopInfo() {
        // A separate geocoder with its own listener, so forward lookups of the city name do not
        // reach onRegeocodeSearched on the activity.
        mMyposGeocoderSearch = new GeocodeSearch(this);
        mMyposGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Accepts 0 as well as 1000, and takes only the first address found. It moves the
                // camera and stores that centre.
                if (rCode == 1000 || rCode == 0) {
                    if (geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        mLat = address.getLatLonPoint().getLatitude();
                        mLon = address.getLatLonPoint().getLongitude();
                        LatLng marker = new LatLng(mLat, mLon);
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker));
                    }
                }
            }
        });

        // The city name is the whole query; the second argument is empty.
        GeocodeQuery query = new GeocodeQuery(mCity, "");
        mMyposGeocoderSearch.getFromLocationNameAsyn(query);
    }

    // 初始化标题栏View
    private void initTitleBarView() {
        TextView titleTv = (TextView) findViewById(R.id.commontitle_textview);
        if (mType == 1)
            titleTv.setText("选择起点");
        else
            titleTv.setText("选择终点");
        Button leftIcon = (Button) findViewById(R.id.common_btn_left);
        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PushDesActivity.this.finish(); // 退出本界面
            }
        });
        Button rightIcon = (Button) findViewById(R.id.common_btn_right);
        // The right title-bar button is kept out of sight but still takes up its layout space.
        rightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        mTextSure = (TextView) findViewById(R.id.text_sure);
        mTextAddr = (TextView) findViewById(R.id.text_addr);
        mTextSure.setOnClickListener(this);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The centre marker needs the projection, so it is added only after the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                addMarkersToMap();// 往地图上添加marker
                YLog.e("onMapLoaded", "onMapLoaded");
            }
        });
        // Only a finished move counts. The camera target becomes the chosen point, and the address
        // text shows a placeholder until reverse geocoding answers.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                YLog.e("onCameraChange", "onCameraChange");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition postion) {
                YLog.e("onCameraChangeFinish", "onCameraChangeFinish");
                mTextAddr.setText("定位中...");
                mLon = postion.target.longitude;
                mLat = postion.target.latitude;
                searchAddress(postion.target.latitude,
                        postion.target.longitude);
            }
        });
        // Shares this activity as the listener, so answers arrive in onRegeocodeSearched below.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);

        mButtonPushdes = (Button) findViewById(R.id.button_pushdes);
        mButtonPushdes.setOnClickListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 往地图上添加标识
     */
    private void addMarkersToMap() {
        addMarkerInScreenCenter();//在中心点添加一个marker
    }

    /**
     * 在地图中心点增加一个标识
     */
    private void addMarkerInScreenCenter() {
        // Converts the current camera target to pixels, so the marker starts exactly at the map
        // centre.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the keyword search; the chosen place comes back in onActivityResult under
            // REQUEST_PUSHDES.
            case R.id.text_sure:
                Intent intent = new Intent();
                intent.setClass(this, POISearchResultActivity.class);
                startActivityForResult(intent, REQUEST_PUSHDES);
                break;

            // Sends the latest centre together with whatever province and city the last reverse
            // geocode produced. If the user confirms before that answer arrives, the earlier
            // values are sent.
            case R.id.button_pushdes:
                intent = new Intent();
                intent.putExtra("Lon", mLon);
                intent.putExtra("Lat", mLat);
                intent.putExtra("Province", mProvince);
                intent.putExtra("City", mCity);
                // Result code 5, not RESULT_OK, is what the caller receives with these extras.
                setResult(5, intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 响应逆地理编码
     */
    private void searchAddress(double lat, double lon) {
        // A 0 latitude or longitude never starts a lookup, so the 0 defaults never produce an
        // address request.
        if (lat == 0 || lon == 0)
            return;

        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
        // Looks for an address within 200 metres of the point, using AMap's coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    // 回调_通过坐标获取详细地址
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

        // Only success code 1000 with a formatted address updates the screen. On failure, "定位中..."
        // stays and the province and city keep their old values.
        if (rCode == 1000) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress();
                mTextAddr.setText(addressName);

                mProvince = regeocodeResult.getRegeocodeAddress().getProvince();
                mCity = regeocodeResult.getRegeocodeAddress().getCity();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the place only when it has a non-empty AdName, the same test
        // POISearchResultActivity applies, and shows that name at once.
        if (requestCode == REQUEST_PUSHDES && data != null) {
            PoiItem info = (PoiItem) data.getParcelableExtra("PoiInfo");
            if (info != null && info.getAdName() != null && info.getAdName().length() > 0) {
                mTextAddr.setText(info.getAdName());
                mLat = info.getLatLonPoint().getLatitude();
                mLon = info.getLatLonPoint().getLongitude();

                // Centres on the chosen place at zoom 15, closer than the initial zoom of 12.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLon), 15));
            }
        }

    }
}
