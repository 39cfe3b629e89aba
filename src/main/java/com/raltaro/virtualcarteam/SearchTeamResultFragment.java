/*
 * Lists the teams passed in the "vehTeamList" argument, showing each as "name(id)" with a join
 * button. Tapping a button stores that row's button and position in fields, then opens a
 * JoinTeamFragment dialog with the team's name and id. When the dialog reports success through
 * onSuccess, that position is marked joined and its button is disabled. Joined positions are kept
 * in a set so that rows redrawn by the list keep showing the joined state.
 */
package com.raltaro.virtualcarteam;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTeamResultFragment extends ListFragment implements JoinTeamFragment.OnSuccessListener {
	private VirtualCarTeamNewActivity mActivity;
	private List<VehTeam> mVehTeamList;
	/**
	 * Button of the row whose join dialog was opened last. onSuccess updates this button and
	 * records its row, so it must be set before the dialog is shown.
	 */
	private Button mJoinButton;
	/**
	 * Row index that goes with mJoinButton; a new click overwrites both, so onSuccess marks only
	 * the row of the last dialog opened.
	 */
	private int mJoinPosition;
	/**
	 * Holds the positions joined during this fragment's lifetime, so getView can render a recycled
	 * row correctly. The values are list indices, so they match only while mVehTeamList keeps its
	 * order.
	 */
	private final Set<Integer> mJoinedPositions = new HashSet<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.virtual_car_team_search_result_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a VirtualCarTeamNewActivity; any other host
		// throws ClassCastException here.
		mActivity = (VirtualCarTeamNewActivity) getActivity();
		mActivity.getTitleBar().setRightButtonGone();
		// The arguments must carry a DnVehTeamProtocol under "vehTeamList"; nothing here checks
		// for a missing bundle or key.
		DnVehTeamProtocol dnVehTeamProtocol = (DnVehTeamProtocol) getArguments().getSerializable("vehTeamList");
		mVehTeamList = dnVehTeamProtocol.getVehTeamList();
		setListAdapter(new VehTeamAdapter());
	}

	@Override
	public void onSuccess() {
		// Adding to a set makes a repeated success for the same row harmless.
		mJoinedPositions.add(mJoinPosition);
		setBtnwhenJoined(mJoinButton);
	};

	private void setBtnwhenJoined(Button joinButton) {
		joinButton.setText(R.string.virtualcarteamactivity_team_joined);
		joinButton.setEnabled(false);
	}

	private class VehTeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mVehTeamList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVehTeamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, matching the position-based keys in mJoinedPositions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.virtual_car_team_search_result_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.teamName = (TextView) convertView.findViewById(R.id.txt_virtualcarteamactivity_team_search_name);
				viewHolder.joinButton = (Button) convertView.findViewById(R.id.button_virtualcarteamactivity_team_join);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The holder is null only if a recycled view carries no tag; in that case the row is
			// returned unbound.
			if (viewHolder != null) {
				viewHolder.teamName.setText(mVehTeamList.get(position).getTeamName() + "(" + mVehTeamList.get(position).getTeamId() + ")");
				// Only the value 2, for a team not joined here, shows an enabled join button; every
				// other case renders the row as joined.
				if (mVehTeamList.get(position).getIsLeader() == 2 && !mJoinedPositions.contains(position)) { // 未加入
					viewHolder.joinButton.setText(R.string.virtualcarteamactivity_team_join);
					viewHolder.joinButton.setEnabled(true);
				} else {
					setBtnwhenJoined(viewHolder.joinButton);
				}
				// The listener is replaced on every bind, so the captured position always belongs
				// to the row now shown, not to the row the view was first built for.
				viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mJoinButton = (Button) v;
						mJoinPosition = position;
						// Passing this fragment as the listener routes the dialog's success back
						// to onSuccess.
						JoinTeamFragment joinFragment = new JoinTeamFragment(SearchTeamResultFragment.this);
						joinFragment.setCancelable(true);
						Bundle bundle = new Bundle();
						bundle.putString("teamName", mVehTeamList.get(position).getTeamName());
						bundle.putString("teamId", mVehTeamList.get(position).getTeamId());
						joinFragment.setArguments(bundle);
						joinFragment.show(getChildFragmentManager(), "joinFragment");
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			TextView teamName;
			Button joinButton;
		}

	}
}
