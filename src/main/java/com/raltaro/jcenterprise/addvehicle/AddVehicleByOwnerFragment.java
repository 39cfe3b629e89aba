/*
 * Lets a vehicle owner register a vehicle by entering plate number, VIN and terminal id, then
 * sends them through the shared AddVehicleProtocol instance and reacts to the result. onCreateView
 * binds the three fields and two buttons. onClick validates the trimmed input into the m* string
 * fields, shows the host activity's progress dialog and starts the request. AddVehicleInformer
 * later dismisses that dialog and either toasts success and closes the activity, or toasts the
 * error. The fragment must be hosted by AddVehicleActivity, since the cast in onCreateView and the
 * title, progress and finish calls depend on it.
 */
package com.raltaro.jcenterprise.addvehicle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class AddVehicleByOwnerFragment extends Fragment implements View.OnClickListener{
	private Button mAddBtn;
	private EditText mVehicleNoEdit;
	private EditText mVehicleVinEdit;
	private EditText mTerminalIdEdit;
	private String mVehicleNo;
	private String mVehicleVin;
	private String mTerminalId;
	private AddVehicleActivity mActivity;
	private Button mCancelBtn;
	private DnAddVehicleProtocol  mDnAddVehicleProtocol;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container,
			Bundle savedInstanceState) {
		mActivity =(AddVehicleActivity) getActivity();
		mActivity.changeTitle(getResources().getString(R.string.addvehicleactivity_add_vehicle_by_owner));
		View view = inflater.inflate(
				R.layout.add_vehicle_by_owner_fragment, 
				container, false);
		
		mVehicleNoEdit = (EditText) view.findViewById(R.id.edit_add_vehicle_number);
		mVehicleVinEdit = (EditText) view.findViewById(R.id.edit_add_vehicle_vin);
		mTerminalIdEdit = (EditText) view.findViewById(R.id.edit_add_vehicle_terminal_id);
		mAddBtn = (Button) view.findViewById(R.id.button_add_vehicle);
		mCancelBtn = (Button) view.findViewById(R.id.button_add_cancel);
		
		mAddBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		return view;
	}
	/**
	 * Reads and trims all three inputs into the fields that onClick later sends, so it must run
	 * before the request is built; input made only of whitespace counts as empty and fails the
	 * check.
	 */
	private boolean checkData() {
		mVehicleNo = mVehicleNoEdit.getText().toString().trim();
		mVehicleVin = mVehicleVinEdit.getText().toString().trim();
		mTerminalId = mTerminalIdEdit.getText().toString().trim();
		return !TextUtils.isEmpty(mVehicleNo)
			&& !TextUtils.isEmpty(mVehicleVin)
			&& !TextUtils.isEmpty(mTerminalId);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_add_vehicle:
			if (!checkData()) {
				new WarningView().toast(getActivity(), R.string.addvehicleactivity_add_vehicle_msg_null);
				break;
			}
			
			getActivity().getSharedPreferences("sp", Activity.MODE_PRIVATE);
			// The person name stored in PrefsSys is what goes out as the sim field of the request.
			String sim= PrefsSys.getPersonName();
			mActivity.showProgressDialog(R.string.addvehicleactivity_adding_vehicle);
			// The stored user id must be a decimal string, since Long.parseLong throws
			// NumberFormatException otherwise.
			AddVehicleProtocol.getInstance().addVehicleByOwner(
					Long.parseLong(PrefsSys.getUserId()), 
					mVehicleNo, 
					sim, 
					mVehicleVin, 
					mTerminalId, 
					new AddVehicleInformer());
			break;
		case R.id.button_add_cancel:
			mActivity.finish();
			break;
		}
	}
	
	
	/**
	 * Callback for the request: ack 0 means the parser produced a result, and rc 0 inside that
	 * result means the server accepted the vehicle; any other ack is shown by its code alone.
	 */
	private class AddVehicleInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			mActivity.dismissDialog();
			if (obj == null && ack == 400) {
				new WarningView().toast(getActivity(), ack, null);
			}
			if (ack == 0) {
				mDnAddVehicleProtocol = (DnAddVehicleProtocol) obj;
				if (mDnAddVehicleProtocol != null && mDnAddVehicleProtocol.getRc() == 0) {
					new WarningView().toast(getActivity(), R.string.addvehicleactivity_add_vehicle_success);
					mActivity.finish();
				}
				else{
					new WarningView().toast(getActivity(), mDnAddVehicleProtocol.getRc(),mDnAddVehicleProtocol.getErrMsg());
				}
			}
			else {
				new WarningView().toast(getActivity(), ack, null);
			}
		}
	}
}
