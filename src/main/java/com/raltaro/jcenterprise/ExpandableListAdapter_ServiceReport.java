/*
 * Feeds an ExpandableListView with service-station report rows: each group is one
 * ServiceReportInfo, and its children are the ServiceReportInfo entries stored in the map under
 * that group's station name. Group and child rows show the same four values, station name plus
 * service, rescue and complaint counts, in separate layouts. Keys must equal getName_station
 * exactly; a name with no entry gives a group with no children. Row views are inflated anew on
 * every call.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.shangdai.ServiceReportInfo;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter_ServiceReport extends BaseExpandableListAdapter {

	private Context context;

	private List<ServiceReportInfo> list_group;

	/**
	 * Child reports keyed by station name; only names present in list_group are ever looked up.
	 */
	private Map<String, List<ServiceReportInfo>> list_child;
	
	public ExpandableListAdapter_ServiceReport(Context context, List<ServiceReportInfo> list_group, Map<String, List<ServiceReportInfo>> list_child) {
		this.context = context;
		this.list_group = list_group;
		this.list_child = list_child;
	}

	@Override
	public int getGroupCount() {
		// Logs the group count on every call at error level; list_group must be non-null here and
		// in every other method.
		Log.e("list_group",""+this.list_group.size());
		return list_group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A missing key gives 0 children, so that group shows nothing when expanded.
		return list_child.get(list_group.get(groupPosition).getName_station()) != null ? list_child
				.get(list_group.get(groupPosition).getName_station()).size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		// Returns only the station name string, while getChild returns the whole list stored under
		// that name.
		return list_group.get(groupPosition).getName_station();

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return list_child.get(list_group.get(groupPosition).getName_station());
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are positions, so the first child of every group has id 0.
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
				R.layout.item_group_layout_report, null);

		TextView tv_name_serviceStation = (TextView) groupLayout.findViewById(R.id.tv_name_serviceStation);
		
		TextView tv_num_service = (TextView) groupLayout.findViewById(R.id.tv_num_service);
		TextView tv_num_rescue = (TextView) groupLayout.findViewById(R.id.tv_num_rescue);
		TextView tv_num_complain = (TextView) groupLayout.findViewById(R.id.tv_num_complain);
		
		tv_name_serviceStation.setText(list_group.get(groupPosition).getName_station());
		
		// The getters' values go straight to setText; TextView treats an int argument as a
		// resource id, so these values must stay text.
		tv_num_service.setText(list_group.get(groupPosition).getNum_service());
		tv_num_rescue.setText(list_group.get(groupPosition).getNum_rescue());
		tv_num_complain.setText(list_group.get(groupPosition).getNum_complain());
		
		return groupLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		RelativeLayout childLayout = (RelativeLayout) RelativeLayout.inflate(
				context, R.layout.item_child_layout_report, null);
		
		// The child layout uses the same four view ids as the group layout, so the fields are
		// found and filled the same way in both.
		TextView tv_name_serviceStation = (TextView) childLayout.findViewById(R.id.tv_name_serviceStation);
		
		TextView tv_num_service = (TextView) childLayout.findViewById(R.id.tv_num_service);
		TextView tv_num_rescue = (TextView) childLayout.findViewById(R.id.tv_num_rescue);
		TextView tv_num_complain = (TextView) childLayout.findViewById(R.id.tv_num_complain);

		// Without a list for this station the four views keep the layout's own text.
		if (list_child.get(list_group.get(groupPosition).getName_station()) != null) {
			
			tv_name_serviceStation.setText(list_child
					.get(list_group.get(groupPosition).getName_station())
					.get(childPosition).getName_station());
			
			tv_num_service.setText(list_child
					.get(list_group.get(groupPosition).getName_station())
					.get(childPosition).getNum_service());
			tv_num_rescue.setText(list_child
					.get(list_group.get(groupPosition).getName_station())
					.get(childPosition).getNum_rescue());
			tv_num_complain.setText(list_child
					.get(list_group.get(groupPosition).getName_station())
					.get(childPosition).getNum_complain());
		}
		
		return childLayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
