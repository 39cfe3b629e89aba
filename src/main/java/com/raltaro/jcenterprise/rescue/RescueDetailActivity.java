/*
 * Shows one rescue case passed in through the intent, draws a screen that depends on its status
 * and pay type, and lets the user act on it. onCreate reads the case and calls initView to build
 * the screen. When the case has a value in getrDno() and is early enough in its flow, it polls a
 * position service every 20 seconds. Each reply sets the route start point and starts an AMap
 * drive route search, whose callback fills the distance and arrival-time views. The button
 * handlers send arrival confirmation, cancellation or a new address through UpdateRescueProtocol.
 * They share one progress dialog and change mFormRescueInfo in place. The polling timer is stopped
 * in onStop and onDestroy and restarted in onResume.
 */
package com.raltaro.jcenterprise.rescue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.timer.Timer;
import com.raltaro.framework.timer.TimerListener;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.framework.utils.AMapUtil;
import com.raltaro.jcenterprise.Guide2Activity;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormUserFeedBackReply;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, route-search and geocode listener, so AMap results arrive in the
 * same object that holds the case state and the views they update.
 */
public class RescueDetailActivity extends Activity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {

	private Button btn_submit;
	private CommonTitleView mTitle;
	private TextView tv_fee_type, tv_address;
	private RelativeLayout rl_rescue_car_address, rl_rescue_distance, rl_rescue_time,
            rl_rescue_car, rl_rescue_person, rl_rescue_phone, rl_fee_type, rl_agree_time,
            rl_depart_time, rl_state_process;
	private TextView tv_rescue_num, tv_rescue_distance, tv_rescue_time,
            tv_notice, tv_agree_time, tv_depart_time, tv_cancel_rescue, tv_vin_title;

	private ImageView iv_arrow_check, iv_circle_check, iv_arrow_depart,
			iv_circle_depart, iv_arrow_arrival, iv_circle_arrival,
			iv_arrow_finish, iv_circle_finish, iv_arrow_rate, iv_circle_rate,
            iv_call, mChangeAddressImageView, mIvCallRescue;
	/**
	 * The case taken from the "RescueInfo" extra. Every status branch, every update request and
	 * every rating launch reads it, and the handlers write status, approve status, position and
	 * address into it before sending.
	 */
	private FormRescueInfo mFormRescueInfo;

	/**
	 * Set from the "fromMyRescue" extra. When false, the status 1, 2 and 4 branches of initView
	 * check the stored feedback reply list before they enable the submit button.
	 */
	private boolean isNew;
	private GeocodeSearch geocoderSearch;

	private TextView tv_distance_above;
	private TextView tv_over_time;
	/**
	 * Created only when polling starts and null otherwise, which is why every lifecycle method
	 * checks it for null.
	 */
	private Timer mTimer;

	private LatLonPoint mStartPoint = null; // 起点
	private LatLonPoint mEndPoint = null;// 终点
	/**
	 * Built together with mEndPoint in setDesPoint. searchRouteResult requires mEndPoint to be
	 * non-null, so it never reaches this field before it exists.
	 */
	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;
	private final int ROUTE_TYPE_DRIVE = 2;
	private List<FormUserFeedBackReply> userFeedBackReplyList = new ArrayList<>();
    /**
     * Read from the "status" byte extra, defaulting to 0. The status 1, 2 and 4 branches compare
     * it with the case's current status to decide whether the submit button is enabled.
     */
    private byte intentStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue_detail);
		// Loaded before initView, because the status branches of initView loop over this list.
		userFeedBackReplyList = UserFeedBackReplyDB.getInstance().getUserFeedBackReplyList();

		isNew = getIntent().getBooleanExtra("fromMyRescue", false);
		intentStatus = getIntent().getByteExtra("status", (byte)0);
		// The intent must carry a serializable "RescueInfo" extra, since the following lines call
		// methods on it directly.
		mFormRescueInfo = (FormRescueInfo) getIntent().getSerializableExtra(
				"RescueInfo");
		// The views are bound before the lookup below, so tv_rescue_num already exists when the
		// asynchronous callback writes to it.
		initView();
		//如果没有案例号就查询
		if (mFormRescueInfo.getSno().length() == 0) {
			// Asks the server for this case by id together with the logged-in user type, login oid
			// and user id. The user id is parsed with Integer.parseInt, so a non-numeric stored id
			// throws here.
			GetRescueProtocol.getInstance().getRescue(mFormRescueInfo.getId(),
					PrefsSys.getUserType(),
					PrefsSys.getLoginOid(),
					Integer.parseInt(PrefsSys.getUserId()), // 用户ID
					"", 
					"",
					"", new Informer() {

				@Override
				public void informer(int result, AppType obj) throws IOException {
					// Skips the reply only when obj is null and result is 400 together. Otherwise
					// the case is updated only when result is 0, rc is 0 and the list is not
					// empty.
					if (obj != null || 400 != result) {
						if (result == 0) {
							DnGetResuceAck loginResult = (DnGetResuceAck) obj;
							if (loginResult != null
									&& loginResult.getRc() == 0) {
								ArrayList<FormRescueInfo> array = loginResult.getRescues();
								if (array.size() > 0) {
									// Only the first returned case is used. Its sno is copied into
									// the local case, and the label is written again from getVin1.
									FormRescueInfo form = array.get(0);
									mFormRescueInfo.setSno(form.getSno());
									tv_rescue_num.setText(mFormRescueInfo.getVin1());
								}

							}
						}
					}
				}
			});
		}
		// getrDno() becomes the tid of the position request. Without it there is nothing to poll,
		// so no route is computed.
		if (mFormRescueInfo.getrDno().length() > 0) {

			int status = mFormRescueInfo.getStatus();
			int payType = mFormRescueInfo.getPayType();
			// For example, status 3, 7 or 8 returns at once, and so does status 2 with payType 0.
			// Status 2 with payType 1 goes on to polling, as do statuses 0 and 1.
			if (status >= 3 || (payType == 0 && status >= 2)) {
				return;
			}
			// Runs before the first request so that mEndPoint and mRouteSearch exist when a
			// position reply arrives.
			setDesPoint();
			final String url = initData();
			{
				if ((mFormRescueInfo.getStatus() == 4 || mFormRescueInfo
						.getStatus() == 5)) {

				} else {
					// The first fetch is sent immediately, and the timer below repeats it every
					// 20000 ms with the same URL.
					httpGetService(url);
					mTimer = new Timer(new TimerListener() {

						@Override
						public void onPeriod(Object obj) {
							Log.v("time", "time is up");
							httpGetService(url);
						}
					});
					// onResume restarts the timer with the same 20000.
					mTimer.start(20000);
				}
			}
		}
	}
	
	/**
	 * Builds the position query URL from the "position_url" setting plus the device number and the
	 * case mobile. For example, a base B with rDno "123" and mobile "555" gives
	 * B?tid=123&userflag=555.
	 */
	private String initData() {
		final String tid = mFormRescueInfo.getrDno();
		final String phone = mFormRescueInfo.getMobile();
		
		// The position service's address is a setting (like the server's, "server_url"), whose
		// default is the address the code names.
		String sb = getSharedPreferences("settings", MODE_PRIVATE).getString("position_url",
				"http://tracking.example/positionservice/Position.asmx/GetPositionInfo");
		String tmp = "";
		StringBuilder url = new StringBuilder(sb);
		tmp = String.format("?tid=%s&userflag=%s", tid, phone);
		url.append(tmp);
		String url1 = url.toString();
		Log.v("url is", url1);
		return url1;
	}

	/**获取救援车位置并规划路线
	 * @param url
	 */
	private void httpGetService(final String url) {
		
		// Fetches the rescue vehicle position with Volley. The reply must be a JSON object with
		// "lon" and "lat" string fields.
		HTTPUtils.get(RescueDetailActivity.this, url, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				
					JSONObject msg;
					try {
						Log.v("time", response);
						msg = new JSONObject(response);
						String lonStr = msg.getString("lon");
						String latStr = msg.getString("lat");
						float lon = GpsUtils.strToFloat(lonStr);
						float lat = GpsUtils.strToFloat(latStr);
						// A non-positive longitude or latitude discards the reply. The previous
						// start point and the distance and time already shown are kept. For
						// example, "lon":"0" ends here.
						if (lon <= 0 || lat <= 0) {
							return;
						}
						// LatLonPoint takes latitude first, then longitude.
						mStartPoint = new LatLonPoint(lat, lon);
						searchRouteResult(ROUTE_TYPE_DRIVE, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			// Left empty, so network errors produce no message and polling simply continues.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
	}

	/**
	 * The case stores coordinates as integer microdegrees, so 30500000 becomes 30.5. They pass
	 * through GpsUtils.WorldToMars before becoming the route end point. onRegeocodeSearched
	 * applies MarsToWorld in the reverse direction before it stores a position.
	 */
	private void setDesPoint() {
		int lon = mFormRescueInfo.getLon(); // 经度
		int lat = mFormRescueInfo.getLat(); // 纬度
		PointDouble pd = GpsUtils.WorldToMars(lat / 1e6, lon / 1e6);
		mEndPoint = new LatLonPoint(pd.lat, pd.lon);
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	/**
	 * Binds all views and fills the fields that do not depend on status. Then exactly one branch
	 * per status value sets the button text, style and enabled state, the visible rows and how
	 * many timeline steps are drawn red.
	 */
	private void initView() {
		initActionBar();
		mIvCallRescue = (ImageView) findViewById(R.id.iv_call_phone2);
		tv_vin_title = (TextView) findViewById(R.id.textView1);
		tv_cancel_rescue = (TextView) findViewById(R.id.tv_cancel_rescue);
		rl_state_process = (RelativeLayout) findViewById(R.id.rl_state_process);
		tv_over_time = (TextView) this.findViewById(R.id.textView17);
		rl_agree_time = (RelativeLayout) findViewById(R.id.rl_agree_time);
		rl_depart_time = (RelativeLayout) findViewById(R.id.rl_depart_time);
		tv_agree_time = (TextView) findViewById(R.id.tv_agree_time);
		tv_depart_time = (TextView) findViewById(R.id.tv_depart_time);
		iv_call = (ImageView) findViewById(R.id.imageView2);
		int status = mFormRescueInfo.getStatus();
		int payType = mFormRescueInfo.getPayType();
		tv_distance_above = (TextView) findViewById(R.id.tv_distance_above);
		tv_rescue_num = (TextView) findViewById(R.id.tv_rescue_num);
		tv_rescue_num.setText(mFormRescueInfo.getVin1());
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mFormRescueInfo.getUname());
		TextView tv_car_mileage = (TextView) findViewById(R.id.tv_car_mileage);
		tv_car_mileage.setText(mFormRescueInfo.getMobile());
		TextView tv_service_station = (TextView) findViewById(R.id.tv_service_station);
		tv_service_station.setText(mFormRescueInfo.getOname());
		tv_rescue_time = (TextView) findViewById(R.id.tv_rescue_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_notice = (TextView) findViewById(R.id.tv_service_station_phone);

		tv_notice.setText(mFormRescueInfo.getMobiles());

		btn_submit = (Button) findViewById(R.id.btnSubmit);
        rl_fee_type = (RelativeLayout) findViewById(R.id.rl_fee_type);
		rl_rescue_car = (RelativeLayout) findViewById(R.id.rl_rescue_car);
		rl_rescue_person = (RelativeLayout) findViewById(R.id.rl_rescue_person);
		rl_rescue_phone = (RelativeLayout) findViewById(R.id.rl_rescue_phone);
		rl_rescue_car_address = (RelativeLayout) findViewById(R.id.rl_rescue_car_address);
		rl_rescue_distance = (RelativeLayout) findViewById(R.id.rl_rescue_distance);
		rl_rescue_time = (RelativeLayout) findViewById(R.id.rl_rescue_time);
		iv_arrow_check = (ImageView) findViewById(R.id.iv_arrow_check); // 已受理
		iv_circle_check = (ImageView) findViewById(R.id.iv_circle_check);// 已受理
		iv_arrow_depart = (ImageView) findViewById(R.id.iv_arrow_depart);// 已发车
		iv_circle_depart = (ImageView) findViewById(R.id.iv_circle_depart);// 已发车
		iv_arrow_arrival = (ImageView) findViewById(R.id.iv_arrow_arrival);// 已到达
		iv_circle_arrival = (ImageView) findViewById(R.id.iv_circle_arrival);// 已到达
		iv_arrow_finish = (ImageView) findViewById(R.id.iv_arrow_finish); // 已完成
		iv_circle_finish = (ImageView) findViewById(R.id.iv_circle_finish);// 已完成
		iv_arrow_rate = (ImageView) findViewById(R.id.iv_arrow_rate); // 已评价
		iv_circle_rate = (ImageView) findViewById(R.id.iv_circle_rate);// 已评价
		tv_fee_type = (TextView) findViewById(R.id.tv_fee_type);
		tv_rescue_distance = (TextView) findViewById(R.id.tv_rescue_distance);
		mChangeAddressImageView = (ImageView) findViewById(com.milarix.lib.R.id.imageView1);
		tv_address.setText(mFormRescueInfo.getAddr());

		// Fills the rescue vehicle fields for every positive status, including 7 and 8, whose
		// branches then hide those rows.
		if (status > 0) {
			tv_fee_type.setText(payType == 1 ? "厂家付费" : "用户付费");
			TextView tv_rescue_car = (TextView) findViewById(R.id.tv_rescue_car);
			tv_rescue_car.setText(mFormRescueInfo.getrLpn());
			TextView tv_rescue_person = (TextView) findViewById(R.id.tv_rescue_person);
			tv_rescue_person.setText(mFormRescueInfo.getrUname() + "    "
					+ mFormRescueInfo.getrMobile());
			TextView tv_rescue_phone = (TextView) findViewById(R.id.tv_rescue_phone);
			tv_rescue_phone.setText(mFormRescueInfo.getrUname1() + "    "
					+ mFormRescueInfo.getrMobile1());
			// When both the name and the mobile are empty strings, the concatenation is exactly
			// four spaces, so the second call icon is hidden. For example, "" + "    " + "" gives
			// "    ".
			if(tv_rescue_phone.getText().toString().equals("    ")){
				mIvCallRescue.setVisibility(View.INVISIBLE);
			}
			if(mFormRescueInfo.getMobiles()==null || mFormRescueInfo.getMobiles().equals("")){
				iv_call.setVisibility(View.INVISIBLE);
			}
		}
		// Status 0: the button shows that the request was submitted and is waiting for acceptance.
		// All rescue detail rows are hidden.
		if (status == 0) {
			btn_submit.setText("救援请求已提交,等待受理");
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			rl_fee_type.setVisibility(View.INVISIBLE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_rescue_phone.setVisibility(View.INVISIBLE);
			rl_rescue_car_address.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
		} else if (status == 1) {
			// With payType 0, status 1 shows a disabled "departed" button. Only payType 1 offers
			// the arrival confirmation that btnSubmit sends.
			if (payType == 0) {
				btn_submit.setText("救援车已发车");
				btn_submit.setBackgroundResource(R.drawable.bg_unpress);
				btn_submit.setTextColor(getResources().getColor(R.color.red));
				btn_submit.setEnabled(false);	
			} else {
				// Every stored reply whose uid equals the case id sets the button the same way,
				// because the inputs do not change with i. The button is enabled only when
				// intentStatus equals the current status and approveStatus is 0. If no reply
				// matches, the button keeps its layout defaults.
				if(!isNew){
					for(int i =0 ;i<userFeedBackReplyList.size();i++){
						long id =mFormRescueInfo.getId();
						int currentStatus = mFormRescueInfo.getStatus();
						long uid = userFeedBackReplyList.get(i).getUid();
						if(uid==id){

							if(intentStatus==currentStatus){
								if (mFormRescueInfo.getApproveStatus() == 1) {
									btn_submit.setText("救援车已到达故障地");
									btn_submit
											.setBackgroundResource(R.drawable.bg_unpress);
									btn_submit.setTextColor(getResources().getColor(
											R.color.red));
									btn_submit.setEnabled(false);
								} else if (mFormRescueInfo.getApproveStatus() == 0) {
									btn_submit.setText("救援车已到达故障地");
									btn_submit.setBackgroundResource(R.drawable.rule_bg2);
									btn_submit.setEnabled(true);
								}
							}else{
								btn_submit.setText("救援车已到达故障地");
								btn_submit
										.setBackgroundResource(R.drawable.bg_unpress);
								btn_submit.setTextColor(getResources().getColor(
										R.color.red));
								btn_submit.setEnabled(false);
							}


						}
					}
				}else {
					// When opened as new, approveStatus 1 shows a disabled "waiting for the
					// service station user to confirm arrival" button, and approveStatus 0 enables
					// confirmation.
					if (mFormRescueInfo.getApproveStatus() == 1) {
						btn_submit.setText("等待服务站用户确认到达");
						btn_submit
								.setBackgroundResource(R.drawable.bg_unpress);
						btn_submit.setTextColor(getResources().getColor(
								R.color.red));
						btn_submit.setEnabled(false);
					} else if (mFormRescueInfo.getApproveStatus() == 0) {
						btn_submit.setText("救援车已到达故障地");
						btn_submit.setBackgroundResource(R.drawable.rule_bg2);
						btn_submit.setEnabled(true);
					}
				}
			}
			// Status 1 marks the first two timeline steps, accepted and departed, in red.
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
		}else if (status == 7) {
			// Status 7 shows the accept time and a departure time 25 minutes later, computed as
			// 25*60*1000 = 1500000 ms. It shows the waiting-for-departure text and hides the
			// detail rows.
			rl_agree_time.setVisibility(View.VISIBLE);
			rl_depart_time.setVisibility(View.VISIBLE);
			tv_agree_time.setText(mFormRescueInfo.getReceiveTime());
			tv_depart_time.setText(GpsUtils.getNextSecond(mFormRescueInfo.getReceiveTime(), 25*60*1000));  
			btn_submit.setText("救援请求已受理,等待发车");
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			rl_fee_type.setVisibility(View.INVISIBLE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_rescue_phone.setVisibility(View.INVISIBLE);
			rl_rescue_car_address.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
		}else if (status == 8) {
			// Status 8 draws the same screen as status 7.
			rl_agree_time.setVisibility(View.VISIBLE);
			rl_depart_time.setVisibility(View.VISIBLE);
			tv_agree_time.setText(mFormRescueInfo.getReceiveTime());
			tv_depart_time.setText(GpsUtils.getNextSecond(mFormRescueInfo.getReceiveTime(), 25*60*1000));  
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			btn_submit.setText("救援请求已受理，等待发车");
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			rl_fee_type.setVisibility(View.INVISIBLE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_rescue_phone.setVisibility(View.INVISIBLE);
			rl_rescue_car_address.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
		} else if (status == 2) {
			// For status 2, payType 0 shows a finished arrival with the distance and time cleared.
			// payType 1 runs the same confirmation choice as status 1, except that a mismatched
			// intentStatus keeps the arrival text.
			if (payType == 0) {
				btn_submit.setText("救援车已到达");
				btn_submit.setBackgroundResource(R.drawable.bg_unpress);
				btn_submit.setTextColor(getResources().getColor(R.color.red));
				iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
				mChangeAddressImageView.setVisibility(View.INVISIBLE);
				iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
				iv_circle_check.setImageResource(R.drawable.iv_red_circle);
				tv_rescue_distance.setText("");
				tv_rescue_time.setText("");
			} else{
				btn_submit.setText("救援车已到达故障地");
				if(!isNew){
					for(int i =0 ;i<userFeedBackReplyList.size();i++){
						long id =mFormRescueInfo.getId();
						int currentStatus = mFormRescueInfo.getStatus();
						long uid = userFeedBackReplyList.get(i).getUid();
						userFeedBackReplyList.get(i).getIsOwner();
						if(uid==id){
							if(intentStatus==currentStatus){
								if (mFormRescueInfo.getApproveStatus() == 1) {
									btn_submit.setText("救援车已到达故障地");
									btn_submit
											.setBackgroundResource(R.drawable.bg_unpress);
									btn_submit.setTextColor(getResources().getColor(
											R.color.red));
									btn_submit.setEnabled(false);
								} else if (mFormRescueInfo.getApproveStatus() == 0) {
									btn_submit.setText("救援车已到达故障地");
									btn_submit.setBackgroundResource(R.drawable.rule_bg2);
									btn_submit.setEnabled(true);
								}
							}else{
								btn_submit
										.setBackgroundResource(R.drawable.bg_unpress);
								btn_submit.setTextColor(getResources().getColor(
										R.color.red));
								btn_submit.setEnabled(false);
							}


						}
					}
				}else{
					if (mFormRescueInfo.getApproveStatus() == 1) {
						btn_submit.setText("救援车已到达故障地");
						btn_submit.setBackgroundResource(R.drawable.bg_unpress);
						btn_submit.setTextColor(getResources().getColor(
								R.color.red));
						btn_submit.setEnabled(false);
					} else if (mFormRescueInfo.getApproveStatus() == 0) {
						btn_submit.setText("救援车已到达故障地");
						btn_submit.setBackgroundResource(R.drawable.rule_bg2);
						btn_submit.setEnabled(true);
					}
				}
			}
			// For status 2, distance and time are hidden whatever the pay type, and the first
			// three timeline steps are drawn red.
			tv_distance_above.setVisibility(View.INVISIBLE);
			tv_rescue_distance.setVisibility(View.INVISIBLE);
			tv_rescue_time.setVisibility(View.INVISIBLE);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			mChangeAddressImageView.setVisibility(View.INVISIBLE);
		}else if (status == 3) {
			// Status 3 shows the vehicle as arrived. btnSubmit has no branch for status 3, so
			// tapping the button does nothing.
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			btn_submit.setText("救援车已到达");
			mChangeAddressImageView.setVisibility(View.INVISIBLE);
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			tv_rescue_distance.setText("");
			tv_rescue_time.setText("");
		} else if (status == 4) {
			// For status 4, a non-new case enables rating only when intentStatus matches the
			// current status. A new case leaves the button in its layout state.
			if(!isNew){
				for(int i =0 ;i<userFeedBackReplyList.size();i++){
					long id =mFormRescueInfo.getId();
					int currentStatus = mFormRescueInfo.getStatus();
					long uid = userFeedBackReplyList.get(i).getUid();
                    userFeedBackReplyList.get(i).getIsOwner();
					if(uid==id){
						if(intentStatus==currentStatus){
							btn_submit.setBackgroundResource(R.drawable.rule_bg2);
							btn_submit.setEnabled(true);
						}else{
							btn_submit
									.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit.setTextColor(getResources().getColor(
									R.color.red));
							btn_submit.setEnabled(false);
						}


					}
				}
			}
			rl_rescue_distance.setVisibility(View.GONE);
			// Status 4 relabels the time row as the arrival time and fills it from getArrivalTime.
			// The button text invites rating, and btnSubmit opens RateRescueActivity for it.
			tv_over_time.setText("到达时间");
			tv_rescue_time.setText(mFormRescueInfo.getArrivalTime());
			iv_arrow_depart
					.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival
					.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			mChangeAddressImageView.setVisibility(View.INVISIBLE);
			iv_arrow_finish
					.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			btn_submit.setText("救援完成,点击评价");
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			mChangeAddressImageView.setVisibility(View.GONE);
			tv_rescue_distance.setText("");
			rl_rescue_car_address.setVisibility(View.GONE);
			rl_rescue_distance.setVisibility(View.GONE);


		} else if (status == 5) {
			// Status 5 shows all five timeline steps in red, and the button offers to view the
			// existing rating.
			rl_rescue_distance.setVisibility(View.GONE);
			tv_over_time.setText("到达时间");
			tv_rescue_time.setText(mFormRescueInfo.getArrivalTime());

			rl_rescue_car_address.setVisibility(View.GONE);
			rl_rescue_distance.setVisibility(View.GONE);
			iv_arrow_depart.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_depart.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_arrival.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_arrival.setImageResource(R.drawable.iv_red_circle);
			mChangeAddressImageView.setVisibility(View.INVISIBLE);
			iv_arrow_finish.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_finish.setImageResource(R.drawable.iv_red_circle);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
			btn_submit.setText("已评价,查看评价");
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			mChangeAddressImageView.setVisibility(View.GONE);
			tv_rescue_distance.setText("");
		} else if (status == -1) {
			// Status -1 shows the case as cancelled and hides the process timeline. For user type
			// 2 it shows "customer cancelled", and the VIN label becomes a case-number label
			// showing the sno.
			btn_submit.setText("救援已取消");
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			mChangeAddressImageView.setVisibility(View.GONE);
			rl_fee_type.setVisibility(View.INVISIBLE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_rescue_phone.setVisibility(View.INVISIBLE);
			rl_rescue_car_address.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
			rl_state_process.setVisibility(View.INVISIBLE);
			tv_cancel_rescue.setVisibility(View.VISIBLE);
			if(PrefsSys.getUserType() == 2){
				tv_cancel_rescue.setText("客户已取消");
				tv_vin_title.setText("案例号:");
				tv_rescue_num.setText(mFormRescueInfo.getSno());
			}
		} else if (status == -2) {
			// Status -2 shows the same cancelled screen without the user-type special case, but
			// with the accepted step drawn red.
			btn_submit.setText("救援已取消");
			btn_submit.setBackgroundResource(R.drawable.bg_unpress);
			btn_submit.setTextColor(getResources().getColor(R.color.red));
			mChangeAddressImageView.setVisibility(View.GONE);
			iv_arrow_check.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_check.setImageResource(R.drawable.iv_red_circle);
			rl_fee_type.setVisibility(View.INVISIBLE);
			rl_rescue_car.setVisibility(View.INVISIBLE);
			rl_rescue_person.setVisibility(View.INVISIBLE);
			rl_rescue_phone.setVisibility(View.INVISIBLE);
			rl_rescue_car_address.setVisibility(View.INVISIBLE);
			rl_rescue_distance.setVisibility(View.INVISIBLE);
			rl_rescue_time.setVisibility(View.INVISIBLE);
			rl_state_process.setVisibility(View.INVISIBLE);
			tv_cancel_rescue.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Sets the title and back button. It offers a cancel-rescue button for every status except -1,
	 * -2, 2, 4 and 5.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.resuce_detail));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		int status = mFormRescueInfo.getStatus();
		mTitle.setRightButtonGone();
		if(status != -1 && status != -2 && status != 4 && status != 5 && status != 2){
			String mMsgHint = "";
			// Statuses 0 and 7 get a plain confirmation. Any other allowed status, for example 1
			// or 3, gets a warning that points will be deducted.
			if(status == 0 || status == 7){
				mMsgHint ="是否确认要取消救援？";
			}else{
				mMsgHint ="救援流程已启动，取消救援会扣取相应积分，是否确认要取消救援？";
			}
            final String msg=mMsgHint;
			mTitle.setRightButton("取消救援", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogView dv = new DialogView(RescueDetailActivity.this,
							new DialogView.ConfirmListener() {

								@Override
								public void onClick() {
									showDialog("正在提交数据");
									// The status is written before sending, because the request
									// carries the whole case object.
									mFormRescueInfo.setStatus(-1);
									mFormRescueInfo.setRescueRemark("");
									UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new Informer() {
										@Override
										public void informer(int result, AppType obj) throws IOException {
											dismissDialog();
											// A null obj with result 400 shows a toast by code.
											// Result 0 with rc 0 shows success and closes the
											// screen. A nonzero rc shows the server's error
											// message, and any other result shows a toast by code.
											if (obj == null && 400 == result) {
												new WarningView().toast(RescueDetailActivity.this, result, null);
											} else if (result == 0) {
												DnAck loginResult = (DnAck) obj;
												if (loginResult != null && loginResult.getRc() == 0) {
													new WarningView().toast(RescueDetailActivity.this, "案例取消成功");
													RescueDetailActivity.this.finish();
												} else {
													new WarningView().toast(RescueDetailActivity.this, loginResult.getErrMsg());
												}

											} else {
												new WarningView().toast(RescueDetailActivity.this, result, null);

											}
										}
									});

								}

							}, new DialogView.CancelListener() {
								@Override
								public void onClick() {
								}
							}, msg);
					dv.show();
					// The confirm text is set after show().
					dv.setConfirmBtnText(R.string.confirm);
				}
			});
		}else{
			mTitle.setRightButtonGone();
		}
	}

	/**
	 * Layout click handler for the submit button; its action depends on status. Statuses 1 and 2
	 * with payType 1 confirm arrival, status 4 opens rating for a result, and status 5 opens the
	 * existing rating for viewing.
	 */
	public void btnSubmit(View v) {
		int status = mFormRescueInfo.getStatus();

		if ((status == 1 || status == 2)&&mFormRescueInfo.getPayType()==1) {
			final int approveStatus = mFormRescueInfo.getApproveStatus();
			// Sends approveStatus 1 and status 3. The callback first puts back the captured old
			// values, and re-applies them only on rc 0, so a failed request leaves the case
			// unchanged.
			mFormRescueInfo.setApproveStatus(1);
			mFormRescueInfo.setStatus(3);
			showDialog("提交数据中");
			UpdateRescueProtocol.getInstance().sendQuery(0, mFormRescueInfo, new Informer() {
				@Override
				public void informer(int result, AppType obj) throws IOException {
					// Only a null obj with 400, or result 0, produces a message. Any other result
					// only closes the dialog.
					dismissDialog();
					mFormRescueInfo.setApproveStatus(approveStatus);
					mFormRescueInfo.setStatus(status);
					if (obj == null && 400 == result) {
						new WarningView().toast(RescueDetailActivity.this, result, null);
					} else if (result == 0) {
						DnAck loginResult = (DnAck) obj;
						if (loginResult != null && loginResult.getRc() == 0) {
							mFormRescueInfo.setApproveStatus(1);
							mFormRescueInfo.setStatus(3);
							// Polling stops once the arrival is accepted.
							if(mTimer!=null){
								mTimer.stop();
								mTimer = null;
							}
							// For example, confirming from status 1 shows the waiting-for-station
							// text and reveals distance and time. Confirming from status 2 hides
							// them and removes the cancel button.
							if (status == 1) {
								btn_submit.setText("等待服务站用户确认到达");
								tv_distance_above.setVisibility(View.VISIBLE);
								tv_rescue_distance.setVisibility(View.VISIBLE);
								tv_rescue_time.setVisibility(View.VISIBLE);
							} else if (status == 2) {
								btn_submit.setText("救援车已到达故障地");
								tv_distance_above.setVisibility(View.INVISIBLE);
								tv_rescue_distance.setVisibility(View.INVISIBLE);
								tv_rescue_time.setVisibility(View.INVISIBLE);
								mTitle.setRightButtonGone();
							}
							btn_submit.setBackgroundResource(R.drawable.bg_unpress);
							btn_submit.setTextColor(getResources().getColor(R.color.red));
						} else {
							new WarningView().toast(RescueDetailActivity.this, loginResult.getRc(), loginResult.getErrMsg());
						}

					}

				}
			});
		} else if (status == 4) {
			Intent intent = new Intent();
			intent.putExtra("Id", mFormRescueInfo.getId());
			intent.putExtra("Sno", mFormRescueInfo.getSno());
			intent.setClass(RescueDetailActivity.this, RateRescueActivity.class);
			// Request code 8 lets onActivityResult switch the screen to "rated" when
			// RateRescueActivity returns 9.
			startActivityForResult(intent, 8);
		}else if (status == 5) {
			Intent intent = new Intent();
			// Viewing an existing rating passes isRate "yes" and expects no result.
			intent.putExtra("isRate", "yes");
			intent.putExtra("Id", mFormRescueInfo.getId());
			intent.putExtra("Sno", mFormRescueInfo.getSno());
			intent.setClass(RescueDetailActivity.this, RateRescueActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_rescue_phone:
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + mFormRescueInfo.getrMobile());
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.tv_rescue_car_address:
			// Opens RequestRescueActivity with no extras.
			intent = new Intent(this, RequestRescueActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_notice:
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data2 = Uri.parse("tel:" + mFormRescueInfo.getMobiles());
			intent.setData(data2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//修改地址
	public void changeAddress(View v) {
		// On confirm, reverse-geocodes the position stored in PrefsSys (microdegrees divided by
		// 1E6) within 200 m. onRegeocodeSearched then sends the new address, and the progress
		// dialog is closed in that request's callback.
		String mMsgHint = getResources().getString(
				R.string.is_change_address);
		DialogView dv = new DialogView(RescueDetailActivity.this,
				new DialogView.ConfirmListener() {

					@Override
					public void onClick() {

						double lontitude = PrefsSys.getLon() / 1E6;
						double latitude = PrefsSys.getLat() / 1E6;
						// A new GeocodeSearch is made for each confirmation, with this activity as
						// the listener.
						geocoderSearch = new GeocodeSearch(RescueDetailActivity.this);
						geocoderSearch.setOnGeocodeSearchListener(RescueDetailActivity.this);
						LatLonPoint lp = new LatLonPoint(latitude, lontitude);
						RegeocodeQuery query = new RegeocodeQuery(lp, 200,
								GeocodeSearch.AMAP);
						geocoderSearch.getFromLocationAsyn(query);
						showDialog("正在提交数据");

					}

				}, new DialogView.CancelListener() {

					@Override
					public void onClick() {
					}

				}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.confirm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8: 评价请求, 9: 评价成功
		if (requestCode == 8
				&& resultCode == 9) {
			// Status 5 makes the next button tap open the existing rating instead of a new one.
			mFormRescueInfo.setStatus(5);
			btn_submit.setText("已评价,查看评价");
			rl_rescue_car_address.setVisibility(View.GONE);
			rl_rescue_distance.setVisibility(View.GONE);
			iv_arrow_rate.setImageResource(R.drawable.iv_string_right_jiantou_red);
			iv_circle_rate.setImageResource(R.drawable.iv_red_circle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**查看地图
	 * @param v
	 */
	public void lookAtMap(View v) {
		// Viewing the map needs a device number and a nonzero stored latitude and longitude.
		// Guide2Activity receives the whole case.
		if (mFormRescueInfo.getrDno().length() == 0) {
			new WarningView().toast(RescueDetailActivity.this,
					"该救援车未接入系统，无法查看位置");
		} else {
			if (mFormRescueInfo.getLat() != 0
					&& mFormRescueInfo.getLon() != 0) {
				Intent i = new Intent();
				i.putExtra("RescueInfo", mFormRescueInfo);
				i.setClass(RescueDetailActivity.this, Guide2Activity.class);
				startActivity(i);
			} else {
				new WarningView().toast(RescueDetailActivity.this,
						"您还没有上报故障车位置，请上报位置");
			}
		}
	}

	/**
	 * 开始进行路径规划搜索
	 * 
	 * @param routeType
	 *            路径规划类型
	 */
	private void searchRouteResult(int routeType, int mode) {
		if (mStartPoint != null && mEndPoint != null) {
			final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					mStartPoint, mEndPoint);
			if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
				final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				// The result arrives asynchronously in onDriveRouteSearched.
				mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

			}
		}

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 1000 is the success code checked here. Any other code shows a toast, and it can repeat
		// on every poll.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Only the first path is used. An empty path list leaves the views as they
					// were.
					final DrivePath drivePath = mDriveRouteResult.getPaths()
							.get(0);
					int dis = (int) drivePath.getDistance();
					int dur = (int) drivePath.getDuration();
					// The distance in metres goes through getFriendlyLength into both distance
					// views.
					tv_rescue_distance.setText(AMapUtil
							.getFriendlyLength(dis));
					tv_distance_above.setText(AMapUtil
							.getFriendlyLength(dis));
					// The duration is in seconds and is multiplied into milliseconds for
					// afterDateTime. For example, 600 s becomes 600000 ms.
					tv_rescue_time.setText(GpsUtils.afterDateTime(dur*1000));
				} else if (result != null && result.getPaths() == null) {
					new WarningView().toast(RescueDetailActivity.this,"对不起，没有搜索到相关数据！");
				}
			} else {
				new WarningView().toast(RescueDetailActivity.this,"对不起，没有搜索到相关数据！");
			}
		} else {
			new WarningView().toast(RescueDetailActivity.this,errorCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
	}
	/**
	 * Created on the first showDialog and reused afterwards. Later calls only show it again, so
	 * its message stays the one from the first call.
	 */
	private ProgressDialog mProgressDialog;
	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,
					this.getResources().getString(R.string.please_wait),
					msg);
			// Cancelling with back calls stopLogin on UpdateRescueProtocol, the protocol behind
			// the requests this dialog waits for.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateRescueProtocol.getInstance().stopLogin();
				}
			});
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Checks isShowing, so calling it when nothing is shown is harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Accepts code 1000 or 0, and needs a formatted address. The stored position is converted
		// with MarsToWorld and truncated to integer microdegrees, so 30.5 becomes 30500000.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Log.i("onRegeocodeSearched",result.getRegeocodeAddress().getFormatAddress());
				final String addr = result.getRegeocodeAddress()
						.getFormatAddress();
				double lontitude = PrefsSys.getLon() / 1E6;
				double latitude = PrefsSys.getLat() / 1E6;
				PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
				int lat = (int) (pd.getLat() * 1E6);
				int lon = (int) (pd.getLon() * 1E6);
				mFormRescueInfo.setLon(lon);
				mFormRescueInfo.setLat(lat);
				mFormRescueInfo.setAddr(addr);
				// Mode 1 sends the changed position and address, while the status changes above
				// use mode 0. The address label is updated only on rc 0.
				UpdateRescueProtocol.getInstance().sendQuery(1, mFormRescueInfo, new Informer() {
					@Override
					public void informer(int result, AppType obj) throws IOException {
						dismissDialog();
						if (obj == null && 400 == result) {
							new WarningView().toast(RescueDetailActivity.this, result, null);
						} else if (result == 0) {
							DnAck loginResult = (DnAck) obj;
							if (loginResult != null && loginResult.getRc() == 0) {
								new WarningView().toast(RescueDetailActivity.this, "位置上报成功");
								tv_address.setText(addr);
							} else {
								new WarningView().toast(RescueDetailActivity.this, loginResult.getRc(), loginResult.getErrMsg());
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops and drops the timer so that no poll runs after the activity is gone.
		super.onDestroy();
		if(mTimer!=null){
			mTimer.stop();
			mTimer = null;
		}
	}

	@Override
	protected void onStop() {
		// Stops the timer but keeps the object, so onResume can start it again.
		super.onStop();
		if(mTimer!=null){
			mTimer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isRunning check keeps the first onResume after onCreate from starting the timer a
		// second time.
		if(mTimer!=null&&!mTimer.isRunning()){
			mTimer.start(20000);
		}
	}

	/**拨打电话
	 * @param v
	 */
	public void call(View v) {
		
		// Dials getrMobile1, the number shown next to getrUname1 in the rescue phone row.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + mFormRescueInfo.getrMobile1());
		intent.setData(data);
		startActivity(intent);
	}

	/**拨打电话
	 * @param v
	 */
	public void call2(View v) {
		// Dials getrMobile, the number shown in the rescue person row.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + mFormRescueInfo.getrMobile());
		intent.setData(data);
		startActivity(intent);
	}

	/**拨打电话
	 * @param v
	 */
	public void call3(View v) {
		// Dials getMobiles, the number shown in tv_notice.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + mFormRescueInfo.getMobiles());
		intent.setData(data);
		startActivity(intent);
	}

}
