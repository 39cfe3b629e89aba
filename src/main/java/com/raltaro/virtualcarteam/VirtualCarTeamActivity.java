/*
 * Lists the user's vehicle teams in an expandable list whose groups are teams and whose children
 * are each team's members, loaded in pages of 10. The team list is fetched on create and again
 * when the create-team screen returns OK. Expanding a team or tapping its load-more bar requests a
 * member page. mSelectedPos records which team a pending reply belongs to, so the reply is applied
 * to whatever team it names when it arrives. Each new page then sends one reverse-geocode query
 * per new member, and mQueryList, mQueryMembers and mQueryOffset map the asynchronous replies back
 * to members. Checked members feed the send-message screen, and a confirmed break or exit removes
 * the team on success.
 */
package com.raltaro.virtualcarteam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltaro.dongfengnandou.R;
import com.raltaro.formteam.City_cnActivity;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.jcenterprise.message.SendMessageActivity;
import com.raltaro.jcenterprise.views.DialogView;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VirtualCarTeamActivity extends UniversalUIActivity implements GeocodeSearch.OnGeocodeSearchListener
{
	/**
	 * Passed to startActivityForResult in createTeam and matched in onActivityResult, so only a
	 * return from the create-team screen triggers a refresh.
	 */
	private static final int CREATE_TEAM_REQUEST_CODE = 1;
	/**
	 * Replaced whole by each successful team reply and null before the first one; the adapter
	 * reports zero groups while it is null.
	 */
	private List<VehicleTeam> mVehTeamList;
	private ExpandableListView mVehTeamListView;
	private VehicleTeamAdapter mVehTeamAdapter;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Set before a member request or a break/exit request, and read by its informer to find the
	 * team the reply applies to; reset to -1 after a successful break or exit.
	 */
	private int mSelectedPos = -1;
	/**
	 * Collects the checked members' vids, each followed by a comma, and is emptied after every
	 * launch of the message screen.
	 */
	private StringBuilder vidsBuilder = new StringBuilder();
	private String[] lpns;
	/**
	 * Number of member boxes currently checked across all teams.
	 */
	private int mCount = 0;
	private ArrayList<TeamMember> mTeamMemberList;
	/**
	 * True from a load-more tap until its reply; while set, getTeamMembers requests even a team
	 * that already has members, and a failed reply rolls the page number back.
	 */
	private boolean mIsLoading = false; // 是否处于加载数据状态
	/**
	 * Set in getChildView from the last row that showed the load-more bar, and read by the member
	 * informer to stop the animation and reset the button text.
	 */
	private ImageView mRefreshView;
	private Button mLoadMoreButton;
	private TextView mEmpty;
	/**
	 * Queries sent for the latest member page, in member order, so a reply's index in this list
	 * identifies its member.
	 */
	private ArrayList<RegeocodeQuery> mQueryList;
	/**
	 * Member list the pending queries belong to, and the index in it of the first queried member.
	 */
	private List<TeamMember> mQueryMembers;
	private int mQueryOffset;
	/**
	 * Load-more bar of the child row bound most recently.
	 */
	private LinearLayout mLoadMoreBtn;
	private GeocodeSearch mGeoCodeSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The left title button closes the screen and the right one opens team creation.
		initLayoutAndTitle(R.layout.virtual_car_team_activity, R.string.virtual_car_team, R.string.create_car_team,
				new YXOnClickListener()
				{
					@Override
					public void onNewClick(View v)
					{
						VirtualCarTeamActivity.this.finish();
					}
				}, new YXOnClickListener()
				{
					@Override
					public void onNewClick(View v)
					{
						createTeam();
					}
				});
		// This activity is the listener, so reverse-geocode replies arrive in onRegeocodeSearched.
		mGeoCodeSearch = new GeocodeSearch(this);
		mGeoCodeSearch.setOnGeocodeSearchListener(this);
		mVehTeamListView = (ExpandableListView) findViewById(R.id.vehicle_team_list);
		mVehTeamAdapter = new VehicleTeamAdapter();
		mVehTeamListView.setAdapter(mVehTeamAdapter);
		// An expanded team collapses; a collapsed one loads members first. Returning false lets
		// the list expand or collapse the group itself.
		mVehTeamListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				if (mVehTeamListView.isGroupExpanded(groupPosition))
					mVehTeamListView.collapseGroup(groupPosition);
				else
					getTeamMembers(groupPosition);
				return false;
			}
		});
		// Opens a detail dialog for the tapped member, reading the same member object the row
		// shows, including any address filled in by geocoding.
		mVehTeamListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				final Dialog dialog = new Dialog(VirtualCarTeamActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = getLayoutInflater().inflate(R.layout.virtual_car_team_member_details_dialog, null, false);
				TextView vehLpn = (TextView) view.findViewById(R.id.vehicle_lpn_detail);
				TextView vehMiles = (TextView) view.findViewById(R.id.totalmile_detail);
				TextView vehAvgfuel = (TextView) view.findViewById(R.id.avgfuel_detail);
				TextView vehTel = (TextView) view.findViewById(R.id.tel_detail);
				TextView vehLoc = (TextView) view.findViewById(R.id.location_detail);
				Button ensureBtn = (Button) view.findViewById(R.id.ensure_ok_btn);
				vehLpn.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getLpn());
				vehMiles.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getTotalMile()
						+ "km");
				vehAvgfuel.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getAvgFule()
						+ "L/100KM");
				vehTel.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getTel());
				vehLoc.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getLocation());
				ensureBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.show();
				return false;
			}
		});
		// Shown only when there are no teams; tapping it starts team creation.
		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				createTeam();
			}
		});
		getVehTeams();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result, such as a cancelled creation, leaves the current list as it is.
		if (requestCode == CREATE_TEAM_REQUEST_CODE && resultCode == Activity.RESULT_OK)
			getVehTeams();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getVehTeams()
	{
		// The user id stored in preferences is parsed as a long for the request; the reply arrives
		// in VehTeamInformer, which dismisses the progress dialog.
		VehicleTeamProtocol.getInstance().getVehTeam(Long.parseLong(PrefsSys.getUserId()), new VehTeamInformer());
		showProgressDialog("正在获取车队列表...");
	}

	private void getTeamMembers(int groupPosition)
	{
		// Recorded before the request so TeamMemberInformer knows which team the page belongs to.
		mSelectedPos = groupPosition;
		List<TeamMember> memberList = mVehTeamList.get(groupPosition).getMemberList();
		// A team with no members yet, or a running load-more, is fetched; a team with members
		// already loaded is only redrawn. The progress dialog is skipped during load-more because
		// the row's animation shows progress instead.
		if (mIsLoading || memberList == null || memberList.size() == 0)
		{
			if (!mIsLoading)
				showProgressDialog("正在加载车队成员列表及车队成员位置...");
			// The team's page number goes out with a page size of 10; it grows by 10 per
			// load-more, so it equals the number of members already held, and the informer uses it
			// as the index of the first new member.
			VehicleTeamProtocol.getInstance().getTeamMembers(mVehTeamList.get(groupPosition).getId(),
					mVehTeamList.get(groupPosition).getPageNum(), 10, new TeamMemberInformer());
		}
		else
			mVehTeamAdapter.notifyDataSetChanged();
	}

	private class VehTeamInformer implements Informer
	{

		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			// An ack of 400 with no reply object gets a toast for that ack; an ack of 0 is checked
			// for its result code.
			if (obj == null && ack == 400)
				new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			if (ack == 0)
			{
				DnVehicleTeamProtocol vehTeam = (DnVehicleTeamProtocol) obj;
				if (vehTeam != null && vehTeam.getRc() == 0)
				{
					mVehTeamList = vehTeam.getVehicleTeams();
					// The adapter's emptiness follows its group count, so the empty prompt shows
					// exactly when the new list has no teams.
					if (mVehTeamAdapter.isEmpty())
						mEmpty.setVisibility(View.VISIBLE);
					else
						mEmpty.setVisibility(View.GONE);
					mVehTeamAdapter.notifyDataSetChanged();
				}
				else if (vehTeam != null && vehTeam.getRc() == 1)
					new WarningView().toast(VirtualCarTeamActivity.this, getResources()
							.getString(R.string.result_fail));
				else
					new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			}
			// Reached on every path, so the dialog opened by getVehTeams closes whatever the
			// reply.
			dissmissProgressDialog();
		}
	}

	private class BreakOrExitInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			if (obj == null && ack == 400)
				new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			else if (ack == 0)
			{
				DnExitTeamProtocol exitTeam = (DnExitTeamProtocol) obj;
				if (exitTeam != null && exitTeam.getRc() == 0)
				{
					// mSelectedPos was set by the confirm click just before the request, so the
					// removed row is the team that was acted on.
					mVehTeamList.remove(mSelectedPos);
					mVehTeamAdapter.notifyDataSetChanged();
					mSelectedPos = -1;
					new WarningView().toast(VirtualCarTeamActivity.this, "操作成功！");
				}
				else if (exitTeam != null && exitTeam.getRc() == 1)
					new WarningView().toast(VirtualCarTeamActivity.this, getResources()
							.getString(R.string.result_fail));
				else
					new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			}
			dissmissProgressDialog();
		}
	}

	private class TeamMemberInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			if (obj == null && ack == 400)
				new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			if (ack == 0)
			{
				DnTeamMemberProtocol teamMember = (DnTeamMemberProtocol) obj;
				if (teamMember != null && teamMember.getRc() == 0)
				{
					// The checked-box counter is recounted from the members' checked flags whenever a
					// member page arrives.
					mCount = 0;
					for (int i = 0; i < mVehTeamList.size(); i++)
						mCount += countChecked(i);
					if (mTeamMemberList == null)
						mTeamMemberList = new ArrayList<TeamMember>();
					else
						mTeamMemberList.clear();
					// On page 0 the working list holds only the new page, replacing the team's
					// members. On later pages it becomes the team's existing list and the new
					// members are appended: with 10 members and page number 10, a reply of 7 gives
					// 17.
					if (mVehTeamList.get(mSelectedPos).getPageNum() != 0)
						mTeamMemberList = mVehTeamList.get(mSelectedPos).getMemberList();
					for (int i = 0; i < teamMember.getMembers().size(); i++)
						mTeamMemberList.add(teamMember.getMembers().get(i));
					// A copy is stored, so the team's list and the working list are separate
					// objects from here on.
					mVehTeamList.get(mSelectedPos).setMemberList((ArrayList) mTeamMemberList.clone());
					// Ends the load-more animation only when this reply answers a load-more tap.
					if (mIsLoading)
					{
						mRefreshView.clearAnimation();
						mLoadMoreButton.setText("点击加载更多");
						mIsLoading = false;
					}
					dissmissProgressDialog();
					mVehTeamAdapter.notifyDataSetChanged();
					// A fresh query list is built for this page only; earlier pages' replies no
					// longer match any entry.
					mQueryList = new ArrayList<RegeocodeQuery>();
					mQueryMembers = mVehTeamList.get(mSelectedPos).getMemberList();
					mQueryOffset = mVehTeamList.get(mSelectedPos).getPageNum();
					// Geocodes only the new members, from the page number to the end. Coordinates
					// are stored scaled by one million, so a stored 39904200 becomes 39.9042
					// degrees.
					for (int i = mVehTeamList.get(mSelectedPos).getPageNum(); i < mTeamMemberList.size(); i++)
						getMemberLocation(
								Double.parseDouble(String.valueOf(mTeamMemberList.get(i).getLat())) / 1E6,
								Double.parseDouble(String.valueOf(mTeamMemberList.get(i).getLon())) / 1E6);
					// Returning here skips the failure handling below.
					return;
				}
				else if (teamMember != null && teamMember.getRc() == 1)
					new WarningView().toast(VirtualCarTeamActivity.this, getResources()
							.getString(R.string.result_fail));
				else
					new WarningView().toast(VirtualCarTeamActivity.this, ack, null);
			}
			dissmissProgressDialog();
			// A failed load-more undoes its page-number step of 10, so the next tap requests the
			// same page again.
			if (mIsLoading)
			{
				mRefreshView.clearAnimation();
				mLoadMoreButton.setText("点击加载更多");
				mIsLoading = false;
				int pageNum = mVehTeamList.get(mSelectedPos).getPageNum();
				mVehTeamList.get(mSelectedPos).setPageNum(pageNum - 10);
			}
		}
	}

	private class VehicleTeamAdapter extends BaseExpandableListAdapter
	{
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Children are read straight from each team's member list, so the adapter always
			// reflects the shared team list.
			return mVehTeamList.get(groupPosition).getMemberList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Ids are plain positions, which is why hasStableIds reports false.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			final int gPosition = groupPosition;
			final int cPosition = childPosition;
			TeamMemberHolder memberHolder = null;
			if (convertView == null)
			{
				memberHolder = new TeamMemberHolder();
				convertView = getLayoutInflater().inflate(R.layout.virtual_car_team_list_child_item, null);
				memberHolder.Lpn = (CheckBox) convertView.findViewById(R.id.vehicle_selected);
				memberHolder.leader = (TextView) convertView.findViewById(R.id.is_leader_text);
				memberHolder.phone = (TextView) convertView.findViewById(R.id.vehicle_phone);
				memberHolder.location = (TextView) convertView.findViewById(R.id.vehicle_location);
				convertView.setTag(memberHolder);
			}
			else
				memberHolder = (TeamMemberHolder) convertView.getTag();
			// The bar is found on every bind because recycled rows may have shown it for another
			// child.
			mLoadMoreBtn = (LinearLayout) convertView.findViewById(R.id.loadMoreLayout);
			// The bar shows only on the last child when the count is a multiple of 10: with 10
			// members the last index is 9 and (9+1)%10 is 0, so it shows; with 13 members it stays
			// hidden because a short page means there is nothing more to load.
			if ((childPosition + 1) % 10 == 0 && isLastChild)
			{
				mRefreshView = (ImageView) mLoadMoreBtn.findViewById(R.id.loadMoreRefresh1);
				mLoadMoreButton = (Button) mLoadMoreBtn.findViewById(R.id.loadMoreButton1);
				mLoadMoreBtn.setVisibility(View.VISIBLE);
				mLoadMoreBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mRefreshView.startAnimation(AnimationUtils.loadAnimation(VirtualCarTeamActivity.this,
								R.anim.refresh));
						mLoadMoreButton.setText("正在加载...");
						// Moves the page number forward by 10 before the request;
						// TeamMemberInformer undoes this step if the request fails.
						int pageNum = mVehTeamList.get(gPosition).getPageNum();
						pageNum += +10;
						mVehTeamList.get(gPosition).setPageNum(pageNum);
						// Without this flag getTeamMembers would only redraw, since the team
						// already has members.
						mIsLoading = true;
						getTeamMembers(gPosition);
					}
				});
			}
			else
				mLoadMoreBtn.setVisibility(View.GONE);
			if (memberHolder != null)
			{
				// The previous binding's listener is detached first, so drawing the member's checked
				// flag changes no member and no count.
				memberHolder.Lpn.setOnCheckedChangeListener(null);
				memberHolder.Lpn.setChecked(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).isChecked());
				memberHolder.Lpn.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getLpn());
				// Each user toggle updates the member's flag and moves the running count by one.
				memberHolder.Lpn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							mVehTeamList.get(gPosition).getMemberList().get(cPosition).setChecked(true);
							mCount++;
						}
						else
						{
							mVehTeamList.get(gPosition).getMemberList().get(cPosition).setChecked(false);
							mCount--;
						}
					}
				});
				if (mVehTeamList.get(groupPosition).getMemberList().get(childPosition).isLeader())
					memberHolder.leader.setVisibility(View.VISIBLE);
				else
					memberHolder.leader.setVisibility(View.GONE);
				memberHolder.phone.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition).getTel());
				memberHolder.location.setText(mVehTeamList.get(groupPosition).getMemberList().get(childPosition)
						.getLocation());
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A team whose members are not loaded yet counts zero children, so it expands empty
			// until the reply arrives.
			return mVehTeamList.get(groupPosition).getMemberList() != null ? mVehTeamList.get(groupPosition)
					.getMemberList().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mVehTeamList.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return mVehTeamList != null ? mVehTeamList.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			final VehicleTeamHolder teamHolder;
			final int position = groupPosition;
			if (convertView == null)
			{
				teamHolder = new VehicleTeamHolder();
				convertView = getLayoutInflater().inflate(R.layout.virtual_car_team_list_group_item, null);
				teamHolder.teamName = (TextView) convertView.findViewById(R.id.vehicle_team_name);
				teamHolder.startEndLoc = (TextView) convertView.findViewById(R.id.vehicle_team_start_end_loc);
				teamHolder.createTime = (TextView) convertView.findViewById(R.id.vehicle_team_create_time);
				teamHolder.startTime = (TextView) convertView.findViewById(R.id.vehicle_team_start_time);
				teamHolder.breakExit = (TextView) convertView.findViewById(R.id.break_exit_team_text);
				teamHolder.sendMsg = (TextView) convertView.findViewById(R.id.send_message_text);
				teamHolder.breakExit.setTag(groupPosition);
				convertView.setTag(teamHolder);
			}
			else
				teamHolder = (VehicleTeamHolder) convertView.getTag();
			teamHolder.teamName.setText(mVehTeamList.get(groupPosition).getTeamName());
			// Shows the start province and city, a '>', then the end province and city.
			teamHolder.startEndLoc.setText(mVehTeamList.get(groupPosition).getStartProName()
					+ mVehTeamList.get(groupPosition).getStartCityName() + ">"
					+ mVehTeamList.get(groupPosition).getEndProName() + mVehTeamList.get(groupPosition).getEndCityName());
			// Shows only the first 10 characters of the creation time string.
			teamHolder.createTime.setText("创建日期：" + mVehTeamList.get(groupPosition).getCt().substring(0, 10));
			teamHolder.startTime.setText("出发时间：" + mVehTeamList.get(groupPosition).getStartTime());
			// Team leaders see the break label and members the exit label; both send the same
			// breakOrExitTeam request.
			if (mVehTeamList.get(groupPosition).getIsLeader())
				teamHolder.breakExit.setText(R.string.break_car_team);
			else
				teamHolder.breakExit.setText(R.string.exit_car_team);
			teamHolder.breakExit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new DialogView(VirtualCarTeamActivity.this, new DialogView.ConfirmListener()
					{
						@Override
						public void onClick()
						{
							showProgressDialog("执行操作中...");
							// Recorded on confirm so BreakOrExitInformer removes this team when
							// the reply succeeds.
							mSelectedPos = position;
							VehicleTeamProtocol.getInstance().breakOrExitTeam(Long.parseLong(PrefsSys.getUserId()),
									mVehTeamList.get(position).getId(), new BreakOrExitInformer());
						}
					}, "是否确定执行此操作？").show();
				}
			});
			teamHolder.sendMsg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A collapsed team is first expanded and loaded so its members can be checked;
					// a later tap sends the message.
					if (!mVehTeamListView.isGroupExpanded(position))
					{
						mVehTeamListView.expandGroup(position);
						getTeamMembers(position);
					}
					else if (countChecked(position) > 0)
					{
						// The array is sized from the number of checked members in this team.
						// Plates fill from the last slot backward, so they end up in reverse list
						// order.
						int total = countChecked(position);
						lpns = new String[total];
						total--;
						// Example: checked members at list indexes 0, 2 and 5 give lpns = {plate5,
						// plate2, plate0}, while the vids go in list order as "vid0,vid2,vid5,".
						for (int i = 0; i < mVehTeamList.get(position).getMemberList().size(); i++)
							if (mVehTeamList.get(position).getMemberList().get(i).isChecked())
							{
								lpns[total] = mVehTeamList.get(position).getMemberList().get(i).getLpn();
								total--;
								vidsBuilder.append(mVehTeamList.get(position).getMemberList().get(i).getVid() + ",");
							}
						Intent intent = new Intent(VirtualCarTeamActivity.this, SendMessageActivity.class);
						intent.putExtra("vids", vidsBuilder.toString());
						intent.putExtra("lpns", lpns);
						startActivity(intent);
						// Cleared after launch so the next send does not repeat these vids.
						vidsBuilder.delete(0, vidsBuilder.length());
					}
					else
						new WarningView().toast(VirtualCarTeamActivity.this, "请先选择车辆后再发送消息");
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		private class VehicleTeamHolder
		{
			private TextView teamName;
			private TextView startEndLoc;
			private TextView createTime;
			private TextView startTime;
			private TextView breakExit;
			private TextView sendMsg;
		}

		private class TeamMemberHolder
		{
			private CheckBox Lpn;
			private TextView leader;
			private TextView phone;
			private TextView location;
		}

	}

	private void showProgressDialog(String formName)
	{
		// One dialog is reused across calls, and each call replaces its message; back cancels it
		// but a touch outside does not.
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("加载中:" + "\n" + formName);
		mProgressDialog.show();
	}

	private void dissmissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Counts checked members of one team; a team whose members are not loaded counts as 0.
	 */
	private int countChecked(int groupPosition)
	{
		int count = 0;
		List<TeamMember> memberList = mVehTeamList.get(groupPosition).getMemberList();
		if (memberList != null)
			for (TeamMember member : memberList)
				if (member.isChecked())
					count++;
		return count;
	}

	private void createTeam()
	{
		boolean isCreateTeam = false;
		int joinNum = 0;
		// isCreated is true when the user leads any team, and joinNum counts the teams the user
		// does not lead: teams led, joined, joined give true and 2.
		if (mVehTeamList != null && mVehTeamList.size() != 0)
			for (int i = 0; i < mVehTeamList.size(); i++)
				if (mVehTeamList.get(i).getIsLeader())
					isCreateTeam = true;
				else
					joinNum++;
		Intent intent = new Intent(this, City_cnActivity.class);
		intent.putExtra("isCreated", isCreateTeam);
		intent.putExtra("joinNum", joinNum);
		// Started for a result so an OK return reloads the team list.
		startActivityForResult(intent, CREATE_TEAM_REQUEST_CODE);
	}

	/**
	 * Only reverse lookups are sent, so forward results need no handling.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// Result codes 0 and 1000 are treated as success; other codes leave the member's location
		// unchanged.
		if (rCode == 0 || rCode == 1000)
		{
			String location = null;
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null)
				location = result.getRegeocodeAddress().getFormatAddress();
			else
				location = "无文本描述信息";
			// Example: with offset 10, a reply equal to the query at index 2 sets the location of
			// member 12.
			RegeocodeQuery query = result.getRegeocodeQuery();
			// Replies can arrive in any order, so each reply is matched to its query by equality.
			// The query's index plus the offset recorded when the queries were sent gives the
			// member's index in the member list recorded with them.
			for (int i = 0; i < mQueryList.size(); i++)
				if (mQueryList.get(i).equals(query))
					mQueryMembers.get(mQueryOffset + i).setLocation(location);
			// Redraws so the new address shows in the member's row.
			mVehTeamAdapter.notifyDataSetChanged();
		}
	}

	private void getMemberLocation(double lat, double lon)
	{
		try
		{
			// The query is appended before it is sent, so its index in mQueryList matches the
			// member order of the loop in TeamMemberInformer. It uses a radius of 200 and the
			// "gps" coordinate type, and any exception is printed and the member skipped.
			LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "gps");
			mQueryList.add(query);
			mGeoCodeSearch.getFromLocationAsyn(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
