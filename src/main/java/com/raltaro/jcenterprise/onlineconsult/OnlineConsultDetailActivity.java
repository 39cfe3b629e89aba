/*
 * Shows the details of one consultation record passed in through the launching Intent, and lets
 * the user rate it. onCreate builds the title bar, then initUI binds the views, reads the record,
 * a type string and the isMessage flag, and dispatches on the type to one of five fill methods.
 * Each fill method shows one detail section and hides the other four. Tapping the submit button
 * opens a rating dialog whose callback sends the rating through OnlineConsultRateProtocol while a
 * shared progress dialog is up, then disables the button on success. The record held in bean is
 * read by every fill method and by the rating request.
 */
package com.raltaro.jcenterprise.onlineconsult;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.onlineconsult.OnlineConsultDetail.OnlineConsultingListBean;
import com.raltaro.jcenterprise.rescue.AddRescueRemarkProtocol;
import com.raltaro.jcenterprise.shangdai.ConsultRateDialog;
import com.raltaro.jcenterprise.shangdai.ConsultRateDialog.onLoginListener;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class OnlineConsultDetailActivity extends FragmentActivity implements OnClickListener{
	private CommonTitleView mTitle;
	private TextView tv_zixun_time,tv_huifu_time,tv_zixun_person,tv_zixun_phone,tv_zixun_type;
	private TextView tv_buy_car_type,tv_zhuyao_gongkuang,tv_yixinag_jiage,tv_goumai_di,tv_car_use,tv_other_use;
	private RelativeLayout rl_gouche_detail,rl_xiuceh_detail,rl_peijian_detail,rl_tousu_detail,rl_consult_neirong;
	/**
	 * Record from the Intent extra "bean", assigned in initUI; every fill method reads it, and the
	 * rating request takes its id from it.
	 */
	private OnlineConsultingListBean bean;
	/**
	 * Created by the first showDialog call and reused by later calls.
	 */
	private ProgressDialog mProgressDialog;
	private TextView huifu1,huifu2;
	private TextView tv_fixing_car_vin,tv_fixing_address,tv_broken_detail;
	private TextView tv_buyFix_car_vin,tv_buyFix_address,tv_buyFix_fix;
	private TextView tv_tousu_type,tv_tousu_car_vin,tv_tousu_address,tv_tousu_neirong;
	private TextView tv_zixun_neirong;
	/**
	 * Kept in a field so the rating callback can dismiss it after a successful submit.
	 */
	private ConsultRateDialog dialog;
	private Button submit;
	/**
	 * Read from the Intent extra "isMessage" with a default of false; when true the submit button
	 * is hidden.
	 */
	private boolean isMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_consult_detail);
		// Both helpers look up views, so they run only after the content view is set.
		initActionBar();
		initUI();
	}
	
	private void initUI() {
		// Must run first, because the lines below touch submit and the fill methods write into the
		// views it looks up.
		initView();
		Intent intent=getIntent();
		bean=(OnlineConsultingListBean) intent.getSerializableExtra("bean");
		String type=intent.getStringExtra("type");
		isMessage=intent.getBooleanExtra("isMessage", false);
		if (isMessage) {
			submit.setVisibility(View.GONE);
		}
		// A record that is already rated gets the same disabled look and non-clickable state that
		// the rating callback applies after a successful submit, which stops taps from rating it
		// again.
		if (bean.getIsEvaluate()==1) {
			submit.setClickable(false);
			submit.setText("已评价");
			submit.setBackgroundResource(R.drawable.bg_unpress);
			submit.setTextColor(getResources().getColor(R.color.red));
		}
		// Only these five exact strings select a section; any other value leaves section
		// visibility as the layout defines it and the record fields unfilled.
		if (type.equals("我要购车")) {
			initBuyCarUI();
		}else if(type.equals("我要修车")){
			initFixingCarUI();
		}else if(type.equals("我要买配件")){
			initBuyFixingUI();
		}else if(type.equals("我要投诉")){
			initTousuUI();
		}else if(type.equals("其它咨询")){
			initConsultUI();
		}
		
		
	}

	/**
	 * Shows only the free-text section; unlike the other four fill methods, a null reply message
	 * becomes a waiting notice rather than an empty string.
	 */
	private void initConsultUI() {
		rl_gouche_detail.setVisibility(View.GONE);
		rl_xiuceh_detail.setVisibility(View.GONE);
		rl_peijian_detail.setVisibility(View.GONE);
		rl_tousu_detail.setVisibility(View.GONE);
		rl_consult_neirong.setVisibility(View.VISIBLE);
		tv_zixun_time.setText(bean.getCt());
		tv_huifu_time.setText(bean.getReplyTime());
		// A null head is shown as empty; otherwise the concatenation with "" turns the value into
		// a String for setText.
		if (bean.getHead()==null) {
			huifu1.setText("");
		}else {
			huifu1.setText(""+bean.getHead());
		}
		if (bean.getMsg()==null) {
			huifu2.setText("您的问题已提交，请耐心等待回复");
		}else {
			huifu2.setText(""+bean.getMsg());
		}
		tv_zixun_person.setText(bean.getContacts());
		tv_zixun_phone.setText(bean.getContactNumber());
		tv_zixun_type.setText("其它咨询");
		tv_zixun_neirong.setText(bean.getExtMsg());
	}

	/**
	 * Fills the complaint section from the same common header fields as the other fill methods.
	 */
	private void initTousuUI() {
		rl_gouche_detail.setVisibility(View.GONE);
		rl_xiuceh_detail.setVisibility(View.GONE);
		rl_peijian_detail.setVisibility(View.GONE);
		rl_tousu_detail.setVisibility(View.VISIBLE);
		rl_consult_neirong.setVisibility(View.GONE);
		tv_zixun_time.setText(bean.getCt());
		tv_huifu_time.setText(bean.getReplyTime());
		if (bean.getHead()==null) {
			huifu1.setText("");
		}else {
			huifu1.setText(""+bean.getHead());
		}
		if (bean.getMsg()==null) {
			huifu2.setText("");
		}else {
			huifu2.setText(""+bean.getMsg());
		}
		tv_zixun_person.setText(bean.getContacts());
		tv_zixun_phone.setText(bean.getContactNumber());
		tv_zixun_type.setText("投诉");
		// subType codes 1 to 3 map to three category labels; any other code leaves tv_tousu_type
		// with its layout text.
		if (bean.getSubType()==1) {
			tv_tousu_type.setText("配件类");
		} else if (bean.getSubType()==2) {
			tv_tousu_type.setText("销售类");
		} else if (bean.getSubType()==3) {
			tv_tousu_type.setText("服务类");
		}
		tv_tousu_car_vin.setText(""+bean.getVin());
		tv_tousu_address.setText(""+bean.getMobilePoi());
		tv_tousu_neirong.setText(bean.getExtMsg());
	}

	/**
	 * Fills the parts-purchase section.
	 */
	private void initBuyFixingUI() {
		rl_gouche_detail.setVisibility(View.GONE);
		rl_xiuceh_detail.setVisibility(View.GONE);
		rl_peijian_detail.setVisibility(View.VISIBLE);
		rl_tousu_detail.setVisibility(View.GONE);
		rl_consult_neirong.setVisibility(View.GONE);
		tv_zixun_time.setText(bean.getCt());
		tv_huifu_time.setText(bean.getReplyTime());
		if (bean.getHead()==null) {
			huifu1.setText("");
		}else {
			huifu1.setText(""+bean.getHead());
		}
		if (bean.getMsg()==null) {
			huifu2.setText("");
		}else {
			huifu2.setText(""+bean.getMsg());
		}
		tv_zixun_person.setText(bean.getContacts());
		tv_zixun_phone.setText(bean.getContactNumber());
		tv_zixun_type.setText("购买配件咨询");
		tv_buyFix_car_vin.setText(""+bean.getVin());
		// Province and city are joined with no separator, so prov "X" and city "Y" show as "XY";
		// the buy-car and fixing sections do the same.
		tv_buyFix_address.setText(bean.getProv()+bean.getCity());
		tv_buyFix_fix.setText(bean.getExtMsg());
	}

	/**
	 * Looks up every view once and registers this activity as the submit button's click listener,
	 * which onClick handles by id.
	 */
	private void initView() {
		submit=(Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		tv_zixun_time=(TextView) findViewById(R.id.tv_zixun_time);
		tv_huifu_time=(TextView) findViewById(R.id.tv_huifei_time);
		tv_zixun_person=(TextView) findViewById(R.id.tv_zixun_person);
		tv_zixun_phone=(TextView) findViewById(R.id.tv_zixun_phone);
		// LinkMovementMethod lets links inside the phone text respond to taps.
		tv_zixun_phone.setMovementMethod(LinkMovementMethod.getInstance());
		tv_zixun_type=(TextView) findViewById(R.id.tv_zixun_type);
		
		tv_buy_car_type=(TextView) findViewById(R.id.tv_buy_car_type);
		tv_zhuyao_gongkuang=(TextView) findViewById(R.id.tv_zhuyao_gongkuang);
		tv_yixinag_jiage=(TextView) findViewById(R.id.tv_yixinag_jiage);
		tv_goumai_di=(TextView) findViewById(R.id.tv_goumai_di);
		tv_car_use=(TextView) findViewById(R.id.tv_car_use);
		tv_other_use=(TextView) findViewById(R.id.tv_other_use);
		rl_gouche_detail=(RelativeLayout) findViewById(R.id.rl_gouche_detail);
		rl_xiuceh_detail=(RelativeLayout) findViewById(R.id.rl_xiuceh_detail);
		rl_peijian_detail=(RelativeLayout) findViewById(R.id.rl_peijian_detail);
		rl_tousu_detail=(RelativeLayout) findViewById(R.id.rl_tousu_detail);
		rl_consult_neirong=(RelativeLayout) findViewById(R.id.rl_consult_neirong);
		
		huifu1=(TextView) findViewById(R.id.huifue1);
		huifu2=(TextView) findViewById(R.id.huifu2);
		
		tv_fixing_car_vin=(TextView) findViewById(R.id.tv_fixing_car_vin);
		tv_fixing_address=(TextView) findViewById(R.id.tv_fixing_address);
		tv_broken_detail=(TextView) findViewById(R.id.tv_broken_detail);
		
		tv_buyFix_car_vin=(TextView) findViewById(R.id.tv_buyFix_car_vin);
		tv_buyFix_address=(TextView) findViewById(R.id.tv_buyFix_address);
		tv_buyFix_fix=(TextView) findViewById(R.id.tv_buyFix_fix);
		
		tv_tousu_type=(TextView) findViewById(R.id.tv_tousu_type);
		tv_tousu_car_vin=(TextView) findViewById(R.id.tv_tousu_car_vin);
		tv_tousu_address=(TextView) findViewById(R.id.tv_tousu_address);
		tv_tousu_neirong=(TextView) findViewById(R.id.tv_tousu_neirong);
		tv_zixun_neirong=(TextView) findViewById(R.id.tv_zixun_neirong);
		
	}

	/**
	 * Fills the car-repair section; the VIN, location and the extMsg text go into their own
	 * fields.
	 */
	private void initFixingCarUI() {
		rl_gouche_detail.setVisibility(View.GONE);
		rl_xiuceh_detail.setVisibility(View.VISIBLE);
		rl_peijian_detail.setVisibility(View.GONE);
		rl_tousu_detail.setVisibility(View.GONE);
		rl_consult_neirong.setVisibility(View.GONE);
		tv_zixun_time.setText(bean.getCt());
		tv_huifu_time.setText(bean.getReplyTime());
		if (bean.getHead()==null) {
			huifu1.setText("");
		}else {
			huifu1.setText(""+bean.getHead());
		}
		if (bean.getMsg()==null) {
			huifu2.setText("");
		}else {
			huifu2.setText(""+bean.getMsg());
		}
		tv_zixun_person.setText(bean.getContacts());
		tv_zixun_phone.setText(bean.getContactNumber());
		tv_zixun_type.setText("修车咨询");
		tv_fixing_car_vin.setText(""+bean.getVin());
		tv_fixing_address.setText(bean.getProv()+bean.getCity());
		tv_broken_detail.setText(bean.getExtMsg());
		
	}

	/**
	 * Fills the buy-car section, where three fields arrive as numeric codes and are turned into
	 * labels.
	 */
	private void initBuyCarUI() {
		rl_gouche_detail.setVisibility(View.VISIBLE);
		rl_xiuceh_detail.setVisibility(View.GONE);
		rl_peijian_detail.setVisibility(View.GONE);
		rl_tousu_detail.setVisibility(View.GONE);
		rl_consult_neirong.setVisibility(View.GONE);
		tv_zixun_time.setText(bean.getCt());
		tv_huifu_time.setText(bean.getReplyTime());
		if (bean.getHead()==null) {
			huifu1.setText("");
		}else {
			huifu1.setText(""+bean.getHead());
		}
		if (bean.getMsg()==null) {
			huifu2.setText("");
		}else {
			huifu2.setText(""+bean.getMsg());
		}
		tv_zixun_person.setText(bean.getContacts());
		tv_zixun_phone.setText(bean.getContactNumber());
		tv_zixun_type.setText("购车咨询");
		// Each chain maps known codes only, for example getIntentionPrice 3 selects the third
		// price band, while an unlisted code such as 0 or 6 leaves the layout's text in place.
		if (bean.getVehicleModel()==1) {
			tv_buy_car_type.setText("牵引车");
		}else if (bean.getVehicleModel()==2) {
			tv_buy_car_type.setText("载货");
		}else if (bean.getVehicleModel()==3) {
			tv_buy_car_type.setText("工程");
		}else if (bean.getVehicleModel()==4) {
			tv_buy_car_type.setText("专用");
		}
		if (bean.getWorkingCondition()==1) {
			tv_zhuyao_gongkuang.setText("国道");
		}else if (bean.getWorkingCondition()==2) {
			tv_zhuyao_gongkuang.setText("高速");
		}else if (bean.getWorkingCondition()==3) {
			tv_zhuyao_gongkuang.setText("混合路");
		}
		if (bean.getIntentionPrice()==1) {
			tv_yixinag_jiage.setText("10到20万");
		}else if (bean.getIntentionPrice()==2) {
			tv_yixinag_jiage.setText("20到30万");
		}else if (bean.getIntentionPrice()==3) {
			tv_yixinag_jiage.setText("30到40万");
		}else if (bean.getIntentionPrice()==4) {
			tv_yixinag_jiage.setText("40到50万");
		}else if (bean.getIntentionPrice()==5) {
			tv_yixinag_jiage.setText("50万以上");
		}
		tv_goumai_di.setText(bean.getProv()+bean.getCity());
		tv_car_use.setText(bean.getUse());
		tv_other_use.setText(bean.getExtMsg());
	}
	/**
	 * Opens the dialer with the number prefilled; ACTION_DIAL does not place the call itself.
	 */
	public void callPhoneZixun(View v){
		Intent intent=new Intent(Intent.ACTION_DIAL);
		// The number is read back from the displayed text, so it is whatever the fill method wrote
		// from getContactNumber.
		Uri data=Uri.parse("tel:"+tv_zixun_phone.getText().toString());
		intent.setData(data);
		startActivity(intent);
	}
	
	/**
	 * Sets the title bar text, wires its left button to finish this activity and hides its right
	 * button.
	 */
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle("咨询详情");
		mTitle.setLeftButton(getResources().getString(R.string.back), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButtonGone();
	}
    /**
     * Later calls only re-show the existing dialog, so the msg passed then is not applied and the
     * first message stays.
     */
    private void showDialog(String msg){
    	if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Cancelling with the back key is allowed, but touching outside is not.
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				    // Cancelling the wait calls stopLogin on AddRescueRemarkProtocol, not on the
				    // rating protocol used in onClick.
				    AddRescueRemarkProtocol.getInstance().stopLogin();
				}
			});
		} else {
			 mProgressDialog.show();
		}
    }
    /**
     * Dismisses only when the dialog exists and is showing, so calling it twice or before any
     * showDialog does nothing.
     */
    private void dismissDialog(){
    	if(mProgressDialog != null&&mProgressDialog.isShowing()){
    		mProgressDialog.dismiss();
    	}
    }
	@Override
	public void onClick(View view) {
		// Only the submit button is handled; any other id falls through to default.
		switch (view.getId()) {
		case R.id.submit:
			 FragmentManager manager=getSupportFragmentManager();
			 // The listener's login method receives a byte from the dialog, and that byte is sent
			 // as the rating value.
			 dialog = new ConsultRateDialog("", "请对本次服务进行评价", new onLoginListener() {
				 @Override
					public void login(byte vin) {
						showDialog("正在提交评价");
						// The record id is converted with GpsUtils.strToInt before being sent
						// together with the dialog's byte.
						OnlineConsultRateProtocol.getInstance().rate(GpsUtils.strToInt(bean.getId()), vin,new Informer() {
							@Override
							public void informer(int result, AppType obj) throws IOException {
								// The progress dialog is closed first, so it goes away whatever
								// the outcome.
								dismissDialog();
								// Result 400 with no payload is reported by code through
								// WarningView.
								if (obj == null && 400 == result) {
									new WarningView().toast(OnlineConsultDetailActivity.this, result, null);
								} else if (result == 0) {
									DnAck loginResult = (DnAck) obj;
									if (loginResult == null || loginResult.getRc() != 0) {
										new WarningView().toast(OnlineConsultDetailActivity.this, "" + loginResult.getErrMsg());
									}else {
										if (loginResult != null) {
											// On success the button gets the same already-rated
											// look as in initUI.
											new WarningView().toast(OnlineConsultDetailActivity.this, "提交成功");
											submit.setText("已评价");
											submit.setClickable(false);
											submit.setBackgroundResource(R.drawable.bg_unpress);
											submit.setTextColor(getResources().getColor(R.color.red));
											// The rating dialog is closed only on success; on any
											// failure it stays open so the user can submit again.
											dialog.dismiss();
										}
									}
								} else {
									// Any other result code is passed to WarningView for display.
									new WarningView().toast(OnlineConsultDetailActivity.this, result, null);
								}
							}
						});
							
					}
			    });
				// The fragment manager shows the dialog under the tag "MyDialog".
				dialog.show(manager, "MyDialog");
			break;

		default:
			break;
		}
		
	}

}
