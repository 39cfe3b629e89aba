/*
 * Lists the signed-in user's reservations and opens one for detail when tapped. queryData shows a
 * cancellable progress dialog and asks the GetReservationProtocol singleton for reservations,
 * using the user id, login oid, user type and person name from PrefsSys and the current time from
 * GpsUtils. GetReservationInformer closes the dialog. When the server's rc is 0, it replaces
 * Reservations and refreshes the adapter; otherwise it shows a warning toast. LvAdapter renders
 * each reservation with alternating backgrounds, service-type codes mapped to labels and status
 * codes mapped to texts. onResume repeats the request without a dialog.
 */
package com.raltaro.jcenterprise.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class MyAppointmentActivity extends Activity {

	private CommonTitleView mTitle;

	private Dialog mGetReservationDialog;

	private ListView lv;

	private LvAdapter adapter;

	/**
	 * Replaced as a whole on a successful reply. The adapter and the click listener both index
	 * into it by position, so they see the new list after notifyDataSetChanged.
	 */
	private ArrayList<Reservation> Reservations = new ArrayList<Reservation>();

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_appointment);

			// Starts the request before initView creates the list and the adapter.
			queryData();

		initView();
	};

	private void initView() {

		initActionBar();
		
		lv = (ListView) findViewById(R.id.lv_myappoint);

		adapter = new LvAdapter();

		lv.setAdapter(adapter);

		lvSetOnItemClick();
	}

	private void initActionBar() {
		
		mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
		mTitle.setTitle(getResources().getString(R.string.my_appoint));
		mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setRightButton(getResources().getString(R.string.refresh), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the request again with a new progress dialog.
				queryData();
				
			}
		});
		
	}

	private void lvSetOnItemClick() {

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				Intent intent = new Intent();
				
				// The reservation at the tapped position is passed as a Serializable, along with a
				// flag that marks this list as the caller.
				intent.putExtra("Reservation", (Serializable) Reservations.get(pos));
				intent.putExtra("fromMyAppointment", true);
				intent.setClass(MyAppointmentActivity.this, SubmitAppointmentActivity.class);
				startActivity(intent);
			}
		});

	}

	private void queryData() {

		// The field is overwritten on each call, so the informer cancels only the most recent
		// dialog.
		mGetReservationDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.get_reservation_inform));

		mGetReservationDialog.setCancelable(true);

		mGetReservationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with back, calls stopLogin on the reservation
				// protocol singleton.
				GetReservationProtocol.getInstance().stopLogin();
			}
		});

		// Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
		// integer.
		int uid = Integer.parseInt(PrefsSys.getUserId());
		long oid = PrefsSys.getLoginOid();
		byte userType = PrefsSys.getUserType();
		String personName = PrefsSys.getPersonName();
		String ct = GpsUtils.getDateTime();

		GetReservationProtocol.getInstance().getReservation(userType, oid, uid, personName,ct, new GetReservationInformer());

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so on first start this request follows the one
		// from queryData. This request shows no progress dialog.
		int uid = Integer.parseInt(PrefsSys.getUserId());
		long oid = PrefsSys.getLoginOid();
		byte userType = PrefsSys.getUserType();
		String mobile = PrefsSys.getPersonName();
		String ct = GpsUtils.getDateTime();

		GetReservationProtocol.getInstance().getReservation(userType, oid, uid, mobile,ct, new GetReservationInformer());
	}

	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return Reservations.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read Reservations directly by position, so item and id lookups are not used
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.myappointment_listitem, null);

			// Rows alternate colours by position: 0 gray, 1 white, 2 gray.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.item_gray));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}

			TextView tv_time, tv_appoint_num, tv_state, tv_car_num,tv_service_type;

			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_appoint_num = (TextView) view.findViewById(R.id.tv_appoint_num);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
			tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
			tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);

			tv_car_num.setText(Reservations.get(position).getVin1());
			tv_time.setText(Reservations.get(position).getCt());
			tv_appoint_num.setText(Reservations.get(position).getSno());

			String serveType=Reservations.get(position).getServeType();
			
			ArrayList<String> typeList=new ArrayList<String>();
			
			// Each code digit found anywhere in serveType adds one label, in the order 0 to 3. For
			// example, "20" gives the labels for 0 and then 2, joined with a comma.
			if(serveType.contains("0"))
			{
				typeList.add("保养");
			}
			if(serveType.contains("1"))
			{
				typeList.add("维修");
			}
			if(serveType.contains("2"))
			{
				typeList.add("保修");
			}
			if(serveType.contains("3"))
			{
				typeList.add("事故车");
			}
			
			serveType=GpsUtils.arrayToString(GpsUtils.getStringArraybyArraylist(typeList), ",");
			tv_service_type.setText(serveType);
			
			
			int status=Reservations.get(position).getStatus();

			// Codes -3 to 5 each have a text; any other status leaves the text as the layout
			// inflated it.
			switch(status)
			{
			
			case -2:tv_state.setText("已取消");
			
			break;
			
			case -1:tv_state.setText("被拒绝");
			
			break;
			
			case 0:tv_state.setText("待受理");
			
			break;
			
			case 1:tv_state.setText("待出发");
			
			break;
			
			case 2:tv_state.setText("待服务");
			
			break;
			
			case 3:tv_state.setText("待评价");
			
			break;
			
			case 4:tv_state.setText("已完成");
			
			break;
			
			case 5:tv_state.setText("服务中");
			
			break;
			
			case -3:tv_state.setText("未到店");
			
			break;
			
			}

			
			return view;
		}

	}

	private class GetReservationInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			// The dialog is closed for every result, whether success or failure.
			if (mGetReservationDialog != null) {
				mGetReservationDialog.cancel();
			}

			if (obj == null && result == 400) {

				new WarningView().toast(MyAppointmentActivity.this, result, null);
			}

			// A result of 0 means a reply was parsed, and the server's rc then decides the
			// outcome. With rc 0 the list is replaced; any other rc shows errMsg; a null object
			// shows nothing.
			if (result == 0) {

				DnGetReservationProtocol loginResult = (DnGetReservationProtocol) obj;

				if (loginResult != null && loginResult.getRc() == 0) {
					
					Reservations = loginResult.getReservations();
					adapter.notifyDataSetChanged();
				}
				else if(loginResult!=null)
				
				{
					new WarningView().toast(MyAppointmentActivity.this, loginResult.getErrMsg());

				}
			} else {
				// Any nonzero result code is handed to WarningView for display.
				new WarningView().toast(MyAppointmentActivity.this, result, null);
			}
		}
	}

}
