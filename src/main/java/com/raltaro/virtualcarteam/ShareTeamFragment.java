/*
 * Lets the user write a note about one team and hands it to an SMS app. onCreateView reads the
 * VehTeam stored under "vehTeam", shows "name(id)" and wires both buttons to onClick. The share
 * branch builds the message text and starts an ACTION_SENDTO intent. The cancel branch pops the
 * back stack.
 */
package com.raltaro.virtualcarteam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.WarningView;

public class ShareTeamFragment extends Fragment implements View.OnClickListener {
	private EditText mShareMsg;
	private Button mShareBtn;
	private Button mCancelBtn;
	private VirtualCarTeamNewActivity mActivity;
	private TextView mTeamIdName;
	private VehTeam mVehTeam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (VirtualCarTeamNewActivity) getActivity();
		mActivity.getTitleBar().setTitle(getResources().getString(R.string.virtualcarteamactivity_share_team));
		mActivity.getTitleBar().setRightButtonGone();

		mVehTeam = (VehTeam) getArguments().getSerializable("vehTeam");

		View view = inflater.inflate(R.layout.virtual_car_team_share_fragment, container, false);
		mTeamIdName = (TextView) view.findViewById(R.id.txt_virtualcarteam_team_name);
		mShareMsg = (EditText) view.findViewById(R.id.edit_virtualcarteamactivity_team_share_msg);
		mShareBtn = (Button) view.findViewById(R.id.button_virtualcarteamactivity_team_share);
		mCancelBtn = (Button) view.findViewById(R.id.button_virtualcarteamactivity_team_share_cancel);

		mTeamIdName.setText(mVehTeam.getTeamName() + "(" + mVehTeam.getTeamId() + ")");
		mShareBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_virtualcarteamactivity_team_share:
			String shareMsg = mShareMsg.getText().toString();
			getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
			String newVehName = PrefsSys.getNewName();
			// An empty note only shows a toast and returns, so no SMS screen opens.
			if (TextUtils.isEmpty(shareMsg)) {
				WarningView warningView = new WarningView();
				warningView.toast(getActivity(), R.string.virtualcarteamactivity_no_share_msg);
				return;
			}
			// The format arguments are passed as name, team id, team name, then the user's note,
			// so the string resource's placeholders must follow that order.
			shareMsg =
					String.format(getResources().getString(R.string.virtualcarteamactivity_share_msg_content), newVehName,
							mVehTeam.getTeamId(), mVehTeam.getTeamName(), shareMsg);
			// Append the password only when the team has one
			String teamPwd = mVehTeam.getTeamPwd();
			// The literal text "null" counts as no password, just like a null reference.
			if (teamPwd != null && !"null".equals(teamPwd)) {
				shareMsg += ";密码是" + teamPwd;
			}
			// An "smsto:" URI with no number leaves the recipient for the user to pick in the SMS
			// app.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", shareMsg);
			startActivity(intent);
			break;
		case R.id.button_virtualcarteamactivity_team_share_cancel:
			// Popping the back stack returns to whichever fragment was shown before this one.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}
}
