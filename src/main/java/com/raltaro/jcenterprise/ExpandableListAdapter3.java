/*
 * Feeds an ExpandableListView with organisations as group rows and their users as child rows.
 * Children are found by using each group's org name as the key into the map, so the keys must
 * match getOrgName exactly, and a group whose name has no entry shows no children. Each row view
 * is inflated anew on every call, and the group row's arrow icon follows the expanded state.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.service.MyRatingBar;
import com.raltaro.jcenterprise.shangdai.OrgInfoList;
import com.raltaro.jcenterprise.shangdai.UserInfoList;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter3 extends BaseExpandableListAdapter {

	private Context context;

	/**
	 * Group rows in display order; a group position indexes straight into this list.
	 */
	private List<OrgInfoList> list_group;

	/**
	 * Users per organisation, keyed by org name; a missing key is treated as an empty group.
	 */
	private Map<String, List<UserInfoList>> list_child;

	public ExpandableListAdapter3(Context context,
			List<OrgInfoList> list_group,
			Map<String, List<UserInfoList>> list_child) {
		this.context = context;
		this.list_group = list_group;
		this.list_child = list_child;
	}

	@Override
	public int getGroupCount() {

		return list_group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Does the name lookup twice; a null list gives 0, so that group expands to nothing.
		return list_child.get(list_group.get(groupPosition).getOrgName()) != null ? list_child
				.get(list_group.get(groupPosition).getOrgName()).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return list_group.get(groupPosition);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return list_child.get(list_group.get(groupPosition).getOrgName());
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are the positions themselves, so child ids repeat across groups, e.g. the first
		// child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LinearLayout groupLayout = (LinearLayout) LinearLayout.inflate(context,
				R.layout.item_group_layout3, null);

		// 公司名称
		TextView tv_company_name = (TextView) groupLayout
				.findViewById(R.id.tv_company_name);
		// 公司电话
		TextView tv_company_phone = (TextView) groupLayout
				.findViewById(R.id.tv_company_phone);
		// 星级评分
		MyRatingBar mRatingBar = (MyRatingBar) groupLayout
				.findViewById(R.id.ratingBar);

		ImageView group_iv = (ImageView) groupLayout
				.findViewById(R.id.group_iv);
		// Because the row is rebuilt on every call, the icon is set for both states rather than
		// only when the state changes.
		if (isExpanded) {
			group_iv.setBackgroundResource(R.drawable.group_down);
		} else {
			group_iv.setBackgroundResource(R.drawable.group_up);
		}

		tv_company_name.setText(list_group.get(groupPosition).getOrgName());
		tv_company_phone.setText(list_group.get(groupPosition).getOrgMob());
		mRatingBar.setStarRating(list_group.get(groupPosition).getGrade().intValue());
		mRatingBar.setIsIndicator(true);

		return groupLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		RelativeLayout childLayout = (RelativeLayout) RelativeLayout.inflate(
				context, R.layout.item_child_layout3, null);
		
		
		TextView child_person = (TextView) childLayout
				.findViewById(R.id.child_person);
		TextView child_phone = (TextView) childLayout
				.findViewById(R.id.child_phone);
		

		// Same null check as getChildrenCount; without a list the two text views keep whatever the
		// layout defines.
		if (list_child.get(list_group.get(groupPosition).getOrgName()) != null) {
	
			child_phone.setText(list_child
					.get(list_group.get(groupPosition).getOrgName())
					.get(childPosition).getUserMob());

			child_person
					.setText(list_child
							.get(list_group.get(groupPosition).getOrgName())
							.get(childPosition).getUserName());
		}
		

		return childLayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
