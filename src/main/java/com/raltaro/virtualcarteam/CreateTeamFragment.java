/*
 * Form for creating a vehicle team from a name, a description, a password and a remember-password
 * checkbox. onCreateView sets the host activity's title bar, binds the views and routes both
 * buttons to onClick. On create, onClick checks the inputs, shows a progress dialog and calls
 * VehicleTeamProtocol.createTeam with a CreateTeamInformer. That callback closes the dialog,
 * reports the outcome and, on success, pops this fragment off the back stack. The host must be a
 * VirtualCarTeamNewActivity, because the fragment casts to it and uses its title bar, dialogs and
 * fragment manager.
 */
package com.raltaro.virtualcarteam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;

public class CreateTeamFragment extends Fragment implements OnClickListener {

    /**
     * Host activity, set by a cast in onCreateView; any other host type raises ClassCastException.
     */
    private VirtualCarTeamNewActivity mActivity;
    private EditText mTeamNameEdit, mTeamDescEdit, mTeamPwdEdit;
    private Button mCreateBtn, mCancelBtn;
    private CheckBox mRememberCb;
    /**
     * Kept as a field so CreateTeamInformer can put the submitted name into the success message.
     */
    private String mTeamName;

    private FragmentManager mFragmentManager;
    /**
     * Reply from the most recent create request, set only when ack is 0.
     */
    private DnCommonProtocol mDnCommonProtocol;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (VirtualCarTeamNewActivity) getActivity();
        mActivity.getTitleBar().setTitle(getResources().getString(R.string.virtualcarteamactivity_create_team));
        mActivity.getTitleBar().setRightButtonGone();

        // The activity's support fragment manager, used to pop this form on cancel and after a
        // successful create.
        mFragmentManager = mActivity.getSupportFragmentManager();

        View view = inflater.inflate(R.layout.virtual_car_team_create_fragment, container, false);
        mTeamNameEdit = (EditText) view.findViewById(R.id.edit_virtualcarteam_team_name);
        mTeamDescEdit = (EditText) view.findViewById(R.id.edit_virtualcarteam_team_description);
        mTeamPwdEdit = (EditText) view.findViewById(R.id.edit_virtualcarteam_team_password);
        mRememberCb = (CheckBox) view.findViewById(R.id.cb_virtualcarteam_remember_pwd);
        mCreateBtn = (Button) view.findViewById(R.id.button_virtualcarteam_team_create);
        mCancelBtn = (Button) view.findViewById(R.id.button_virtualcarteam_team_create_cancel);

        mCreateBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        init();

        return view;
    }

    private void init() {
        // The password field only keeps focus while the checkbox is checked; otherwise a warning
        // is shown and focus moves back to the name field.
        mTeamPwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!mRememberCb.isChecked()) {
                        new WarningView().toast(getActivity(), R.string.virtualcarteamactivity_team_pwd_uncheck);
                        mTeamNameEdit.requestFocus();
                    }
                }
            }
        });

        mRememberCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mTeamPwdEdit.isEnabled()) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_virtualcarteam_team_create:
            // The name is checked as typed, so a name of only spaces passes the empty check; the
            // password is trimmed before its check and before sending.
            mTeamName = mTeamNameEdit.getText().toString();
            String teamDesc = mTeamDescEdit.getText().toString();
            String teamPwd = mTeamPwdEdit.getText().toString().trim();

            // Checks run in order: an empty name is rejected first, and an empty password is
            // rejected only when the checkbox is checked, so with it unchecked an empty password
            // is sent.
            if (TextUtils.isEmpty(mTeamName)) {
                new WarningView().toast(getActivity(), R.string.virtualcarteamactivity_team_name_null);
            }
            else if (mRememberCb.isChecked() && TextUtils.isEmpty(teamPwd)) {
                new WarningView().toast(getActivity(), R.string.virtualcarteamactivity_team_pwd_null);
            }
            else {
                getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
                // The sim argument sent to createTeam is the stored person name.
                String sim = PrefsSys.getPersonName();
                // The progress dialog stays up until CreateTeamInformer dismisses it.
                mActivity.showProgressDialog(R.string.virtualcarteamactivity_creating_team);
                // PrefsSys.getUserId() must hold a decimal number, since Long.parseLong throws on
                // anything else.
                VehicleTeamProtocol.getInstance().createTeam(Long.parseLong(PrefsSys.getUserId()), sim, mTeamName, teamDesc, teamPwd, new CreateTeamInformer());
            }
            break;
        // Cancel leaves without sending any request.
        case R.id.button_virtualcarteam_team_create_cancel:
            mFragmentManager.popBackStack();
            break;
        default:
            break;

        }
    }

    private class CreateTeamInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // The progress dialog is closed before any outcome is shown, whatever the ack.
            mActivity.dismissDialog();

            if (obj == null&&400== ack) {
                new WarningView().toast(getActivity(), ack, null);
            }
            
            // Ack 0 means a reply arrived; the reply's rc then decides the outcome. For example,
            // rc 0 for team "Blue" shows the success text formatted with "Blue" and returns to the
            // previous screen, while a non-zero rc shows that rc with the server's error message.
            if (ack == 0) {
                mDnCommonProtocol = (DnCommonProtocol) obj;

                if (mDnCommonProtocol != null && mDnCommonProtocol.getRc() == 0) {
                    new WarningView().toast(getActivity(), String.format(getResources().getString(R.string.virtualcarteamactivity_create_team_success), mTeamName));
                    mFragmentManager.popBackStack();
                }
                else {
                    new WarningView().toast(getActivity(), mDnCommonProtocol.getRc(), mDnCommonProtocol.getErrMsg());
                }
            }
            else {
                // Any non-zero ack is shown by its code with no message.
                new WarningView().toast(getActivity(), ack, null);
            }
        }
    }
}
