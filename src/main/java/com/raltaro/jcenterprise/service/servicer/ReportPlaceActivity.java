/*
 * Shows the stored position converted to world coordinates and lets the user report it with an
 * address. onCreate reads the stored coordinates, converts them for display and for the upload
 * fields, and starts an async reverse geocode whose address fills et_address. shangBao asks for
 * confirmation, shows a cancelable progress dialog and calls UploadPointLocationProtocol with the
 * user id, login oid, converted coordinates and address text. UploadInformer closes the dialog and
 * either finishes the activity on success or shows a warning.
 */
package com.raltaro.jcenterprise.service.servicer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnAck;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.PointDouble;
import com.raltaro.jcenterprise.CheckPermissionsActivity;
import com.raltaro.jcenterprise.rescue.servicer.UploadPointLocationProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class ReportPlaceActivity extends CheckPermissionsActivity implements GeocodeSearch.OnGeocodeSearchListener{

	private byte isUploadPosition;
	private CommonTitleView mTitle;
	/**
	 * Converted coordinates in millionths of a degree, set in onCreate and sent by shangBao.
	 */
	private int lon,lat;

	private TextView tv_lon,tv_lat;
	private TextView et_address;
	private Dialog mUploadDialog;
	GeocodeSearch geocoderSearch ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_place);
		initView();
		// Stored values are integers in millionths of a degree; dividing by 1000000.0 keeps the
		// fraction, so 30123456 gives 30.123456.
		double lontitude = PrefsSys.getLon() / 1000000.0;
		double latitude = PrefsSys.getLat() / 1000000.0;
		PointDouble pd = GpsUtils.MarsToWorld(latitude, lontitude);
		//逆地理编码，由经纬度获取地址
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// Six decimals match the millionth-degree precision of the stored values.
		tv_lon.setText(String.format("%.6f", pd.getLon()));
		tv_lat.setText(String.format("%.6f", pd.getLat()));

		// The cast truncates toward zero, so digits past the sixth decimal are dropped, for
		// example 114.3051239 becomes 114305123.
		lat = (int) (pd.getLat() * 1000000);
		lon = (int) (pd.getLon() * 1000000);
		// The geocode query uses the stored, unconverted coordinates; the converted ones are only
		// displayed and uploaded.
		LatLonPoint lp = new LatLonPoint(latitude, lontitude);
		RegeocodeQuery query = new RegeocodeQuery(lp, 200,"autonavi");//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The address arrives later in onRegeocodeSearched; until then et_address keeps whatever
		// text it had.
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		initActionBar();
		isUploadPosition = PrefsSys.getIsUploadPosition();

		tv_lon = (TextView) findViewById(R.id.tv_lon);
		tv_lat = (TextView) findViewById(R.id.tv_lat);
		et_address = (TextView) findViewById(R.id.et_address);
	}
	private void initActionBar() {
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(
				R.string.report_place));
		mTitle.setLeftButton(getResources().getString(R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ReportPlaceActivity.this.finish();
					}
				});
		mTitle.setRightButtonGone();
	}

	/**
	 * Only the confirm button starts the upload; the cancel listener does nothing.
	 */
	public void shangBao(View v){
		String mMsgHint = "确定要提交位置上报么";

		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				mUploadDialog = ProgressDialog.show(ReportPlaceActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.uploading));
				// Cancelling the progress dialog stops the upload protocol's request.
				mUploadDialog.setCancelable(true);
				mUploadDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								UploadPointLocationProtocol.getInstance()
										.stopLogin();
							}
						});
				// Integer.parseInt throws NumberFormatException if the stored user id is not a
				// number.
				int uid = Integer.parseInt(PrefsSys.getUserId());
				long oid = PrefsSys.getLoginOid();
				// Sends the address as currently shown, which is unchanged if geocoding has not
				// yet returned.
				String addr = et_address.getText().toString();
				UploadPointLocationProtocol.getInstance().startUploadPointLocation(uid, oid, lon, lat,addr,
						new UploadInformer());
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
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 or 0 with a non-null formatted address updates the field; any other
		// result leaves the address as it was.
		if (rCode == 1000 || rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Log.i("onRegeocodeSearched",result.getRegeocodeAddress().getFormatAddress());

				et_address.setText( result.getRegeocodeAddress().getFormatAddress());

			}
		}
	}

	/**
	 * 上报位置
	 */
	private class UploadInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is closed first, whatever the outcome.
			if (mUploadDialog != null) {
				mUploadDialog.cancel();
			}
			if (obj == null && result == 400) {
				new WarningView().toast(ReportPlaceActivity.this, result, null);
			}
			// Result 0 means a reply arrived; rc 0 inside it means success and finishes the
			// activity, otherwise the reply's error message is shown.
			if (result == 0) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null && loginResult.getRc() == 0) {
					new WarningView().toast(ReportPlaceActivity.this, "上报位置成功");
					ReportPlaceActivity.this.finish();
				} else if (loginResult != null) {
					new WarningView().toast(ReportPlaceActivity.this,
							loginResult.getErrMsg());
				}
			} else {
				// Any nonzero result is handed to WarningView as a code.
				new WarningView().toast(ReportPlaceActivity.this, result, null);
			}
		}

	}


}
