/*
 * Shows the user's vehicle teams in two lists, those they lead and those they joined, and routes
 * each action to another screen in the shared content container. onCreateView sets up the title
 * bar and starts getVehTeam, whose GetVehTeamInformer splits the response by leader flag and shows
 * each list or its empty text. Tapping a row parses the team id back out of the row label, then
 * fetches that team's vehicles before opening TeamPositionFragment. Row buttons lead through a
 * popup menu or a confirm dialog to unbind or share, and a successful unbind triggers a fresh
 * fetch.
 */
package com.raltaro.virtualcarteam;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyTeamFragment extends Fragment implements OnItemClickListener {

    private static final String TAG = "VirtualCarTeamNewActivity";

    /**
     * Cast in onCreate, so this fragment only works inside VirtualCarTeamNewActivity, whose title
     * bar and dialogs it uses throughout.
     */
    private VirtualCarTeamNewActivity mActivity;

    private FragmentManager          mFragmentManager;

    private LayoutInflater           mInflater;

    private ListView            mCreatedList;

    private ListView            mJoinedList;

    /**
     * Rebuilt on each successful fetch and null until the first one, which UnbindTeamInformer
     * checks before notifying.
     */
    private VehTeamAdapter           mCreatedAdapter;

    private VehTeamAdapter           mJoinedAdapter;

    private List<VehTeam>            mCreatedTeamList;

    private List<VehTeam>            mJoinedTeamList;

    /**
     * Number of led teams from the latest fetch; the create button refuses at 3 or more, so three
     * leader teams in the response block a fourth.
     */
    private int                 mCreatedCount = 0;

    private DnVehTeamProtocol   mDnVehTeamProtocol;

    private Button              mSearchBtn;

    private DnCommonProtocol    mDnCommonProtocol;

    private DnVehicleProtocol   mDnVehicleProtocol;

    private TextView            mCreatedEmpty;

    private TextView            mJoinedEmpty;

    /**
     * One popup shared by all rows and rebuilt on each More click; it is null until the first such
     * click.
     */
    private PopupWindow         mChildMenu;

    /**
     * Team name parsed from the tapped row in onItemClick, and read later by
     * GetTeamVehicleInformer when it opens the position screen.
     */
    private String              mTeamName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (VirtualCarTeamNewActivity) getActivity();
        mFragmentManager = mActivity.getSupportFragmentManager();
        mInflater = mActivity.getLayoutInflater();
        mCreatedTeamList = new ArrayList<VehTeam>();
        mJoinedTeamList = new ArrayList<VehTeam>();

        // GetVehTeamInformer dismisses this loading dialog; onCreate does not rerun when this
        // fragment comes back from the back stack, so later refetches run without it.
        mActivity.showProgressDialog(R.string.virtualcarteamactivity_loading_team);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Pans the window instead of resizing it for the keyboard, and keeps the keyboard hidden
        // when this screen appears.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Title and right button are set on every view creation because other screens change the
        // shared title bar, e.g. the search screen hides the right button.
        mActivity.getTitleBar().setTitle(getResources().getString(R.string.virtualcarteamactivity_my_team));
        mActivity.getTitleBar().setRightButton(getResources().getString(R.string.virtualcarteamactivity_team_create), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismissChildMenu();
                
                // Uses the count from the last fetch; before any response arrives it is 0, so
                // creation is allowed.
                if (mCreatedCount < 3) {
                    createVehTeam();  
                } else {
                    new WarningView().toast(getActivity(), "创建车队数量已经达到上限！");
                }
            }
        });

        View view = inflater.inflate(R.layout.virtual_car_team_my_team_fragment, container, false);

        mCreatedList = (ListView) view.findViewById(R.id.virtualcarteamactivity_created_team);
        mJoinedList = (ListView) view.findViewById(R.id.virtualcarteamactivity_joined_team);

        mCreatedEmpty = (TextView) view
                .findViewById(R.id.virtualcarteamactivity_created_team_empty);
        mJoinedEmpty = (TextView) view.findViewById(R.id.virtualcarteamactivity_joined_team_empty);

        mSearchBtn = (Button) view.findViewById(R.id.button_virtualcarteamactivity_search_team);
        mSearchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissChildMenu();
                searchVehTeam();
            }
        });

        mCreatedList.setOnItemClickListener(this);
        mJoinedList.setOnItemClickListener(this);

        // No count check here: GetVehTeamInformer makes this text visible only when no led team
        // was returned.
        mCreatedEmpty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createVehTeam();
            }
        });

        // Returning via Back rebuilds the view but keeps these lists from the earlier fetch, so
        // they are emptied before the refetch.
        if (mCreatedTeamList.size() > 0 || mJoinedTeamList.size() > 0) {
            mCreatedTeamList.clear();
            mJoinedTeamList.clear();
        }

        getVehTeam();

        return view;
    }

    /**
     * 创建车队
     */
    private void createVehTeam() {
        // Swaps in the create screen and pushes the transaction on the back stack, so Back returns
        // here, which rebuilds this view and refetches the teams.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment createFragment = new CreateTeamFragment();
        transaction.replace(R.id.virtualcarteamactivity_content, createFragment);
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 搜索车队
     */
    private void searchVehTeam() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment searchFragment = new SearchTeamFragment();
        transaction.replace(R.id.virtualcarteamactivity_content, searchFragment);
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 分享车队
     */
    private void shareVehTeam(final VehTeam vehTeam) {
        // The team reaches ShareTeamFragment as a Serializable argument under the key vehTeam,
        // which that screen must read with the same key.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment shareFragment = new ShareTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vehTeam", vehTeam);
        shareFragment.setArguments(bundle);
        transaction.replace(R.id.virtualcarteamactivity_content, shareFragment);
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 车队解绑
     */
    private void unbindVehTeam(final VehTeam vehTeam) {
        // Nothing is sent until the dialog is confirmed; the request carries the user id, the team
        // id and the team's leader flag, so led and joined teams both go through this one call.
        new DialogView(mActivity, new DialogView.ConfirmListener() {

            @Override
            public void onClick() {
                mActivity.showProgressDialog(R.string.virtualcarteamactivity_unbind_team);

                VehicleTeamProtocol.getInstance().unbindVehTeam(
                        Long.parseLong(PrefsSys.getUserId()), vehTeam.getTeamId(),
                        vehTeam.getIsLeader(), new UnbindTeamInformer());
            }
        }, "是否确定执行此操作？").show();
    }

    /**
     * 获取车队列表
     */
    private void getVehTeam() {
        // Fetches teams for the stored user id; Long.parseLong throws NumberFormatException if the
        // stored id is not a number.
        VehicleTeamProtocol.getInstance().getVehTeam(Long.parseLong(PrefsSys.getUserId()), 0, 10,
                new GetVehTeamInformer());
    }

    /**
     * Builds a fresh popup with break and share buttons bound to this team; each button closes the
     * menu first so it does not stay over the next dialog or screen.
     */
    private void initChildMenu(final VehTeam vehTeam) {
        View childView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_child_menu,
                null);
        mChildMenu = new PopupWindow(childView, mActivity.getResources()
                .getDimensionPixelSize(R.dimen.forgetpwdactivity_childmenu_width),
                LayoutParams.WRAP_CONTENT);
        // A background drawable is needed for outside touches to dismiss the popup, and focusable
        // lets it receive Back.
        mChildMenu.setBackgroundDrawable(new BitmapDrawable());
        mChildMenu.setFocusable(true);
        mChildMenu.setOutsideTouchable(true);
        mChildMenu.setAnimationStyle(R.style.AnimationFade);

        Button breakBtn = (Button) childView
                .findViewById(R.id.button_virtualcarteamactivity_break_team);
        Button shareBtn = (Button) childView
                .findViewById(R.id.button_virtualcarteamactivity_share_team);

        breakBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mChildMenu.dismiss();
                unbindVehTeam(vehTeam);
            }
        });

        shareBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mChildMenu.dismiss();
                shareVehTeam(vehTeam);
            }
        });
    }

    /**
     * Recovers the team id from the row label rather than from the adapter item, then loads that
     * team's vehicles.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        dismissChildMenu();

        TextView team = (TextView) view
                .findViewById(R.id.txt_virtualcarteamactivity_team_search_name);
        String name_id = team.getText().toString();
        // The label has the form name(id) built in VehTeamAdapter.getView; e.g. Alpha(42) splits
        // into Alpha and 42), and the trailing parenthesis is then cut off to give 42.
        mTeamName = name_id.split("\\(")[0];
        String teamId = name_id.split("\\(")[1];
        teamId = teamId.substring(0, teamId.length() - 1);
        
        Log.d(TAG, "teamName is " + mTeamName + "&teamId is " + teamId);

        // GetTeamVehicleInformer dismisses this dialog when the response arrives.
        mActivity.showProgressDialog(R.string.virtualcarteamactivity_searching_vehicles_info);
        VehicleTeamProtocol.getInstance().getTeamVehicles(teamId, 0, Integer.MAX_VALUE,
                new GetTeamVehicleInformer());
    }

    /**
     * Handles the team list response: only ack 0 with rc 0 fills the lists, while any other ack
     * shows a toast without touching them.
     */
    private class GetVehTeamInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            mActivity.dismissDialog();

            if (obj == null && 400 == ack) {
                new WarningView().toast(getActivity(), ack, null);
            }

            if (ack == 0) {
                mDnVehTeamProtocol = (DnVehTeamProtocol) obj;

                // The lists are cleared before filling because the response holds the full set and
                // the adapters hold these same list objects.
                if (mCreatedTeamList != null)
                    mCreatedTeamList.clear();
                if (mJoinedTeamList != null)
                    mJoinedTeamList.clear();

                if (mDnVehTeamProtocol != null && mDnVehTeamProtocol.getRc() == 0) {
                    List<VehTeam> vehTeamList = mDnVehTeamProtocol.getVehTeamList();
                    for (int i = 0; i < vehTeamList.size(); i++) {
                        // Leader flag 1 puts a team in the created list; every other value,
                        // including 0, puts it in the joined list.
                        if (vehTeamList.get(i).getIsLeader() == 1) {
                            mCreatedTeamList.add(vehTeamList.get(i));
                        } else {
                            mJoinedTeamList.add(vehTeamList.get(i));
                        }
                    }

                    mCreatedCount = mCreatedTeamList.size();

                    // Each list is swapped with its empty text, and a new adapter is made over the
                    // same list on every successful response.
                    if (mCreatedTeamList.size() == 0) {
                        mCreatedList.setVisibility(View.GONE);
                        mCreatedEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mCreatedList.setVisibility(View.VISIBLE);
                        mCreatedAdapter = new VehTeamAdapter(mCreatedTeamList, true);
                        mCreatedList.setAdapter(mCreatedAdapter);
                        mCreatedEmpty.setVisibility(View.GONE);
                    }

                    if (mJoinedTeamList.size() == 0) {
                        mJoinedList.setVisibility(View.GONE);
                        mJoinedEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mJoinedList.setVisibility(View.VISIBLE);
                        mJoinedAdapter = new VehTeamAdapter(mJoinedTeamList, false);
                        mJoinedList.setAdapter(mJoinedAdapter);
                        mJoinedEmpty.setVisibility(View.GONE);
                    }
                }else {
                    // A nonzero rc shows the server's code and message.
                    new WarningView().toast(getActivity(), mDnVehTeamProtocol.getRc(),
                            mDnVehTeamProtocol.getErrMsg());
                }
            } else {
                new WarningView().toast(getActivity(), ack, null);
            }
        }
    }

    /**
     * Binds one list of teams; isCreatedTeam picks the row button, a More menu for led teams and
     * an exit action for joined ones.
     */
    private class VehTeamAdapter extends BaseAdapter {

        class ViewHolder {
            TextView teamNamePwd;

            Button   teamShare;
        }

        private List<VehTeam> vehTeamList;

        private boolean       isCreatedTeam;

        public VehTeamAdapter(List<VehTeam> vehTeamList, boolean isCreatedTeam) {
            this.vehTeamList = vehTeamList;
            this.isCreatedTeam = isCreatedTeam;
        }

        @Override
        public int getCount() {
            return vehTeamList.size();
        }

        @Override
        public Object getItem(int position) {
            return vehTeamList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Final copy so that the click listeners below can capture the position.
            final int index = position;

            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.virtual_car_team_search_result_list_item,
                        null);
                holder.teamNamePwd = (TextView) convertView
                        .findViewById(R.id.txt_virtualcarteamactivity_team_search_name);
                holder.teamShare = (Button) convertView
                        .findViewById(R.id.button_virtualcarteamactivity_team_join);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This name(id) label is exactly what onItemClick parses back.
            holder.teamNamePwd.setText(vehTeamList.get(position).getTeamName() + "("
                    + vehTeamList.get(position).getTeamId() + ")");
            if (isCreatedTeam) {
                holder.teamShare.setText(R.string.more);
                // Listeners are set on every bind because a recycled row still carries the
                // listener for its previous position.
                holder.teamShare.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click while the shared menu is open only closes it, so opening it for
                        // another row takes a second click.
                        if (mChildMenu != null && mChildMenu.isShowing()) {
                            mChildMenu.dismiss();
                        } else {
                            initChildMenu(vehTeamList.get(index));
                            mChildMenu.showAsDropDown(v, mActivity.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.forgetpwdactivity_childmenu_xoffset), 0);
                        }
                    }
                });
            } else {
                holder.teamShare.setText(R.string.exit_veh_team);
                holder.teamShare.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Joined teams skip the menu and go straight to the confirm dialog.
                        unbindVehTeam(vehTeamList.get(index));
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Handles the unbind response with the same ack and rc checks as the team list handler.
     */
    private class UnbindTeamInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            mActivity.dismissDialog();

            if (obj == null && 400 == ack) {
                new WarningView().toast(getActivity(), ack, null);
            }

            if (ack == 0) {
                mDnCommonProtocol = (DnCommonProtocol) obj;
                if (mDnCommonProtocol != null && mDnCommonProtocol.getRc() == 0) {
                    // The notify calls redraw with the current list contents until the refetch
                    // response replaces the adapters.
                    getVehTeam();

                    if (mCreatedAdapter != null)
                        mCreatedAdapter.notifyDataSetChanged();
                    if (mJoinedAdapter != null)
                        mJoinedAdapter.notifyDataSetChanged();

                    new WarningView().toast(getActivity(), "执行成功！");
                } else {
                    new WarningView().toast(getActivity(), mDnCommonProtocol.getRc(),
                            mDnCommonProtocol.getErrMsg());
                }
            } else {
                new WarningView().toast(getActivity(), ack, null);
            }
        }
    }

    /**
     * Opens the position screen only when the vehicle request succeeds, passing the name saved by
     * onItemClick and the whole response object.
     */
    private class GetTeamVehicleInformer implements Informer {

        @Override
        public void informer(int ack, AppType obj) throws IOException {
            mActivity.dismissDialog();

            if (obj == null && 400 == ack) {
                new WarningView().toast(getActivity(), ack, null);
            }

            if (ack == 0) {
                mDnVehicleProtocol = (DnVehicleProtocol) obj;
                if (mDnVehicleProtocol != null && mDnVehicleProtocol.getRc() == 0) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    Fragment positionFragment = new TeamPositionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("teamName", mTeamName);
                    bundle.putSerializable("dnVehicleProtocol", mDnVehicleProtocol);
                    positionFragment.setArguments(bundle);
                    transaction.replace(R.id.virtualcarteamactivity_content, positionFragment);
                    transaction.addToBackStack(null);
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.commitAllowingStateLoss();
                } else {
                    new WarningView().toast(getActivity(), mDnVehicleProtocol.getRc(),
                            mDnVehicleProtocol.getErrMsg());
                }
            } else {
                new WarningView().toast(getActivity(), ack, null);
            }
        }
    }

    /**
     * Called before each navigation or row action so the popup never stays above a new screen; the
     * null check covers the time before any menu exists.
     */
    private void dismissChildMenu() {
        if (mChildMenu != null && mChildMenu.isShowing()) {
            mChildMenu.dismiss();
        }
    }
}
