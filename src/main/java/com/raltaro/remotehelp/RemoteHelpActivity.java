/*
 * Lets the user pick a search radius, tracks the device position with an AMapLocationClient, and
 * asks RemoteHelpProtocol for nearby service stations, which it lists with name, phone, address
 * and distance. Location callbacks store latitude and longitude as integer microdegrees in lat and
 * lon, and both the query and the map screen read them. Results are collected into the static
 * remotehelpSonList, which RemoteHelpMapActivity reads directly, so stations appear on the map
 * only after a query here has filled the list. Tapping a phone number opens the dialer with that
 * number.
 */
package com.raltaro.remotehelp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 远程求助
 */
public class RemoteHelpActivity extends Activity implements View.OnClickListener,LocationListener,AMapLocationListener {
    //标题栏
    private CommonTitleView commonTitleView;
    private Button button;
    private ListView listView;
    private LocationManager locationManager;
    /**
     * Position in microdegrees (degrees × 1e6); both stay 0 until the first location fix arrives.
     */
    private int lat;
    private int lon;
    /**
     * Search radius as sent to the server, one of 10000, 20000, 50000 or 100000; the labels pair
     * 10000 with 10 km.
     */
    private int mile;
    private RadioGroup rg;
    private TextView textView,textViewMap,textViewPhone;
    private Dialog mLoginProgressDialog;
    /**
     * Static so RemoteHelpMapActivity can read the latest results; it is replaced in each onCreate
     * and cleared before each new query.
     */
    public static ArrayList<RemotehelpSon> remotehelpSonList;
    // 定位客户端，位置通过 onLocationChanged(AMapLocation) 回调
    private AMapLocationClient mLocationClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotehelpactivity);
        remotehelpSonList = new ArrayList<>();
        commonTitleView = (CommonTitleView)findViewById(R.id.titlebar_remotehelpactivity);
        commonTitleView.setTitle("远程求助");
        commonTitleView.setRightButtonGone();
        commonTitleView.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button = (Button)findViewById(R.id.remotehelpactivity_cof_button);
        listView = (ListView)findViewById(R.id.remote_listview);
        button.setOnClickListener(this);
       rg = (RadioGroup)findViewById(R.id.remotehelp_rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the first three buttons falls through to the 100 km
                // radius.
                if(checkedId==R.id.remotehelp_b1){
                    mile=10000;
                    textViewMap.setText("在附近10公里范围内找到以下服务站:");
                }else if(checkedId==R.id.remotehelp_b2){
                    mile=20000;
                    textViewMap.setText("在附近20公里范围内找到以下服务站:");
                }else if(checkedId==R.id.remotehelp_b3){
                    mile=50000;
                    textViewMap.setText("在附近50公里范围内找到以下服务站:");
                }else{
                    mile=100000;
                    textViewMap.setText("在附近100公里范围内找到以下服务站:");
                }
            }
        });
        textView = (TextView)findViewById(R.id.remotehelpactivity_tv_map);
        textView.setOnClickListener(this);
        textViewMap = (TextView)findViewById(R.id.remote_maptv);
        textViewPhone = (TextView)findViewById(R.id.remotehelp_phone);
        textViewPhone.setOnClickListener(this);
        // The default radius matches the 10 km option until the user picks another.
        mile=10000;
        openGPSSetings();
        // Location updates start here and keep arriving until onDestroy shuts the client down; a
        // query sent before the first fix uses 0,0.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.remotehelpactivity_cof_button:
                // Clearing before the query stops the new results from being appended to those of
                // the previous search.
                remotehelpSonList.clear();
                startWebLogin();
                break;
            case R.id.remotehelpactivity_tv_map:
                // Only the device position goes in the intent; station data reaches the map
                // through the static list.
                Intent intent =new Intent(this,RemoteHelpMapActivity.class);
                intent.putExtra("lat",lat);
                intent.putExtra("lon",lon);
                startActivity(intent);
                break;
            case R.id.remotehelp_phone:
                // The dial URI is built from the phone label's current text, trimmed, so whatever
                // that view shows is what gets dialled.
                Intent phoneintent =  new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + textViewPhone.getText().toString().trim()));
                phoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneintent);
                break;
        }
    }
    /**
     * 开始查询附近服务站
     */
    private void startWebLogin(){
        // If the user cancels the dialog, for example with back, the request is stopped through
        // the shared protocol instance.
        mLoginProgressDialog = ProgressDialog.show(RemoteHelpActivity.this,getResources().getString(R.string.please_wait),
                "正在查询");
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface){
                RemoteHelpProtocol.getInstance().stopLogin();
            }
        });
       // Arguments go as longitude first, then latitude, the radius and 0; LoginInformer receives
       // the outcome.
       RemoteHelpProtocol.getInstance().startRemoteHelp(lon,lat,mile,0,new RemoteHelpActivity.LoginInformer());
    }
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // The dialog is dismissed on every callback, whatever the outcome.
            mLoginProgressDialog.cancel();
            if(obj == null && result == 400){
                new WarningView().toast(RemoteHelpActivity.this,result,null);
            }
            // Result 0 means a reply was delivered; the reply's rc then decides between listing
            // stations and showing its errMsg.
            if(result == 0){
                Remotehelp loginResult = (Remotehelp)obj;
                if(loginResult != null)
                {
                    if(loginResult.getRc() == 0)
                    {
                        // Stations are appended to the shared list, which was emptied when the
                        // button was pressed.
                        for(int i=0;i<loginResult.getRemotehelpSonList().size();i++){
                            remotehelpSonList.add(loginResult.getRemotehelpSonList().get(i));
                        }
                        if(remotehelpSonList.size()==0){
                            Toast.makeText(RemoteHelpActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
                        }
                        // A new adapter is set after each reply so the list view reads the
                        // refreshed shared list.
                        MyAdapt myAdapt = new MyAdapt();
                        listView.setAdapter(myAdapt);
                    }else
                    {
                        new WarningView().toast(RemoteHelpActivity.this,loginResult.getErrMsg());
                    }
                }
            }
            else{
                new WarningView().toast(RemoteHelpActivity.this,result,null);
                Log.i("Remotehelp","result"+result);
            }
        }
    }

    /**
     * 提示用户打开WLAN和GPS以提高定位精度
     */
    private void openGPSSetings() {
        Toast.makeText(RemoteHelpActivity.this, "请检查是否打开WLAN和GPS提高精确度", Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stored as integer microdegrees: a latitude of 30.1234567 becomes 30123456, because the
        // cast drops everything past six decimals.
        lat= (int) (aMapLocation.getLatitude()*1e6);
        lon= (int) (aMapLocation.getLongitude()*1e6);
        Log.i("latlon",String.valueOf(lat)+','+String.valueOf(lon));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
    public class MyAdapt extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count follows the shared list, so rows appear only after setAdapter is
            // called on a filled list.
            return remotehelpSonList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled: a fresh row is inflated and its four text views are cached in a
            // Horder tag, otherwise the cached views are reused.
            Horder horder;
            if(view==null){
                view= LayoutInflater.from(RemoteHelpActivity.this).inflate(R.layout.remotehelpactivitylayout,null);
                TextView remotehelp_tv1=(TextView)view.findViewById(R.id.remotehelplayout_tv1);
                TextView remotehelp_tv2=(TextView)view.findViewById(R.id.remotehelplayout_tv2);
                TextView remotehelp_tv3=(TextView)view.findViewById(R.id.remotehelplayout_tv3);
                TextView remotehelp_tv4=(TextView)view.findViewById(R.id.remotehelplayout_tv4);
                horder=new Horder();
                horder.textView1=remotehelp_tv1;
                horder.textView2=remotehelp_tv2;
                horder.textView3=remotehelp_tv3;
                horder.textView4=remotehelp_tv4;
                view.setTag(horder);
            }else{
                horder = (Horder)view.getTag();
            }
            horder.textView1.setText(remotehelpSonList.get(position).getName());
            // A phone number is shown and made tappable only when it is non-empty and not the
            // literal text "null"; otherwise the row shows a placeholder.
            if(remotehelpSonList.get(position).getMobiles().length()>0&&!remotehelpSonList.get(position).getMobiles().equals("null")){
            horder.textView2.setText(remotehelpSonList.get(position).getMobiles());
                horder.textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured at bind time, so the tap dials the number of
                        // the station that this row was bound to.
                        Intent intent =  new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + remotehelpSonList.get(position).getMobiles().toString().trim()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }else{
                horder.textView2.setText("无");
            }
            // Addresses follow the same rule as phone numbers: empty or the literal "null" shows a
            // placeholder.
            if(remotehelpSonList.get(position).getAddress().length()>0&&!remotehelpSonList.get(position).getAddress().equals("null")){
               horder.textView3.setText(remotehelpSonList.get(position).getAddress());
            }else{
                horder.textView3.setText("无详细地址");
            }
            // A negative distance shows a placeholder; otherwise it is divided by 1000 and shown
            // in kilometres with two decimals, rounded half up, so 12345 becomes 12.35.
            if(remotehelpSonList.get(position).getDistance()>=0){
                // Building the BigDecimal from the double's string form keeps the printed digits,
                // so rounding acts on 12.345 and not on its binary approximation.
                BigDecimal bd = new BigDecimal(remotehelpSonList.get(position).getDistance()/1000.0+"");
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); // 设置保留几位小数
                horder.textView4.setText(bd+"公里");
            }else{
                horder.textView4.setText("无详细距离");
            }
            return view;
        }
        public class Horder{
            private TextView textView1,textView2,textView3,textView4,textView5;
        }
    }

}
