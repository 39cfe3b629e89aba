/*
 * Hosts an AMap 2D MapView with the traffic layer on and forwards the activity's lifecycle calls
 * to it. The stored position is read once in onCreate, so the camera does not follow later
 * location updates.
 */
package com.raltaro.anew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * 实时路况：打开交通图层的地图，以最近一次定位为中心
 */
public class ShishiLukuanActivity extends Activity {

    private CommonTitleView mTitle;
    private MapView mMapView;
    private AMap mAMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shishi_lukuan);
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("实时路况");
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the back button is shown in the title bar.
        mTitle.setRightButtonGone();

        mMapView = (MapView) findViewById(R.id.mainactivity_map);
        // MapView 必须先收到 onCreate 才能 getMap()
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setTrafficEnabled(true);
        // CrmApplication 把定位结果（高德坐标）的度数乘以 1000000 存入 PrefsSys，0 表示还没有定位
        int lat = PrefsSys.getLat();
        int lon = PrefsSys.getLon();
        // If either coordinate is 0, the camera stays at the map's own starting view.
        if (lat != 0 && lon != 0) {
            // 30500000 becomes 30.5 degrees; 14 is the zoom level passed to the map.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lat / 1000000.0, lon / 1000000.0), 14));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same Bundle that mMapView.onCreate gets back when the
        // activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map; mAMap must not be used after this.
        mMapView.onDestroy();
    }
}
