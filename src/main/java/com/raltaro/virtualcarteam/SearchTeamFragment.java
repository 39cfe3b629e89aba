/*
 * Collects a team id and name, sends a team search for the current user, and on a non-empty result
 * opens SearchTeamResultFragment in the shared content container. onCreateView wires both buttons
 * to onClick, which tells search and cancel apart by view id. The search response arrives later in
 * SearchTeamInformer, which dismisses the progress dialog shown before the request. Cancel closes
 * the whole activity rather than returning to the previous screen.
 */
package com.raltaro.virtualcarteam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.List;

public class SearchTeamFragment extends Fragment implements OnClickListener{

    private VirtualCarTeamNewActivity mActivity;
    
    private FragmentManager mFragmentManager;
    
    private EditText mTeamIdEdit;
    
    private EditText mTeamNameEdit;
    
    private Button mSearchBtn;
    
    private Button mCancelBtn;
    
    private DnVehTeamProtocol mDnVehTeamProtocol;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = (VirtualCarTeamNewActivity)getActivity();
        mActivity.getTitleBar().setTitle(getResources().getString(R.string.virtualcarteamactivity_search_team));
        // Hides the create button that MyTeamFragment puts on the shared title bar; MyTeamFragment
        // sets it again when its view is rebuilt on Back.
        mActivity.getTitleBar().setRightButtonGone();
        
        // The manager holding this fragment, used to push the result screen onto the same back
        // stack.
        mFragmentManager = getFragmentManager();
        
        View view = inflater.inflate(R.layout.virtual_car_team_search_fragment, container,
                false);
        
        mTeamIdEdit = (EditText)view.findViewById(R.id.edit_virtualcarteamactivity_team_id_search);
        mTeamNameEdit = (EditText)view.findViewById(R.id.edit_virtualcarteamactivity_team_name_search);
        mSearchBtn = (Button)view.findViewById(R.id.button_virtualcarteam_team_search);
        mCancelBtn = (Button)view.findViewById(R.id.button_virtualcarteam_team_search_cancel);
        
        mSearchBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_virtualcarteam_team_search:
            
            // The keyboard is hidden before the request so that it does not cover the toast or the
            // next screen.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(  
                    Context.INPUT_METHOD_SERVICE);  
              imm.hideSoftInputFromWindow(mSearchBtn.getWindowToken(), 0); 
              
            // Only the id is trimmed, so a name made of spaces counts as filled and is sent as
            // typed.
            String teamId = mTeamIdEdit.getText().toString().trim();
            String teamName = mTeamNameEdit.getText().toString();
            
            // At least one field must be non-empty; e.g. id 42 with an empty name is searched,
            // while two empty fields only show a toast.
            if (TextUtils.isEmpty(teamId) && TextUtils.isEmpty(teamName)) {
                new WarningView().toast(getActivity(), R.string.virtualcarteamactivity_search_info_empty);
            } else {
                getActivity().getSharedPreferences("sp",Context.MODE_PRIVATE);
                // The stored person name is sent as the sim argument along with the user id;
                // Long.parseLong throws if the stored id is not numeric.
                String sim = PrefsSys.getPersonName();
                mActivity.showProgressDialog(R.string.virtualcarteamactivity_searching_team);
                VehicleTeamProtocol.getInstance().searchTeam(Long.parseLong(PrefsSys.getUserId()), sim, teamId, teamName, 0, 20, new SearchTeamInformer());
            }
            
            break;
            
        case R.id.button_virtualcarteam_team_search_cancel:
            
            // finish ends VirtualCarTeamNewActivity itself, not just this fragment.
            mActivity.finish();
            
            break;

        default:
            break;
        }
    }
    
    /**
     * Same ack and rc handling as the handlers in MyTeamFragment: an ack other than 0 or an rc
     * other than 0 ends in a toast.
     */
    private class SearchTeamInformer implements Informer{

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            mActivity.dismissDialog();
            
            if (obj == null && 400 == ack) {
                new WarningView().toast(getActivity(), ack, null);
            }
            
            if (ack == 0) {
                mDnVehTeamProtocol = (DnVehTeamProtocol)obj;
                
                if (mDnVehTeamProtocol != null && mDnVehTeamProtocol.getRc() == 0) {
                    List<VehTeam> vehTeamList = mDnVehTeamProtocol.getVehTeamList();
                    
                    // An empty result keeps the user on this form with a no-result toast.
                    if (vehTeamList.size() == 0) {
                        new WarningView().toast(getActivity(), R.string.virtualcarteamactivity_search_result_null);
                    } else {
                        FragmentTransaction transaction = mFragmentManager.beginTransaction();
                        
                        Bundle bundle = new Bundle();
                        // The key says vehTeamList but the value is the whole DnVehTeamProtocol,
                        // so the result screen must cast it to that type.
                        bundle.putSerializable("vehTeamList", mDnVehTeamProtocol);
                        
                        Fragment searchTeamResultFragment = new SearchTeamResultFragment();
                        searchTeamResultFragment.setArguments(bundle);
                        
                        transaction.replace(R.id.virtualcarteamactivity_content, searchTeamResultFragment);
                        transaction.addToBackStack(null);
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        // A plain commit throws IllegalStateException if the activity state has
                        // already been saved, so commitAllowingStateLoss is used, as on the
                        // other screens.
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    new WarningView().toast(getActivity(), mDnVehTeamProtocol.getRc(), mDnVehTeamProtocol.getErrMsg());
                }
            } else {
                new WarningView().toast(getActivity(), ack, null);
            }
        }
        
    }
    
}
