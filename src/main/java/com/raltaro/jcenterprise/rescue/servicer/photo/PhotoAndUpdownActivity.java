/*
 * Runs the photo step of a rescue job: the user takes up to three photos and then submits the job.
 * Tapping an empty slot checks location permissions and a stored position. It makes sure a street
 * address is known, reverse-geocoding first if needed, then opens the camera, which writes to one
 * shared temporary file. Each camera result triggers a server-time query, and its callback stamps,
 * rotates and saves the photo under "<id>_<slot>" and records it in the upload table. Submitting
 * needs photo 1, asks a position service where the rescue vehicle is, stores the distance and
 * status 2 in the rescue record, sends it, and on success marks the photos finished and starts the
 * upload service.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.CaremaUtil;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.file.YXFile;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.rescue.FormRescueInfo;
import com.raltaro.jcenterprise.rescue.GetRescueProtocol;
import com.raltaro.jcenterprise.rescue.UpdateRescueProtocol;
import com.raltaro.jcenterprise.rescue.servicer.RescueStateDetailActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormPhotoUpload;
import com.raltaro.map.utils.MathUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The activity is its own click handler for the slots and the submit button, and its own listener
 * for reverse-geocode answers. The field checkWhereQuery links a slot tap to the geocode callback
 * that may launch the camera for that slot.
 */
public class PhotoAndUpdownActivity extends Activity implements OnClickListener, OnGeocodeSearchListener {

    private CommonTitleView mTitle;
    private GeocodeSearch geocoderSearch;
    /**
     * Stays empty until a reverse-geocode succeeds; slot taps refuse to open the camera while it
     * is empty and start a geocode instead.
     */
    private String mAddress = "";
    private TextView tv_rescue_num, tv_car_vin, tv_timestamp;
    private RelativeLayout rl_photo1, rl_photo2, rl_photo3;
    private ImageView photo1, photo2, photo3;
    private Button button_add;
    /**
     * Capture times for slots 1–3, set just before each camera launch.
     */
    private String time1, time2, time3;

    /**
     * Target paths "<id>_<slot>.jpg" for slots 1–3 (with headFile2 and headFile3); the camera
     * itself writes to destFile, not to these.
     */
    private File headFile;
    /**
     * Last photo produced by getBitmapAndSaveToFile, shown in the slot that asked for it.
     */
    private Bitmap mBitmap;
    private FormRescueInfo mFormRescueInfo;
    /**
     * Rescue vehicle coordinates in millionths of a degree, derived from the position-service
     * reply.
     */
    private int rescueCarLon;
    private int rescueCarLat;

    /**
     * Shared camera output file "photo.jpg", reassigned at the start of every onClick;
     * GetTimeInformer later reads that same path.
     */
    private File destFile;
    private File headFile2;
    private File headFile3;

    /**
     * 0 means no slot is waiting (the geocode started from onCreate); 1–3 is the slot last tapped,
     * so the geocode callback knows which camera request to start.
     */
    private int checkWhereQuery = 0;
    /**
     * Shown while the server time for a new photo is fetched; its cancel stops
     * GetServiceTimeProtocol.
     */
    private Dialog mGetReservationDialog;
    /**
     * Created once by showDialog and reused for both the position query and the submit.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_and__updown);
        initView();

        // The starting intent must carry a FormRescueInfo under "RescueInfo"; every later step
        // reads its id, sno, vin and other fields.
        mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra("RescueInfo");
        tv_rescue_num.setText(mFormRescueInfo.getSno() + "");
        tv_car_vin.setText(mFormRescueInfo.getVin1());
        tv_timestamp.setText(mFormRescueInfo.getCt());
        // checkLocation returns true when a permission is missing, so the address lookup runs only
        // when both are granted. Because checkWhereQuery is still 0, a reply here only caches the
        // address and opens no camera.
        if (!checkLocation()) {
            queryAddress();
        }

    }

    /**
     * 检查当前是否有对应的权限
     */
    private boolean checkLocation() {
        // Starts as "denied" and becomes false only when both fine and coarse location are
        // granted; the first missing one shows the settings toast.
        boolean denied = true;
        if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            new WarningView().toast(PhotoAndUpdownActivity.this, "您还没有授权“定位”权限，请在“设置”中开启");
        } else if (!HardWare.selfPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new WarningView().toast(PhotoAndUpdownActivity.this, "您还没有授权“定位”权限，请在“设置”中开启");
        } else {
            denied = false;
        }
        return denied;
    }

    private void queryAddress() {

        // The network check applies only to lookups started from a slot tap; the lookup started
        // from onCreate (0) skips it and fails silently in the callback instead.
        if (checkWhereQuery != 0) {
            if (!NetWork.isNetWorkEnabled(this)) {
                new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                return;
            }
        }

        // A stored coordinate of 0 is read as "no fix yet", so no query is sent.
        if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
            return;
        }

        // A new GeocodeSearch is built for each query, with this activity as the listener that
        // receives onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // PrefsSys keeps coordinates as integer millionths of a degree, e.g. 116397128 / 1000000 =
        // 116.397128.
        double lontitude = (double) PrefsSys.getLon() / 1000000;
        double latitude = (double) PrefsSys.getLat() / 1000000;
        LatLonPoint lp = new LatLonPoint(latitude, lontitude);
        // Asks for the address within 200 of the point, using the AMap coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Both 1000 and 0 count as success; any other code, or a reply without a formatted
        // address, shows the location-failure toast and opens no camera.
        if (rCode == 1000 || rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                Log.i("onRegeocodeSearched", result.getRegeocodeAddress().getFormatAddress());
                mAddress = result.getRegeocodeAddress().getFormatAddress();
                PrefsSys.setLocationAddress(mAddress);

                // When a slot tap started this lookup, the camera for that slot opens as soon as
                // the address arrives, so the user does not have to tap again. This repeats the
                // launch code in onClick with the same request codes 11–13.
                if (checkWhereQuery == 1) {
                    time1 = GpsUtils.getDateTime();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_1" + ".jpg");
                    // destFile was set by the onClick that set checkWhereQuery, so the camera
                    // writes to the shared photo.jpg.
                    Uri imageUri = Uri.fromFile(destFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 11);
                } else if (checkWhereQuery == 2) {
                    time2 = GpsUtils.getDateTime();
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile2 = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_2" + ".jpg");
                    Uri imageUri2 = Uri.fromFile(destFile);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
                    startActivityForResult(intent2, 12);

                } else if (checkWhereQuery == 3) {
                    time3 = GpsUtils.getDateTime();
                    Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile3 = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_3" + ".jpg");
                    Uri imageUri3 = Uri.fromFile(destFile);
                    intent3.putExtra(MediaStore.EXTRA_OUTPUT, imageUri3);
                    startActivityForResult(intent3, 13);
                }
            } else {

                new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
            }
        } else {

            new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after returning from the camera or the full-size viewer. It
        // reloads each slot from PhotoUtil by name "<id>_<n>" and shows the add_photo placeholder
        // where nothing is stored.
        String filename1 = mFormRescueInfo.getId() + "_1";
        String filename2 = mFormRescueInfo.getId() + "_2";
        String filename3 = mFormRescueInfo.getId() + "_3";

        Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmap(filename1, false);
        Bitmap mBitmap2 = PhotoUtil.getInstance().getBitmap(filename2, false);
        Bitmap mBitmap3 = PhotoUtil.getInstance().getBitmap(filename3, false);

        if (mBitmap1 != null) {
            photo1.setImageBitmap(mBitmap1);
        } else {
            photo1.setImageResource((R.drawable.add_photo));
        }
        if (mBitmap2 != null) {

            photo2.setImageBitmap(mBitmap2);
        } else {
            photo2.setImageResource((R.drawable.add_photo));
        }
        if (mBitmap3 != null) {

            photo3.setImageBitmap(mBitmap3);
        } else {
            photo3.setImageResource((R.drawable.add_photo));
        }

    }

    /**
     * Binds the info labels, makes the three photo slots and the submit button clickable through
     * onClick, and leaves the ImageViews without listeners (taps reach the surrounding
     * RelativeLayout).
     */
    private void initView() {
        initBar();
        tv_rescue_num = (TextView) findViewById(R.id.tv_rescue_num);
        tv_car_vin = (TextView) findViewById(R.id.tv_car_vin);
        tv_timestamp = (TextView) findViewById(R.id.tv_timestamp);
        rl_photo1 = (RelativeLayout) findViewById(R.id.rl_photo1);
        rl_photo1.setOnClickListener(this);
        rl_photo2 = (RelativeLayout) findViewById(R.id.rl_photo2);
        rl_photo2.setOnClickListener(this);
        rl_photo3 = (RelativeLayout) findViewById(R.id.rl_photo3);
        rl_photo3.setOnClickListener(this);
        button_add = (Button) findViewById(R.id.button_add);
        button_add.setOnClickListener(this);
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
    }

    private void initBar() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("照片");
        // The back button only finishes the activity, with no result set.
        mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {

            @Override
            public void onClick(View v) {

                PhotoAndUpdownActivity.this.finish();
            }
        });
        mTitle.setRightButtonGone();

    }

    @Override
    public void onClick(View v) {
        // Reset on every click, including submit, so all camera launches share one temporary
        // output file.
        destFile = new File(Constant.FILE_IMAGE_DIR + "photo" + ".jpg");
        switch (v.getId()) {

            // Submit needs at least photo 1; photos 2 and 3 are optional.
            case R.id.button_add:
                String filename_1 = mFormRescueInfo.getId() + "_1";
                String filename_2 = mFormRescueInfo.getId() + "_2";
                String filename_3 = mFormRescueInfo.getId() + "_3";

                Bitmap mBitmap_1 = PhotoUtil.getInstance().getBitmap(filename_1, false);
                PhotoUtil.getInstance().getBitmap(filename_2, false);
                PhotoUtil.getInstance().getBitmap(filename_3, false);

                // With no saved photo 1, submission stops here with a toast asking for the photo
                // of the rescue vehicle beside the broken-down vehicle.
                if (mBitmap_1 == null) {
                    new WarningView().toast(PhotoAndUpdownActivity.this, "请进行救援车与故障车合影");
                    return;
                }

                // Submission needs both location permissions and a stored position, because the
                // distance is computed from PrefsSys coordinates.
                if (!checkLocation()) {
                    if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
                        new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                        return;
                    }

                    // Builds the position-service URL, and httpGetService continues the submit
                    // asynchronously.
                    String url2 = initData();
                    httpGetService(url2);


                }
                break;

            case R.id.rl_photo1:
                // Set before any check so that a geocode started further down knows to open camera
                // request 11 when it completes.
                checkWhereQuery = 1;
                String filename1 = mFormRescueInfo.getId() + "_1";
                Bitmap mBitmap1 = PhotoUtil.getInstance().getBitmap(filename1, false);
                // A slot that already has a photo opens the full-size viewer instead of retaking
                // it, so a stored photo cannot be replaced from this screen.
                if (mBitmap1 != null) {
                    Intent intent = new Intent();
                    intent.setClass(PhotoAndUpdownActivity.this, BigPhotoActivity.class);
                    intent.putExtra("photoFile", filename1);
                    startActivity(intent);
                    return;
                }
                // Only with both permissions granted and a nonzero stored position does the camera
                // path continue.
                if (!checkLocation()) {
                    if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
                        new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                        return;
                    }

                    // Without an address, a geocode is started and the tap returns;
                    // onRegeocodeSearched then opens the camera. Slot 1 checks the network here,
                    // while slots 2 and 3 rely on the same check inside queryAddress, which
                    // applies because checkWhereQuery is nonzero.
                    if (mAddress.length() == 0) {
                        if (!NetWork.isNetWorkEnabled(this)) {
                            new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                            return;
                        }
                        queryAddress();
                        return;
                    }
                    // The capture time is taken at launch, but the stamped time comes later from
                    // the server in GetTimeInformer.
                    time1 = GpsUtils.getDateTime();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_1" + ".jpg");
                    Uri imageUri = Uri.fromFile(destFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 11);
                }
                break;

            case R.id.rl_photo2:
                checkWhereQuery = 2;
                String filename2 = mFormRescueInfo.getId() + "_2";
                Bitmap mBitmap2 = PhotoUtil.getInstance().getBitmap(filename2, false);
                if (mBitmap2 != null) {
                    Intent intent = new Intent();
                    intent.setClass(PhotoAndUpdownActivity.this, BigPhotoActivity.class);
                    intent.putExtra("photoFile", filename2);
                    startActivity(intent);
                    return;
                }

                if (!checkLocation()) {
                    if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
                        new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                        return;
                    }

                    // Same flow as slot 1, using "_2" names and request code 12; slot 3 below uses
                    // "_3" and 13.
                    if (mAddress.length() == 0) {
                        queryAddress();
                        return;
                    }

                    time2 = GpsUtils.getDateTime();
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile2 = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_2" + ".jpg");
                    Uri imageUri2 = Uri.fromFile(destFile);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
                    startActivityForResult(intent2, 12);
                }
                break;

            case R.id.rl_photo3:
                checkWhereQuery = 3;
                String filename3 = mFormRescueInfo.getId() + "_3";
                Bitmap mBitmap3 = PhotoUtil.getInstance().getBitmap(filename3, false);
                if (mBitmap3 != null) {
                    Intent intent = new Intent();
                    intent.setClass(PhotoAndUpdownActivity.this, BigPhotoActivity.class);
                    intent.putExtra("photoFile", filename3);
                    startActivity(intent);
                    return;
                }
                if (!checkLocation()) {
                    if (PrefsSys.getLon() == 0 || PrefsSys.getLat() == 0) {
                        new WarningView().toast(PhotoAndUpdownActivity.this, "获取位置失败，请确认定位开关和网络已开启，请重试");
                        return;
                    }
                    if (mAddress.length() == 0) {
                        queryAddress();
                        return;
                    }

                    time3 = GpsUtils.getDateTime();
                    Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    headFile3 = new File(Constant.FILE_IMAGE_DIR + mFormRescueInfo.getId() + "_3" + ".jpg");
                    Uri imageUri3 = Uri.fromFile(destFile);
                    intent3.putExtra(MediaStore.EXTRA_OUTPUT, imageUri3);
                    startActivityForResult(intent3, 13);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the progress dialog on first use. Later calls only change its message and show it
     * again, so the position query and the submit share one dialog.
     */
    private void showDialog(String title) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), title);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancelling by back calls GetRescueProtocol's stopLogin;
            // setCanceledOnTouchOutside(false) blocks cancelling by tapping outside.
            mProgressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetRescueProtocol.getInstance().stopLogin();
                }
            });

        } else {
            mProgressDialog.setMessage(title);
            mProgressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Every outcome, whether a good reply, bad coordinates, a JSON error or a network error, ends
     * by setting status 2 and sending the rescue record. Only the stored end distance differs.
     */
    private void httpGetService(String url) {
        showDialog("正在查询救援车位置");
        HTTPUtils.get(this, url, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.v("time", response);
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when "lon" or "lat" is missing, which leads
                    // to the catch branch below and a distance of -1.
                    String lon1 = object.getString("lon");
                    String lat1 = object.getString("lat");

                    float lon = GpsUtils.strToFloat(lon1);
                    float lat = GpsUtils.strToFloat(lat1);

                    // Converted to the same millionths-of-a-degree unit as PrefsSys, e.g.
                    // "114.305392" becomes roughly 114305392; a float keeps about seven
                    // significant digits, so the last digits may differ.
                    rescueCarLon = (int) (lon * 1000000);
                    rescueCarLat = (int) (lat * 1000000);

                    // Only a strictly positive longitude and latitude count as a found position;
                    // zero or negative values store -1 as the distance.
                    if (lon > 0 && lat > 0) {
                        dismissDialog();
                        mFormRescueInfo.setStatus(2);
                        int userLat = PrefsSys.getLat();
                        int userLon = PrefsSys.getLon();
                        int rescureCarLat = PhotoAndUpdownActivity.this.rescueCarLat;
                        int rescureCarLon = PhotoAndUpdownActivity.this.rescueCarLon;
                        // Distance from the user's stored position to the rescue vehicle, both in
                        // millionths of a degree, passed as longitude then latitude for each
                        // point.
                        int distance = MathUtils.calcEarthSpace(userLon, userLat, rescureCarLon, rescureCarLat);
                        mFormRescueInfo.setEndDistance(distance);

                        showDialog("正在提交数据");
                        UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new updateRescueInformer());
                    } else {
                        dismissDialog();
                        // -1 marks "rescue vehicle position unknown" in the record that is sent.
                        int distance = -1;
                        mFormRescueInfo.setStatus(2);
                        mFormRescueInfo.setEndDistance(distance);

                        showDialog("正在提交数据");
                        UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new updateRescueInformer());
                    }

                } catch (JSONException e) {
                    // A malformed reply is handled like a missing position: distance -1, and the
                    // record is still submitted.
                    e.printStackTrace();
                    dismissDialog();
                    mFormRescueInfo.setStatus(2);
                    mFormRescueInfo.setEndDistance(-1);

                    showDialog("正在提交数据");
                    UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new updateRescueInformer());
                }
            }

            // A network or HTTP error also still submits the record, with distance -1.
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                int distance = -1;
                mFormRescueInfo.setStatus(2);
                mFormRescueInfo.setEndDistance(distance);

                showDialog("正在提交数据");
                UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new updateRescueInformer());
            }
        });
    }


    /**
     * The base URL comes from the "settings" preference "position_url", with a built-in default.
     * It appends tid = the record's rDno and userflag = its mobile number, e.g.
     * "...GetPositionInfo?tid=A1&userflag=139...".
     */
    private String initData() {
        String rDno = mFormRescueInfo.getrDno();
        String phone = mFormRescueInfo.getMobile();
        String url = getSharedPreferences("settings", MODE_PRIVATE).getString("position_url",
                "http://position-service.example/positionservice/Position.asmx/GetPositionInfo") + "?tid=" + rDno + "&userflag=" + phone;
        Log.v("url is", "" + url);
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("photo", "result code is " + resultCode);
        // A cancelled or failed capture is only logged; the slot keeps whatever it showed before.
        if (resultCode != Activity.RESULT_OK) {
            YXFile.writeLog("result code is " + resultCode);
        } else {

            // The photo is only processed after the server time arrives, so the stamp uses server
            // time rather than the device clock.
            mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在生成照片");
            mGetReservationDialog.setCancelable(true);
            mGetReservationDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetServiceTimeProtocol.getInstance().stopLogin();
                }
            });
            // The request code, result code and intent are passed in because the time reply
            // arrives later, in a separate callback.
            GetServiceTimeProtocol.getInstance().sendQuery(new GetTimeInformer(requestCode, resultCode, data));

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // Drops PhotoUtil's cached bitmaps when the screen goes away.
        PhotoUtil.getInstance().clearCache();
    }

    /**
     * Receives the server time for one camera result and turns the shared photo.jpg into the
     * stored photo for the slot given by the request code: 11, 12 or 13 for "_1", "_2" or "_3".
     */
    private class GetTimeInformer implements Informer {
        /**
         * Copies of the onActivityResult arguments, needed because this callback runs after that
         * method has returned.
         */
        private int requestCode;
        private int resultCode;
        private Intent data;

        public GetTimeInformer(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        /**
         * The time dialog is closed first so that it goes away on every outcome, including
         * failures.
         */
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mGetReservationDialog != null) {
                mGetReservationDialog.cancel();
            }

            // A null result with code 400 is reported as a network failure, and nothing is saved.
            if (obj == null && 400 == result) {
                new WarningView().toast(PhotoAndUpdownActivity.this, "生成照片失败,请确认网络已开启，请重试");
                return;
            }

            // Only result 0 with an rc of 0 produces a photo. A nonzero rc shows the failure
            // toast, and a null reply with result 0 does nothing further.
            if (result == 0) {
                DnGetServiceTimeProtocol loginResult = (DnGetServiceTimeProtocol) obj;
                if (null != loginResult && loginResult.getRc() == 0) {
                    String timestamp = loginResult.getTimestamp();
                    String filename = "";
                    // Adds the upload-table record with the rescue id, sno, slot file name,
                    // current address and server timestamp before the image is processed. A
                    // request code other than 11–13 leaves filename empty and adds no record.
                    if (requestCode == 11) {
                        filename = mFormRescueInfo.getId() + "_1";
                        PhotoUploadDB.getInstance().saveData(mFormRescueInfo.getId(), mFormRescueInfo.getSno(), filename, 0, "", "", 1, "", 0, mAddress, timestamp);
                    } else if (requestCode == 12) {
                        filename = mFormRescueInfo.getId() + "_2";
                        PhotoUploadDB.getInstance().saveData(mFormRescueInfo.getId(), mFormRescueInfo.getSno(), filename, 0, "", "", 1, "", 0, mAddress, timestamp);
                    } else if (requestCode == 13) {
                        filename = mFormRescueInfo.getId() + "_3";
                        PhotoUploadDB.getInstance().saveData(mFormRescueInfo.getId(), mFormRescueInfo.getSno(), filename, 0, "", "", 1, "", 0, mAddress, timestamp);
                    }

                    // Reads the camera's full-size output from the fixed shared path, scaled down
                    // by PhotoUtil; a null bitmap is only logged.
                    Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR + "photo" + ".jpg");
                    if (bitmap == null) {
                        YXFile.writeLog(filename + " bitmap == null");
                    } else {
                        // Rotation in degrees read from the saved file; any nonzero value rotates
                        // the bitmap before it is stamped and saved, e.g. 90 turns a sideways
                        // portrait upright.
                        int degree = CaremaUtil.getBitmapDegree2(Constant.FILE_IMAGE_DIR + "photo" + ".jpg");
                        Log.e("degree2017-8-9", degree + "");

                        mAddress = PrefsSys.getLocationAddress();
                        // The address is re-read from PrefsSys, which the geocode callback fills,
                        // so the stamp uses the latest stored address.
                        if (degree == 0) {
                            mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(bitmap, filename, 60, mAddress, timestamp);
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degree);
                            Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            mBitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(returnBm, filename, 60, mAddress, timestamp);
                        }

                        if (mBitmap == null) {
                            YXFile.writeLog(filename + " getBitmapAndSaveToFile bitmap == null");
                        } else {
                            // Some camera apps also return a content URI for their own copy, which
                            // is deleted; a failed delete is only logged.
                            if (data != null) {
                                Uri uri = data.getData();
                                if (uri != null) {
                                    try {
                                        getContentResolver().delete(uri, null, null);//删除系统默认保存的图片
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("singlephotoactivity", e.toString());
                                    }
                                }

                            }

                            // Shows the new photo in its slot at once; resultCode is always
                            // RESULT_OK here because onActivityResult only queries on success.
                            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                                photo1.setImageBitmap(mBitmap);
                            } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                                photo2.setImageBitmap(mBitmap);
                            } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                                photo3.setImageBitmap(mBitmap);
                            }
                        }
                    }

                } else if (null != loginResult) {
                    new WarningView().toast(PhotoAndUpdownActivity.this, "生成照片失败,请确认网络已开启，请重试");
                    return;
                }
            } else {
                new WarningView().toast(PhotoAndUpdownActivity.this, "生成照片失败,请确认网络已开启，请重试");

            }
        }
    }

    /**
     * Handles the reply to the rescue-record update sent by httpGetService, and closes the shared
     * progress dialog on every path.
     */
    private class updateRescueInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            dismissDialog();
            // A null result with code 400 is a transport failure; WarningView shows a message for
            // that code.
            if (null == obj && 400 == result) {
                new WarningView().toast(PhotoAndUpdownActivity.this, result, null);
                return;
            }

            if (result == 0) {
                DnAck loginResult = (DnAck) obj;
                if (null != loginResult && loginResult.getRc() == 0) {

                    // For each slot with a nonzero stored photo size, every FormPhotoUpload row
                    // with that photo name gets isfinish = 1, marking it ready for the upload
                    // service.
                    if (PhotoUtil.getInstance().getPhotoSize(mFormRescueInfo.getId() + "_1") > 0) {
                        ContentValues values = new ContentValues();
                        values.put("isfinish", 1);
                        DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ?", mFormRescueInfo.getId() + "_1");
                    }
                    if (PhotoUtil.getInstance().getPhotoSize(mFormRescueInfo.getId() + "_2") > 0) {
                        ContentValues values = new ContentValues();
                        values.put("isfinish", 1);
                        DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ? ", mFormRescueInfo.getId() + "_2");
                    }
                    if (PhotoUtil.getInstance().getPhotoSize(mFormRescueInfo.getId() + "_3") > 0) {
                        ContentValues values = new ContentValues();
                        values.put("isfinish", 1);
                        DataSupport.updateAll(FormPhotoUpload.class, values, "photoname = ?", mFormRescueInfo.getId() + "_3");
                    }

                    DataSupport.findAll(FormPhotoUpload.class);
                    /* 启动照片上传服务 */
                    Intent servicePhoto = new Intent();
                    servicePhoto.setClass(PhotoAndUpdownActivity.this, UploadPhotoService.class);
                    startService(servicePhoto);

                    Intent intent1 = new Intent();
                    intent1.setClass(PhotoAndUpdownActivity.this, RescueStateDetailActivity.class);
                    intent1.putExtra("RescueInfo", mFormRescueInfo);
                    // Returns result code 11 with the updated rescue record (status 2 and end
                    // distance) to the caller, then closes this screen.
                    PhotoAndUpdownActivity.this.setResult(11, intent1);
                    finish();

                } else {
                    new WarningView().toast(PhotoAndUpdownActivity.this, loginResult.getRc(), loginResult.getErrMsg());

                }
            } else {
                new WarningView().toast(PhotoAndUpdownActivity.this, result, null);
            }

        }

    }
}
