/*
 * Shows the stations from RemoteHelpActivity's static list and the device position as markers on
 * an AMap 2D map. onCreate converts each station and the device position passed in the intent from
 * integer microdegrees through GpsCorrect.transform into a VehicleList, adding the device entry
 * last. setUpMap then adds one marker per entry, titling stations with their name and phone and
 * the last entry with a fixed own-position title, and centres the camera on that last entry. The
 * custom info window finds a station's address by matching the marker title against station names.
 * The MapView is driven through the activity lifecycle methods.
 */
package com.raltaro.remotehelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleList;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class RemoteHelpMapActivity extends Activity implements
        AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnMapScreenShotListener,
        AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener
{
    private MapView mapView;
    private AMap aMap;
    private String snippet;//联系方式
    /**
     * 标题栏
     */
    private CommonTitleView mTitleBar = null;
    private Marker mMarker;//标记，用来弹出infowindow
    private View mWindow;  //infowindow的view
    private TextView trace;
    private int lat;
    private int lon;
    private VehicleList vehicleList;
    private Vehicle vehicle = null;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.remotehelpsearch);
        // The position arrives in microdegrees from RemoteHelpActivity; a missing extra gives 0.
        lat=getIntent().getIntExtra("lat",0);
        lon=getIntent().getIntExtra("lon",0);
        mTitleBar =  (CommonTitleView) findViewById(R.id.remotehelp_maptitle);
        mTitleBar.setTitle("服务站位置");
        mTitleBar.setRightButtonGone();
        mTitleBar.setLeftButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取地图对象
        mapView = (MapView)findViewById(R.id.remotehelpmap);
        // 此方法必须调用
        mapView.onCreate(bundle);

        vehicleList = new VehicleList();

        // Station i in the static list becomes entry i here, so setUpMap can use the same index
        // into remotehelpSonList for titles and phones.
        if(RemoteHelpActivity.remotehelpSonList!=null){
            for(int i=0;i<RemoteHelpActivity.remotehelpSonList.size();i++){
                Vehicle vehicle = new Vehicle();
                double temp[] = new double[2];
                // Microdegrees are divided by 1e6 back to degrees before conversion, and the
                // result is read back with temp[0] as latitude and temp[1] as longitude.
                GpsCorrect.transform(Integer.valueOf(RemoteHelpActivity.remotehelpSonList.get(i).getLat()).doubleValue()/1e6,Integer.valueOf(RemoteHelpActivity.remotehelpSonList.get(i).getLon()).doubleValue()/1e6,temp);
                vehicle.setLat(temp[0]);
                vehicle.setLng(temp[1]);
                vehicleList.lstVehicle.add(vehicle);
            }
        }
        // The device position is appended after all stations; setUpMap relies on it being last to
        // give it its own icon and title.
        Vehicle vehicle = new Vehicle();
        double temp[] = new double[2];
        GpsCorrect.transform(lat/1e6,lon/1e6 ,temp);
        vehicle.setLat(temp[0]);
        vehicle.setLng(temp[1]);
        vehicleList.lstVehicle.add(vehicle);

        //初始化地图控制器对象
        aMap = mapView.getMap();
        setUpMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(this);




        // size is at least 1, because the device entry is always added.
        int size = vehicleList.lstVehicle.size();
        Log.i("LBSN", "size = " + size);

        for(int i=0;i<size;i++)
        {
            int drawableID = 0;

            if ( i == size-1)//最后一个为自己的位置
                drawableID = R.drawable.car;
            else
                drawableID = R.drawable.car1;

            getResources().getString(R.string.online);
            vehicle = vehicleList.lstVehicle.get(i);
            LatLng pos = new LatLng(vehicle.lat, vehicle.lng);
            Log.i("LBSN", "lat = " + vehicle.lat + " ;lng = " + vehicle.lng);

            // Station phones follow the same rule as the list screen: non-empty and not the
            // literal "null", else a no-phone text; the own-position marker gets an empty snippet.
            if(i!=size-1){
            if(RemoteHelpActivity.remotehelpSonList.get(i).getMobiles().length()>0&&!RemoteHelpActivity.remotehelpSonList.get(i).getMobiles().equals("null")){
                snippet = "电话："+RemoteHelpActivity.remotehelpSonList.get(i).getMobiles();
            }else{
                snippet = "电话：无";
            }}else{
                snippet = "";
            }
            MarkerOptions markerOption = new MarkerOptions();


            // 获取方向角度

            Matrix m = new Matrix();

            // The icon is rotated by the entry's dir before use, and createBitmap with filtering
            // on smooths the rotated image.
            m.postRotate(vehicle.dir); //旋转角度

            // 加载图标
            Bitmap bitmapOrg = BitmapFactory.decodeResource(this.getResources(), drawableID);
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            //生成图标
            Bitmap rotaBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, m, true);
            if(i!=size-1){
            markerOption.position(pos)
                    .title(RemoteHelpActivity.remotehelpSonList.get(i).getName()).snippet(snippet)
                    .icon(BitmapDescriptorFactory.fromBitmap(rotaBitmap));
            }else{
                markerOption.position(pos)
                        .title("您所在的位置")
                        .icon(BitmapDescriptorFactory.fromBitmap(rotaBitmap));
            }
            aMap.addMarker(markerOption);

        }
        // After the loop vehicle holds the last entry, which is the device position, so the camera
        // centres on it at zoom 12.
        if(vehicle != null){
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vehicle.lat , vehicle.lng), (float)12));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // mMarker is the marker whose window was last built in getInfoWindow; tapping the map
        // hides that window.
        if(mMarker!=null){
            mMarker.hideInfoWindow();  //将infowindo隐藏
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new window view is inflated on each request, and its marker is remembered for
        // onMapClick.
        mMarker = marker;

        mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, mWindow);
        return mWindow;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {


        // Returning false leaves the click to the map's default handling.
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    protected void onResume() {
        // The MapView receives each lifecycle event from the activity so that it can manage its
        // own state.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    /**
     * 定制实现自定义info样式
     */
    private void render(Marker marker, View view) {
        ImageView imageView = ((ImageView) view.findViewById(R.id.badge));
        // Resource 0 leaves the badge without an image.
        imageView.setImageResource(0);

        String title = marker.getTitle();
        final TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            titleUi.setText(titleText);
        }
        trace = ((TextView) view.findViewById(R.id.trace));
        // Stations are matched by name, so when two share a name the later one's address wins; the
        // own-position title matches none, and its address line is hidden below.
        for(int i=0;RemoteHelpActivity.remotehelpSonList!=null&&i<RemoteHelpActivity.remotehelpSonList.size();i++){
            Log.i("trace",RemoteHelpActivity.remotehelpSonList.get(i).getAddress());
            if(titleUi.getText().toString().equals(RemoteHelpActivity.remotehelpSonList.get(i).getName())){
                trace.setText("地址:"+RemoteHelpActivity.remotehelpSonList.get(i).getAddress());
                Log.i("trace",RemoteHelpActivity.remotehelpSonList.get(i).getAddress());
            }
        }
        final TextView onlineUi = ((TextView) view.findViewById(R.id.online));
        String online = marker.getSnippet();
        if (online != null) {
            SpannableString onlineText = new SpannableString(online);
            onlineText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    online.length(), 0);
            onlineUi.setText(onlineText);
        }
        // Tapping the phone line opens the dialer with the line's full text, trimmed.
        onlineUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + onlineUi.getText().toString().trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The own-position marker has no address or phone, so both lines are hidden.
        if(titleUi.getText().toString().equals("您所在的位置"))
        {
            trace.setVisibility(View.GONE);
            onlineUi.setVisibility(View.GONE);
        }
    }
}
