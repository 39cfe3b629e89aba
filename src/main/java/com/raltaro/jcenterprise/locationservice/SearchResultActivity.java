/*
 * Shows a list of vehicles, passed in through the launching Intent, as rotated status markers on
 * an AMap map, with a text line describing one address. onCreate reads the extras, sets the title
 * by mode and draws the markers through setUpMap. In mode 2 a Timer posts the vehicle ids to the
 * server through VehicleTask on each period. Each reply replaces lstVehicle, starts a reverse
 * geocode of the first vehicle and redraws every marker. The vehicle field, set last by setUpMap's
 * loop, is the one render reads for the info window's time line.
 */
package com.raltaro.jcenterprise.locationservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.jcenterprise.Vehicle;
import com.raltaro.jcenterprise.VehicleList;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;

/**
 * Acts as its own listener for markers, info windows, map clicks and geocode results; setUpMap
 * registers it again after every map clear.
 */
public class SearchResultActivity extends FragmentActivity implements
        AMap.OnMapLoadedListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter,
        GeocodeSearch.OnGeocodeSearchListener,AMap.OnMapClickListener {
    private CommonTitleView mTitleBar = null;
    private ProgressDialog progDialog = null;
    /**
     * Paging state; the POI buttons reset both to their start values before a search.
     */
    private int curpage = 1;
    private int cnt = 0;
    /**
     * Destination marker for the route request built in the 2002 message branch.
     */
    private Marker tmpMarker = null;
    /**
     * Starts as the Intent's list and is replaced by each VehicleTask reply.
     */
    private ArrayList<Vehicle> lstVehicle = null;
    private AMap aMap;
    private MapView mapView;
    private GeocodeSearch geocoderSearch;
    private TextView txt = null;
    private String address = "";
    /**
     * After setUpMap runs, this holds the last entry of lstVehicle, which render and the camera
     * move both use.
     */
    private Vehicle vehicle = null;
    /**
     * Marker whose info window was built last, kept so a map click can hide it and a refresh can
     * remove it.
     */
    private Marker mMarker;
    private View mWindow;
    private View mContents;
    /**
     * Tracks the title-bar traffic toggle only; the p5 button flips traffic from the map's own
     * state and leaves this flag as it was.
     */
    private boolean isOpen;
    private int type;
    /**
     * Period passed to Timer.start for the mode-2 auto refresh.
     */
    private final int REFRESH_PRRIOD = 10000; // 自动更新时间
    private Timer mTimer;
    private ImageButton p1;
    private ImageButton p2;
    private ImageButton p3;
    private ImageButton p4;
    private ImageButton p5;
    TextView trace;
    LatLngBounds bounds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Intent intent = getIntent();
        // Mode defaults to 1 when the extra is absent: 2 is live monitoring with a traffic toggle
        // and auto refresh, 1 is position and track, and any other value is plain vehicle
        // positioning.
        type = intent.getIntExtra("type", 1);
        // setUpMap calls size() on this list, so the Intent must carry it before onCreate reaches
        // the map setup.
        lstVehicle = intent.getExtras().getParcelableArrayList("lstVehicle");
        address = getIntent().getStringExtra("address");
        mTitleBar = (CommonTitleView) findViewById(R.id.titlebar_rout);
        geocoderSearch=new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        if(type==2){
            // The right button flips isOpen, its label and the map's traffic layer together, so
            // all three stay in step.
            mTitleBar.setRightButton("开启路况", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(!isOpen) {
                       isOpen=true;
                       mTitleBar.setRightButtonName("关闭路况");
                       aMap.setTrafficEnabled(true);
                   }else{
                       isOpen = false;
                       mTitleBar.setRightButtonName("开启路况");
                       aMap.setTrafficEnabled(false);
                   }
               }
           });
            mTitleBar.setTitle(getResources().getString(R.string.realtime_monitor));
        }else if(type == 1){
            mTitleBar.setRightButtonGone();
            mTitleBar.setTitle(getResources().getString(R.string.position_and_track));
        }else{
            mTitleBar.setRightButtonGone();
            mTitleBar.setTitle(getResources().getString(R.string.position_vehicle));
        }
        mTitleBar.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTimer exists only in mode 2, hence the null check before stopping it.
                if (mTimer != null) {
                    mTimer.stop();
                }
                finish();
            }
        });
        // initialize map view
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs this lifecycle call before getMap, which the next lines depend on.
        mapView.onCreate(savedInstanceState);

        txt = (TextView) findViewById(R.id.text_description);
        aMap = mapView.getMap();
        // Clears the map so setUpMap starts from an empty map before it adds one marker per
        // vehicle.
        aMap.clear();
        setUpMap();
        p1 = (ImageButton) findViewById(R.id.p1);
        // Indexes 0 to 3 select the gas station, restaurant, hotel and car repair labels in
        // MyOnClickListener.tag.
        p1.setOnClickListener(new SearchResultActivity.MyOnClickListener(0));

        p2 = (ImageButton) findViewById(R.id.p2);
        p2.setOnClickListener(new SearchResultActivity.MyOnClickListener(1));

        p3 = (ImageButton) findViewById(R.id.p3);
        p3.setOnClickListener(new SearchResultActivity.MyOnClickListener(2));

        p4 = (ImageButton) findViewById(R.id.p4);
        p4.setOnClickListener(new SearchResultActivity.MyOnClickListener(3));

        p5 = (ImageButton) findViewById(R.id.p5);
        p5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the map's current traffic state, so it works whatever the title
                // button last did.
                aMap.setTrafficEnabled(!aMap.isTrafficEnabled());
            }
        });
        if(type==2){
            // Each period sends every vehicle id in one request; with ids 7 and 9 the request
            // string becomes "7,9", with no trailing comma because of the i < size - 1 check.
            mTimer = new Timer(new TimerListener() {

                @Override
                public void onPeriod(Object obj) {
                    String req = "";
                    int size = lstVehicle.size();
                    for (int i = 0; i < size; i++) {
                        req += (lstVehicle.get(i)).getVid();
                        if (i < size - 1)
                            req += ",";
                    }
                    System.out.println(size+"&" + req );
                    // A new AsyncTask is created on each period, because an AsyncTask instance can
                    // be executed only once.
                    new VehicleTask().execute(req);
                }
            });

            mTimer.start(REFRESH_PRRIOD);
        }

    }

    /**
     * Runs on the main thread, so both branches can touch views and start activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes any search progress dialog and asks the user to check the network.
                case 1001:
                    dissmissProgressDialog();
                    Toast.makeText(
                            SearchResultActivity.this,
                            getResources().getText(R.string.check_network), Toast.LENGTH_SHORT).show();

                    break;
                // msg.obj is the index of the item picked in createSpinnerDialog; the route runs
                // from that vehicle's lat/lng to tmpMarker's position and title.
                case 2002: {
                    try {
                        Integer i=(Integer)msg.obj;
                        Vehicle v =  lstVehicle.get(i.intValue());
                        String slat,slon,sname;
                        String dlat,dlon,dname;
                        slat =  v.lat+"";
                        slon =  v.lng+"";
                        sname =  "Position of Car id:"+v.vid;

                        dlat =  tmpMarker.getPosition().latitude+"";
                        dlon =  tmpMarker.getPosition().longitude+"";
                        dname = tmpMarker.getTitle();
                        // Route request for the AMap app, with the source and destination
                        // parameters appended below; launching it needs an app that handles this
                        // scheme.
                        String uriString = "androidamap://route?sourceApplication=FleetApp&dev=0&m=0&t=2&showType=1";
                        String s = "&slat="+slat+"&slon="+slon+"&sname="+sname;
                        String d = "&dlat="+dlat+"&dlon="+dlon+"&dname="+dname;
                        uriString+=s+d;
                        Uri uri = Uri.parse(uriString);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(it);
                    }catch(Exception e){
                        Toast.makeText(SearchResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Inner class, so it can read the activity's resources and its map, paging and dialog state.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 1;
        /**
         * Order matches the poiType values 0 to 3 given to p1 to p4 in onCreate.
         */
        private String[] tag = new String[] {
                getResources().getString(R.string.gas_station),
                getResources().getString(R.string.restaurant),
                getResources().getString(R.string.hotel),
                getResources().getString(R.string.car_repair) };

        public MyOnClickListener(int poiType) {
            index = poiType;
        }

        public void onClick(View v) {
            curpage = 1;
            cnt = 0;
            // Captures the map centre at the moment of the click.
            LatLng target = aMap.getCameraPosition().target;
            showProgressDialog(tag[index]);

            new Thread(new Runnable() {
                public void run() {
                }
            }).start();
        }
    }

    /**
     * Fetches fresh positions off the main thread and redraws the map in onPostExecute, which runs
     * on the main thread.
     */
    public class VehicleTask extends AsyncTask<String, Void, VehicleList> {

        @Override
        protected VehicleList doInBackground(String... strings) {

            // The comma-separated ids go in as one JSON string value, e.g. {"vids":"7,9"}.
            String reqJSON = "{\"vids\":\"" + strings[0]+ "\"}";
            String response = HttpUtil.doPost(reqJSON, PrefsSys.getIP()
                    + "getPositions.do");
            // The parsed JSON object goes to VehicleList, which supplies the new lstVehicle.
            return new VehicleList(SearchResultActivity.this,JSON.parseObject(response));
        }

        @Override
        protected void onPostExecute(VehicleList v) {
            lstVehicle = v.getLstVehicle();
            // Only the first vehicle's raw coordinates are reverse-geocoded; onRegeocodeSearched
            // later writes the address into txt.
            LatLonPoint latLonPoint=new LatLonPoint((lstVehicle.get(0).getLat()),lstVehicle.get(0).getLng());
            // Searches within a 200 radius and gives the point as GPS coordinates.
            RegeocodeQuery query=new RegeocodeQuery(latLonPoint, 200, "gps");
            geocoderSearch.getFromLocationAsyn(query);

            if (aMap != null) {

                // The marker is removed before clear() so that no shown info window stays on it,
                // and clear() then drops all other markers before setUpMap adds them again.
                if (mMarker != null) {
                    mMarker.remove();
                }
                aMap.clear();
                setUpMap();
            }
            mapView.requestLayout();;
            mapView.invalidate();
        }
    }

    /**
     * Registers every listener again and adds one marker per vehicle, then centres on the last
     * one.
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        int size = lstVehicle.size();
        Log.i("LBSN", "size = " + size );
        for(int i = 0;i<size;i++){

            // Default icon and status, which stay when on is neither 0 nor 1.
            int iconID = R.drawable.car ;
            String strON = getResources().getString(R.string.online);
            vehicle = lstVehicle.get(i);
            double[] up = new double[2];
            // Fills up[0] and up[1] with the corrected latitude and longitude used for the marker
            // position.
            GpsCorrect.transform(vehicle.lat, vehicle.lng, up);
            LatLng latLng = new LatLng(up[0], up[1]);

            Log.i("LBSN", "lat = " + vehicle.lat +" ;lng = " +  vehicle.lng + "&&" + vehicle.speed);
            // The later checks override the earlier ones, so an alarm wins over every other state;
            // e.g. on=1, speed=0, alarm=0 gives the static icon and status.
            if(vehicle.on==1 && vehicle.speed!=0) {
                iconID = R.drawable.car;
                strON = getResources().getString(R.string.operation);
            }
            if(vehicle.on==1 && vehicle.speed==0) {
                iconID = R.drawable.imageview_static;
                strON = getResources().getString(R.string.static_status);
            }
            if(vehicle.on==0) {
                iconID = R.drawable.car_off;
                strON = getResources().getString(R.string.offline);
            }
            if(vehicle.alarm!=0) {
                iconID = R.drawable.imageview_alarm;
                strON = getType(vehicle.alarm);
            }
            String snippet = getResources().getString(R.string.online_status)+strON;
            MarkerOptions marker = new MarkerOptions();
            Matrix matrix = new Matrix();
            // Rotates the icon by the vehicle's direction value, so the car image points in its
            // heading.
            matrix.postRotate(vehicle.dir);
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), iconID);
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            // Builds a rotated copy of the full decoded icon, with filtering turned on.
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix,
                    true);
            marker.position(latLng).title("车牌号:"+vehicle.lpn).snippet(snippet).icon(
                    BitmapDescriptorFactory.fromBitmap(resizedBitmap));
            aMap.addMarker(marker);
            // Writes the current address text on each pass; the reverse-geocode callback later
            // replaces it.
            txt.setText("位置描述:" + address);
        }
        if(vehicle != null){
            Log.i("map", "mapsize=");
            // Centres at zoom 15 on the last vehicle's raw lat/lng, not on the corrected marker
            // position.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vehicle.lat, vehicle.lng), 15));
        }
    }
    /**
     * Works through the alarm bits from lowest to highest and stops at the first bit set, so the
     * result is at most one label; e.g. 0x6 passes the 0x1 test and yields only the 0x2 label.
     */
    private String getType(int type){
        StringBuilder sb = new StringBuilder();
        if((type&0x00000001)!=0){
            sb.append("紧急报警").append(';');
        } else if((type&0x00000002)!=0){
            sb.append("超速报警").append(';');
        } else if((type&0x00000004)!=0){
            sb.append("疲劳驾驶").append(';');
        } else if((type&0x00000008)!=0){
            sb.append("危险预警").append(';');
        } else if((type&0x00000010)!=0){
            sb.append("GNSS模块发生故障").append(';');
        } else if((type&0x00000020)!=0){
            sb.append("GNSS天线未接或被剪断").append(';');
        } else if((type&0x00000040)!=0){
            sb.append("GNSS天线短路").append(';');
        } else if((type&0x00000080)!=0){
            sb.append("终端主电源欠压").append(';');
        } else if((type&0x00000100)!=0){
            sb.append("终端主电源掉电").append(';');
        } else if((type&0x00000200)!=0){
            sb.append("终端LCD或显示器故障").append(';');
        } else if((type&0x00000400)!=0){
            sb.append("TTS模块故障").append(';');
        } else if((type&0x00000800)!=0){
            sb.append("摄像头故障").append(';');
        } else if((type&0x00001000)!=0){
            sb.append("道路运输证IC卡模块故障").append(';');
        } else if((type&0x00002000)!=0){
            sb.append("超速预警").append(';');
        } else if((type&0x00004000)!=0){
            sb.append("疲劳驾驶预警").append(';');
        } else if((type&0x00040000)!=0){
            sb.append("当天累计驾驶超时").append(';');
        } else if((type&0x00080000)!=0){
            sb.append("超时停车").append(';');
        } else if((type&0x00100000)!=0){
            sb.append("进出区域").append(';');
        } else if((type&0x00200000)!=0){
            sb.append("进出路线").append(';');
        } else if((type&0x00400000)!=0){
            sb.append("路段行驶时间不足/过长").append(';');
        } else if((type&0x00800000)!=0){
            sb.append("路线偏离报警").append(';');
        } else if((type&0x01000000)!=0){
            sb.append("车辆VSS故障").append(';');
        } else if((type&0x02000000)!=0){
            sb.append("车辆油量异常").append(';');
        } else if((type&0x04000000)!=0){
            sb.append("车辆被盗").append(';');
        } else if((type&0x08000000)!=0){
            sb.append("车辆非法点火").append(';');
        } else if((type&0x10000000)!=0){
            sb.append("车辆非法位移").append(';');
        } else if((type&0x20000000)!=0){
            sb.append("碰撞预警").append(';');
        } else if((type&0x40000000)!=0){
            sb.append("侧翻预警").append(';');
        } else if((type&0x80000000)!=0){
            sb.append("非法开门报警").append(';');
        }
        // Removes the trailing ';'; a value with none of the tested bits set, such as 0x8000,
        // returns an empty string.
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click behaviour, which includes
        // showing the info window.
        return false;
    }

    /**
     * 监听自定义infowiniow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returns the contents view inflated during the last getInfoWindow call, or null before
        // the first one.
        return mContents;
    }

    /**
     * 监听自定义infowiniow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Both layouts are inflated again on each call; the marker is stored so onMapClick and
        // refreshes can reach it.
        mMarker = marker;
        mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        mContents= getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, mWindow);
        return mWindow;
    }

    private void render(Marker marker, View view) {
        ((Button)view.findViewById(R.id.button_member_position_navi)).setVisibility(View.GONE);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        trace = ((TextView) view.findViewById(R.id.trace));
        // Reads the shared vehicle field, so this line shows the last list vehicle's data
        // whichever marker was tapped.
        trace.setText("定位时间:"+vehicle.getFailureInfo());
        TextView onlineUi = (TextView) view.findViewById(R.id.online);
        String snippet = marker.getSnippet();
        // Title and snippet each fill their view only when set on the marker.
        if (snippet != null) {
            SpannableString onlineText = new SpannableString(snippet);
            onlineUi.setText(onlineText);
        }
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleUi.setText(titleText);
        }


    }
    private void showProgressDialog(String type) {
        // One dialog instance is reused, and only its message changes between searches.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getResources().getString(R.string.search_for)+"\n" +type);
        progDialog.show();
    }

    /**
     * Returns the dialog without showing it; the picked row index goes to the handler as message
     * 2002.
     */
    private AlertDialog createSpinnerDialog(String vids[]) {//创建一个带下拉框列表选项的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getText(R.string.car_choose))
                .setIcon(R.drawable.car)
                .setCancelable(true)
                .setItems(vids, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 向Handler 发送一个消息
                        Message msg = new Message();

                        msg.obj = new Integer(which);
                        msg.what = 2002;
                        handler.sendMessage(msg);
                    }
                });
        AlertDialog dlg = builder.create();

        return dlg;
    }


    private void dissmissProgressDialog() {
        if (progDialog != null)
            progDialog.dismiss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Stops the refresh timer before the default back handling closes the activity.
            case KeyEvent.KEYCODE_BACK:
                if (mTimer != null) {
                    mTimer.stop();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer first so no refresh task starts while the map is being destroyed.
        if (mTimer != null) {
            mTimer.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Treats result codes 0 and 1000 as success; on any other code the old description stays.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
            } else {
                // Fallback text shown when the search succeeded but returned no formatted address.
                address = "无文本信息描述";
            }

            txt.setText("位置描述:" + address);
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides only the info window of the stored marker, and only while it is shown.
        if (mMarker != null && mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
        }
    }
}
