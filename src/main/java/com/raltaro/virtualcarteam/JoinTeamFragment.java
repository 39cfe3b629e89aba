/*
 * Dialog that asks for a password to join one existing team. The caller supplies an
 * OnSuccessListener through the constructor and a "teamName" and "teamId" bundle as arguments
 * before showing it. The join button shows the host's progress dialog and calls
 * VehicleTeamProtocol.joinTeam with a JoinTeamInformer. That callback closes the progress dialog
 * and, when both ack and rc are 0, runs the listener, shows a success toast and dismisses this
 * dialog. Any other result is shown as a toast and leaves the dialog open for another try.
 */
package com.raltaro.virtualcarteam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

/**
 * Suppresses the lint check against fragments whose constructor takes arguments, which this class
 * needs to receive its listener.
 */
@SuppressLint("ValidFragment")
public class JoinTeamFragment extends DialogFragment {

    private Button mJoinButton;
    private String mTeamName, mTeamId;
    private TextView mTeamNameTxt;
    private Button mCancelButton;
    private EditText mTeamPwdEdit;

    private VirtualCarTeamNewActivity mActivity;
    /**
     * Callback for a successful join; it runs before the success toast and the dismiss.
     */
    private OnSuccessListener mOnSuccessListener;
    private DnCommonProtocol mDnCommonProtocol;

    public interface OnSuccessListener {
        public void onSuccess();
    }

    @SuppressLint("ValidFragment")
    public JoinTeamFragment(OnSuccessListener onSuccessListener) {
        this.mOnSuccessListener = onSuccessListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (VirtualCarTeamNewActivity) getActivity();

        // Done in onCreateView, before the dialog gets its content, as requestWindowFeature
        // requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置没有标题 
        
        // 从创建这个类对象时获取数据
        mTeamName = getArguments().getString("teamName");
        // getArguments() must be non-null here, so the caller has to set a bundle holding both
        // keys before showing the dialog.
        mTeamId = getArguments().getString("teamId");

        View view = inflater.inflate(R.layout.virtual_car_team_join_fragment, container, false);
        mTeamNameTxt = (TextView) view.findViewById(R.id.txt_virtualcarteamactivity_team_name);
        mTeamPwdEdit = (EditText) view.findViewById(R.id.edit_virtualcarteamactivity_team_password);
        mJoinButton = (Button) view.findViewById(R.id.button_virtualcarteamactivity_team_join);
        mCancelButton = (Button) view.findViewById(R.id.button_virtualcarteamactivity_team_cancel);
        // The team name read from the arguments is put into the heading text through the format
        // string.
        mTeamNameTxt.setText(String.format(getResources().getString(R.string.virtualcarteamactivity_team_friends), mTeamName));

        mJoinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showProgressDialog(R.string.virtualcarteamactivity_sending_join_request);
                getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
                String sim = PrefsSys.getPersonName();
                // The password is sent exactly as typed, without trimming; the user id must be a
                // decimal number or Long.parseLong throws.
                VehicleTeamProtocol.getInstance().joinTeam(Long.parseLong(PrefsSys.getUserId()), sim, mTeamId, mTeamPwdEdit.getText().toString(), new JoinTeamInformer());
            }
        });

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private class JoinTeamInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // The progress dialog opened by the join button is closed first, on every outcome.
            mActivity.dismissDialog();

            if (obj == null && 400 == ack) {
                new WarningView().toast(getActivity(), ack, null);
            }
            
            // Success needs both ack 0 and rc 0 in the reply; a non-zero rc shows that rc with the
            // server's error message and keeps the dialog open.
            if (ack == 0) {
                mDnCommonProtocol = (DnCommonProtocol) obj;

                if (mDnCommonProtocol != null && mDnCommonProtocol.getRc() == 0) {
                    mOnSuccessListener.onSuccess();
                    new WarningView().toast(getActivity(), String.format(getResources().getString(R.string.virtualcarteamactivity_join_success_msg), mTeamName));
                    dismiss();
                }
                else {
                    new WarningView().toast(getActivity(), mDnCommonProtocol.getRc(), mDnCommonProtocol.getErrMsg());
                }
            }
            else {
                // Non-zero acks are shown by code only, and the dialog stays open.
                new WarningView().toast(getActivity(), ack, null);
            }
        }
    }
}
