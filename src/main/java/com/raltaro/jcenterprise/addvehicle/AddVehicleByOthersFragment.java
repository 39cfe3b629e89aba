/*
 * Form for asking to add a vehicle through another person, taking a plate number and a reason. On
 * send, checkData needs both fields filled, and otherwise a toast names the field that is missing.
 * A valid form shows the host activity's progress dialog and calls
 * AddVehicleProtocol.addVehicleByOthers with the user id and names from PrefsSys.
 * SendRequestInformer then takes the reply, hides the dialog and shows AddCarDialog on success or
 * a toast otherwise.
 */
package com.raltaro.jcenterprise.addvehicle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.raltaro.jcenterprise.AddCarDialog;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * 通过他人添加车辆的类
 */
public class AddVehicleByOthersFragment extends Fragment implements
		View.OnClickListener {
	private EditText mVehicleNoEdit;
	private EditText mReasonEdit;
	private Button mSendRequestBtn;
	private Button mCancelBtn;
	/**
	 * Set in onCreateView; the fragment must be hosted by AddVehicleActivity or the cast throws
	 * ClassCastException.
	 */
	private AddVehicleActivity mActivity;
	private String mVehicleNo;
	private String mReasonStr;
	/**
	 * Holds the reply cast from the informer's result when ack is 0.
	 */
	private DnAddVehicleProtocol mDnAddVehicleProtocol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (AddVehicleActivity) getActivity();
		mActivity.changeTitle(getResources().getString(R.string.addvehicleactivity_add_vehicle_by_others));
		View view = inflater.inflate(R.layout.add_vehicle_by_other_fragment,
				container, false);
		mVehicleNoEdit = (EditText) view.findViewById(R.id.edit_add_vehicle_number2);
		mReasonEdit = (EditText) view.findViewById(R.id.edit_add_vehicle_reason);
		mSendRequestBtn = (Button) view.findViewById(R.id.button_add_vehicle_send_request);
		mCancelBtn = (Button) view.findViewById(R.id.button_add_send_cancel);
		mSendRequestBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		return view;
	}

	/**
	 * The plate is trimmed but the reason is not, so a reason of only spaces passes while a plate
	 * of only spaces fails.
	 */
	private boolean checkData() {
		mVehicleNo = mVehicleNoEdit.getText().toString().trim();
		mReasonStr = mReasonEdit.getText().toString();
		if (!TextUtils.isEmpty(mVehicleNo) && !TextUtils.isEmpty(mReasonStr)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_add_vehicle_send_request:
			// 判断信息保证不能为空
			if (!checkData()) {
				// Reads the fields again to choose a message; the plate is checked first, so with
				// both empty only the plate message shows.
				mVehicleNo = mVehicleNoEdit.getText().toString().trim();
				mReasonStr = mReasonEdit.getText().toString();
				if (TextUtils.isEmpty(mVehicleNo)) {
					new WarningView().toast(getActivity(), "车牌号不能为空");
					return;
				}
				if (TextUtils.isEmpty(mReasonStr)) {
					new WarningView().toast(getActivity(), "理由不能为空");
				}
				return;
			}
			getActivity().getSharedPreferences("sp", 0);
			
			String personName=PrefsSys.getPersonName();
			String newName=PrefsSys.getNewName();
			// The dialog is shown before the call so it is up while the request runs;
			// SendRequestInformer dismisses it.
			mActivity.showProgressDialog(R.string.addvehicleactivity_adding_vehicle_request);
			// getUserId must give a decimal number, or Long.parseLong throws NumberFormatException
			// before any request is sent.
			AddVehicleProtocol.getInstance().addVehicleByOthers(
					Long.parseLong(PrefsSys.getUserId()), personName, newName, mVehicleNo, mReasonStr, (byte)1,null,null, new SendRequestInformer());
			break;
		case R.id.button_add_send_cancel:
			mActivity.finish();
			break;
		}
	}

	/**
	 * Shows AddCarDialog through the activity's support fragment manager under the tag MyDialog.
	 */
	private void showMyDialog() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		AddCarDialog myDialog = new AddCarDialog();
		myDialog.show(fm, "MyDialog");
	}

	private class SendRequestInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			mActivity.dismissDialog();
			if (obj == null && ack == 400) {
				new WarningView().toast(getActivity(), ack, null);
			}
			if (ack == 0) {
				// When ack is 0 the informer's object must be a DnAddVehicleProtocol, or this cast
				// throws ClassCastException.
				mDnAddVehicleProtocol = (DnAddVehicleProtocol) obj;
				if (mDnAddVehicleProtocol != null
						&& mDnAddVehicleProtocol.getRc() == 0) {
					showMyDialog();
				} else {
					new WarningView().toast(getActivity(),
							mDnAddVehicleProtocol.getRc(),
							mDnAddVehicleProtocol.getErrMsg());
				}
			} else {
				new WarningView().toast(getActivity(), ack, null);
			}

		}

	}

}
