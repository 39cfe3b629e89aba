/*
 * Shows one service station's details: name, address, grade stars, distance from the last stored
 * position, a photo, and two tabs that switch between a map fragment and an environment-photo
 * fragment. onCreate renders the station passed in the intent extra at once, then asks
 * GetAppServerPointProtocol for the same station by oid. SearchStationInformer replaces
 * mCuttntStation with the first returned item and calls initData again. The photo bitmap is filled
 * by an async callback, and that bitmap later decides whether tapping the photo opens
 * BigImageActivity.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.map.utils.AMapTools;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.map.utils.MathUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.dfcamera.AsyncImageLoader;
import com.raltaro.jcenterprise.locationservice.GpsCorrect;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.HalfRatingBar;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;

public class ServiceStationDetailActivity extends Activity implements View.OnClickListener {

    private CommonTitleView mTitle;
    private AMapTools mAMapTools;

    private MyRatingBar mRateRatingBar;
    private HalfRatingBar mRecommendRatingBar;
    private TextView mTvName, mTvMileage, mTvAddress;
    private Button mBtnServiceStationMap, mBtnServiceStationEnv;
    private ImageView mIvNavi, mIvPhone;
    private ImageView mIvStationPicture;

    private FragmentManager fragmentManager;
    private ServiceStationFragment mServiceStationFragment;
    private ServiceStationEnvFragment mServiceStationEnvFragment;
    /**
     * Set only by the showStationImage callback and null until it runs, or when PhotoUtil returns
     * no bitmap; the photo branch of onClick checks it.
     */
    private Bitmap bitmap;
    /**
     * onCreate overwrites this empty item with the intent extra, and a successful server reply
     * overwrites it again; every view is rendered from whichever object it holds at that moment.
     */
    private ServerStationItem mCuttntStation = new ServerStationItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are not restored after a rebuild: they would lack the station, and
        // initData adds new ones with it.
        super.onCreate(null);
        setContentView(R.layout.activity_service_station_detail);
        initTitle();
        bindViews();
        // The station arrives serialized under "serviceStation" and is shown right away, so the
        // screen is filled before the oid query below replies.
        mCuttntStation =(ServerStationItem)getIntent().getSerializableExtra("serviceStation");
        initData();
        queryServiceStation();
    }

    private void queryServiceStation() {
        // -1 stands for a missing "serviceStationOid" extra; in that case no request is sent and
        // only a failure toast appears.
        long oid = getIntent().getLongExtra("serviceStationOid", -1);
        if (oid != -1) {
            GetAppServerPointProtocol.getInstance().getAppServerPointByOid(oid,
                    new SearchStationInformer());
        } else {
            new WarningView().toast(this, "查询失败");
        }

    }

    private void initTitle() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("服务站详情");
        mTitle.setLeftButton(getResources().getString(R.string.back),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Clears both tab buttons so that only one is marked selected once the tab click sets its own
     * button.
     */
    private void setSelected() {
        mBtnServiceStationMap.setSelected(false);
        mBtnServiceStationEnv.setSelected(false);
    }

    private void bindViews() {
        mRecommendRatingBar = (HalfRatingBar) findViewById(R.id.ratingBar_grade);
        mRateRatingBar = (MyRatingBar) findViewById(R.id.ratingBar_grade1);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMileage = (TextView) findViewById(R.id.tv_mileage);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mIvStationPicture = (ImageView) findViewById(R.id.iv1);
        mBtnServiceStationMap = (Button) findViewById(R.id.btn_service_station_map);
        mBtnServiceStationEnv = (Button) findViewById(R.id.btn_service_station_env);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvNavi = (ImageView) findViewById(R.id.im_navi);

        mBtnServiceStationMap.setOnClickListener(this);
        mBtnServiceStationEnv.setOnClickListener(this);
        mIvNavi.setOnClickListener(this);
        mIvPhone.setOnClickListener(this);
        mRateRatingBar.setOnClickListener(this);
        mIvStationPicture.setOnClickListener(this);

        // Starts editable so the user can pick stars; the rating branch of onClick makes it
        // indicator-only after one submission.
        mRateRatingBar.setIsIndicator(false);
    }

    /**
     * Called from onCreate and again on each successful reply. The final performClick goes through
     * onClick and shows the map tab: it creates ServiceStationFragment with the current station
     * the first time, and later only shows the fragment it already has.
     */
    private void initData() {
        mTvName.setText(mCuttntStation.getName());
        mTvAddress.setText(mCuttntStation.getAddress());
        mRecommendRatingBar.setStar((float) mCuttntStation.getGrade());
        calculateAppToStation();
        showStationImage();
        mBtnServiceStationMap.performClick();
    }

    private void showStationImage() {
        // The name without ".jpg" is the cache key given to AsyncImageLoader and later to
        // PhotoUtil, while the request URL is the base URL plus the unmodified name; e.g. "a1.jpg"
        // gives key "a1".
        String stationImageName = mCuttntStation.getStationImageName().replace(".jpg", "");
       AsyncImageLoader.loadDrawable(mCuttntStation.getUrl()+mCuttntStation.getStationImageName(),
               stationImageName, new AsyncImageLoader.ImageCallback(){

                   @Override
                   public void imageLoaded(String imageId) {
                       bitmap = PhotoUtil.getInstance().getBitmap(stationImageName);
                       if(bitmap==null){
                           mIvStationPicture.setImageResource(R.drawable.image_default_camera);//显示默认图片
                       }else{
                           mIvStationPicture.setImageBitmap(bitmap);
                       }

                   }
               });
    }

    /**
     * Coordinates are integer millionths of a degree, and 0 in either one means no position, shown
     * as "--km". The station point goes through GpsUtils.WorldToMars and back to millionths so it
     * can be measured against the last position kept in PrefsSys. For example, lat 30500000 is
     * 30.5 degrees.
     */
    private void calculateAppToStation() {
        if (!(mCuttntStation.getLon() != 0 && mCuttntStation.getLat() != 0)) {
            mTvMileage.setText("--km");
            return;
        }
        int lat = mCuttntStation.getLat();
        int lon = mCuttntStation.getLon();

        LatLonPoint endPoint = new LatLonPoint(lat / 1000000.0, lon / 1000000.0);
        PointDouble pd =
                GpsUtils.WorldToMars(endPoint.getLatitude(), endPoint.getLongitude());

        lon = (int) (pd.lon * 1000000);
        lat = (int) (pd.lat * 1000000);
        int distance = 0;
        int lastLon = PrefsSys.getLon();
        int lastLat = PrefsSys.getLat();
        distance = MathUtils.calcEarthSpace(lastLon, lastLat, lon, lat);
        //计算路程
        if (distance < 1000) {
            mTvMileage.setText(distance + "m");
        } else {
            mTvMileage.setText(GpsUtils.div(distance, 1000.0, 2) + "km");
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is started on every click and committed at the end. Clicks that are not
        // tab buttons commit it empty. The navi branch returns before the commit. The station
        // reply clicks the map tab too, and it may come after the state is saved, so the commit
        // allows state loss.
        fragmentManager = getFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            // The photo opens BigImageActivity only once the async load has produced a bitmap; a
            // tap before that makes the picture unclickable, and nothing here makes it clickable
            // again.
            case R.id.iv1:
                if (bitmap == null) {
                    mIvStationPicture.setClickable(false);
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("imageView",
                            mCuttntStation.getUrl() + mCuttntStation.getStationImageName());

                    intent1.setClass(this, BigImageActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.im_navi: // 导航
                // Same zero check as calculateAppToStation; returning here skips the commit, and
                // nothing was added to the transaction.
                if (!(mCuttntStation.getLat() != 0 && mCuttntStation.getLon() != 0)) {
                    new WarningView().toast(this, "该服务站没有上报位置");
                    return;
                }
                mAMapTools = new AMapTools(this);
                double centerLat = (double) mCuttntStation.getLat() / 1000000.0;
                double centerLon = (double) mCuttntStation.getLon() / 1000000.0;
                double[] destLatLon = new double[2];
                // Input is latitude then longitude in degrees, and the two outputs are passed to
                // useAmapNavi in array order.
                GpsCorrect.transform(centerLat, centerLon,destLatLon);
                mAMapTools.useAmapNavi(destLatLon[0], destLatLon[1]);
                break;
            case R.id.iv_phone: // 电话
                // ACTION_DIAL only fills the dialer with the number from getMobiles(); the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mCuttntStation.getMobiles().toString());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.ratingBar_grade1:
                // Only a logged-in user can rate. After one rating the bar becomes indicator-only
                // and unclickable, so it can't be changed again on this screen.
                if (PrefsSys.getUserIslogin()) {
                    mRateRatingBar.getStarRating();
                    new WarningView().toast(this, "评价成功");

                    mRateRatingBar.setIsIndicator(true);
                    mRateRatingBar.setClickable(false);
                } else {
                    new WarningView().toast(this, "请先登录");
                }
                break;
            case R.id.btn_service_station_map:
                // Hides the other tab first, then adds this tab's fragment on first use or shows
                // the one kept in the field; the environment branch below mirrors this.
                if (mServiceStationEnvFragment != null) {
                    fTransaction.hide(mServiceStationEnvFragment);
                }
                setSelected();
                mBtnServiceStationMap.setSelected(true);
                if (mServiceStationFragment == null) {
                    mServiceStationFragment = new ServiceStationFragment(mCuttntStation);
                    fTransaction.add(R.id.ly_content, mServiceStationFragment);
                } else {
                    fTransaction.show(mServiceStationFragment);
                }
                break;
            case R.id.btn_service_station_env:
                if (mServiceStationFragment != null) {
                    fTransaction.hide(mServiceStationFragment);
                }
                setSelected();
                mBtnServiceStationEnv.setSelected(true);
                if (mServiceStationEnvFragment == null) {
                    mServiceStationEnvFragment = new ServiceStationEnvFragment(mCuttntStation);
                    fTransaction.add(R.id.ly_content, mServiceStationEnvFragment);
                } else {
                    fTransaction.show(mServiceStationEnvFragment);
                }
                break;

            default:
                break;
        }
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class SearchStationInformer implements Informer {
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // With a null obj the ack code is shown. The checks below still run, and with ack 0
            // the null cast matches neither branch, so nothing more happens.
            if (obj == null) {
                new WarningView().toast(ServiceStationDetailActivity.this, ack, null);
            }
            // ack 0 means the request went through and rc 0 means the server accepted it. Only
            // then, and with a non-empty list, does the first item replace the current station and
            // the screen get rendered again; an empty list leaves the intent's station on screen.
            if(ack == 0){
                DnGetAppServerPointProtocol remoteHelp = (DnGetAppServerPointProtocol) obj;
                if (remoteHelp != null && remoteHelp.getRc() == 0) {
                    ArrayList<ServerStationItem> itemList = remoteHelp.getItemList();
                    if (itemList != null && itemList.size() > 0) {
                        mCuttntStation = itemList.get(0);
                        initData();
                    }
                } else if (remoteHelp != null) {
                    new WarningView().toast(ServiceStationDetailActivity.this, remoteHelp.getRc(),
                            remoteHelp.getErrMsg());
                }
            }else{
                new WarningView().toast(ServiceStationDetailActivity.this, ack, null);
            }

        }
    }
}
