/*
 * Shows another user's request to add a vehicle and lets the current user agree or reject it. The
 * request data comes from one of two sources, chosen by the "anything" argument: when it equals
 * "anything" the fields are read straight from the arguments Bundle, otherwise from a JPush extra
 * parsed into mMsgJson. onClick sends the decision through AddVehicleProtocol.addVehicleByOthers
 * with isAgree "0" for agree or "1" for reject. SendDecisionInformer then toasts the outcome,
 * records it in UserFeedBackReplyDB as state 1 or 2, hides the buttons and closes the activity.
 * The two sources must stay in step, since onClick and the informer repeat the same branch.
 */
package com.raltaro.jcenterprise.addvehicle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.userfeedbackreply.UserFeedBackReplyDB;

import java.io.IOException;

import org.json.JSONException;

public class AddVehicleRequestFragment extends Fragment implements
		View.OnClickListener{
	private AddVehicleActivity mActivity;
	private View view;
	private Bundle bundle;
	private Button mAgreeBtn;
	private Button mRejectBtn;
	private DnAddVehicleProtocol mDnAddVehicleProtocol;
	private JSONObject mMsgJson;
	private String anything;
	private TextView mRequestVehicleNo;
	private TextView mRequestPersonName;
	private TextView mRequestPhone;
	private TextView mRequestReason;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (AddVehicleActivity) getActivity();
		mActivity.changeTitle(getResources().getString(R.string.addvehicleactivity_add_vehicle_request));
		// getArguments must be non-null, because getString is called on the Bundle at once; a
		// Bundle without "anything" falls to the push branch.
		bundle = this.getArguments();
		anything = bundle.getString("anything");
	  // Both branches inflate the same layout; they differ only in where the texts come from and
	  // when listeners are set.
	  if("anything".equals(anything)) {
		view = inflater.inflate(R.layout.add_vehicle_request_fragment,
				container, false);
		mRequestVehicleNo = (TextView) view.findViewById(R.id.txt_request_vehicle);
		mRequestPersonName = (TextView) view.findViewById(R.id.txt_request_person);
		mRequestPhone = (TextView) view.findViewById(R.id.txt_request_person_phone);
		mRequestReason = (TextView) view.findViewById(R.id.txt_request_reason);
		mAgreeBtn = (Button) view.findViewById(R.id.button_request_agree);
		mRejectBtn = (Button) view.findViewById(R.id.button_request_reject);
		
		mRequestVehicleNo.setText(bundle.getString("lpn"));
		mRequestPersonName.setText(bundle.getString("name"));
		mRequestPhone.setText(bundle.getString("sim"));
		mRequestReason.setText(bundle.getString("reason"));
		mAgreeBtn.setOnClickListener(this);
		mRejectBtn.setOnClickListener(this);
		// State "1" or "2" is what the informer writes to UserFeedBackReplyDB after agreeing or
		// rejecting, so an already decided request shows no buttons.
		if("1".equals(bundle.getString("state"))||"2".equals(bundle.getString("state"))) {
			mAgreeBtn.setBackground(getResources().getDrawable(R.drawable.button_blue_sel));
			mAgreeBtn.setEnabled(false);
			mAgreeBtn.setVisibility(View.INVISIBLE);
			mRejectBtn.setBackground(getResources().getDrawable(R.drawable.button_blue_sel));
			mRejectBtn.setEnabled(false);
			mRejectBtn.setVisibility(View.INVISIBLE);
		}
	  }else {
		view = inflater.inflate(R.layout.add_vehicle_request_fragment,
					container, false);
		mRequestVehicleNo = (TextView) view.findViewById(R.id.txt_request_vehicle);
		mRequestPersonName = (TextView) view.findViewById(R.id.txt_request_person);
		mRequestPhone = (TextView) view.findViewById(R.id.txt_request_person_phone);
		mRequestReason = (TextView) view.findViewById(R.id.txt_request_reason);
		mAgreeBtn = (Button) view.findViewById(R.id.button_request_agree);
		mRejectBtn = (Button) view.findViewById(R.id.button_request_reject);

		// Without the push extra, the texts stay empty and the buttons get no listener, so tapping
		// them does nothing.
		if (bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
			try {
				// The extra is a JSON string whose "msg" field is itself JSON text: org.json pulls
				// that string out and fastjson parses it into mMsgJson.
				mMsgJson = JSON.parseObject(new org.json.JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mRequestVehicleNo.setText(mMsgJson.getString("lpn"));
			mRequestPersonName.setText(mMsgJson.getString("name"));
			mRequestPhone.setText(mMsgJson.getString("sim"));
			mRequestReason.setText(mMsgJson.getString("reason"));
			mAgreeBtn.setOnClickListener(this);
			mRejectBtn.setOnClickListener(this);
		}
	   }
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_request_agree:
			// Missing keys give zero here, because Bundle.getLong and getByte default to 0, as do
			// fastjson's getLongValue and getByteValue.
			if ("anything".equals(anything)) {
				mActivity
						.showProgressDialog(R.string.addvehicleactivity_add_vehicle_request_agree);
				// isAgree "0" with null feedback marks agreement; the protocol echoes this value
				// back in the result so the informer can pick the agree message.
				AddVehicleProtocol.getInstance().addVehicleByOthers(
						bundle.getLong("uid"),
						bundle.getString("sim"),
						bundle.getString("name"),
						bundle.getString("lpn"),
						bundle.getString("reason"),
						bundle.getByte("isOwner"), "0", null,
						new SendDecisionInformer());
			} else {
				mActivity
						.showProgressDialog(R.string.addvehicleactivity_add_vehicle_request_agree);
				AddVehicleProtocol.getInstance().addVehicleByOthers(
						mMsgJson.getLongValue("uid"),
						mMsgJson.getString("sim"), mMsgJson.getString("name"),
						mMsgJson.getString("lpn"),
						mMsgJson.getString("reason"),
						mMsgJson.getByteValue("isOwner"), "0", null,
						new SendDecisionInformer());
			}
			break;
		case R.id.button_request_reject:
			if ("anything".equals(anything)) {
				mActivity
						.showProgressDialog(R.string.addvehicleactivity_add_vehicle_request_reject);
				// isAgree "1" plus a fixed feedback text marks rejection.
				AddVehicleProtocol.getInstance().addVehicleByOthers(
						bundle.getLong("uid"),
						bundle.getString("sim"),
						bundle.getString("name"),
						bundle.getString("lpn"),
						bundle.getString("reason"),
						bundle.getByte("isOwner"), "1", "不同意 ！",
						new SendDecisionInformer());
			} else {
				mActivity
						.showProgressDialog(R.string.addvehicleactivity_add_vehicle_request_reject);
				AddVehicleProtocol.getInstance().addVehicleByOthers(
						mMsgJson.getLongValue("uid"),
						mMsgJson.getString("sim"), mMsgJson.getString("name"),
						mMsgJson.getString("lpn"),
						mMsgJson.getString("reason"),
						mMsgJson.getByteValue("isOwner"), "1", "不同意 ！",
						new SendDecisionInformer());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Callback for a decision: ack 0 with rc 0 counts as accepted by the server, a non-zero rc is
	 * shown with its error message, and any other ack is shown by its code alone.
	 */
	private class SendDecisionInformer implements Informer {
		@Override
		@SuppressLint("NewApi")
		public void informer(int ack, AppType obj) throws IOException {
			mActivity.dismissDialog();
			if (obj == null && ack == 400) {
				new WarningView().toast(getActivity(), ack, null);
			}
			if (ack == 0) {
				mDnAddVehicleProtocol = (DnAddVehicleProtocol) obj;
				if (mDnAddVehicleProtocol != null && mDnAddVehicleProtocol.getRc() == 0) {
					// The decision is read from the echoed isAgree, not from which button was
					// pressed; for example, a reject sends "1", so the reject message is shown and
					// the stored row gets state 2.
					if ("0".equals(mDnAddVehicleProtocol.getIsAgree())) {
						// The name in the toast comes from the same source as the request fields.
						if ("anything".equals(anything)) {
							new WarningView()
									.toast(getActivity(),
											String.format(
													getResources()
															.getString(
																	R.string.addvehicleactivity_add_vehicle_agree_msg),
													bundle.getString("name")));
							// The Bundle source keys the stored row by "time", while the push
							// source uses the message's "timestamp".
							UserFeedBackReplyDB.getInstance()
									.updateDataState(1,
											bundle.getString("time"));
						} else {
							new WarningView()
									.toast(getActivity(),
											String.format(
													getResources()
															.getString(
																	R.string.addvehicleactivity_add_vehicle_agree_msg),
													mMsgJson
															.getString("name")));
							UserFeedBackReplyDB.getInstance()
									.updateDataState(
											1,
											mMsgJson.getString("timestamp"));
						}

					} else if ("1".equals(mDnAddVehicleProtocol
							.getIsAgree())) {
						if ("anything".equals(anything)) {
							new WarningView()
									.toast(getActivity(),
											String.format(
													getResources()
															.getString(
																	R.string.addvehicleactivity_add_vehicle_reject_msg),
													bundle.getString("name")));
							UserFeedBackReplyDB.getInstance()
									.updateDataState(2,
											bundle.getString("time"));
						} else {
							new WarningView()
									.toast(getActivity(),
											String.format(
													getResources()
															.getString(
																	R.string.addvehicleactivity_add_vehicle_reject_msg),
													mMsgJson
															.getString("name")));
							UserFeedBackReplyDB.getInstance()
									.updateDataState(
											2,
											mMsgJson.getString("timestamp"));
						}
					}
					// Hiding and disabling both buttons blocks a second decision before finish
					// takes effect.
					mAgreeBtn.setBackground(getResources().getDrawable(R.drawable.button_blue_sel));
					mAgreeBtn.setEnabled(false);
					mAgreeBtn.setVisibility(View.INVISIBLE);
					mRejectBtn.setBackground(getResources().getDrawable(R.drawable.button_blue_sel));
					mRejectBtn.setEnabled(false);
					mRejectBtn.setVisibility(View.INVISIBLE);
					mActivity.finish();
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
