/*
 * Expandable list adapter for jizhang records. Groups are the list_group strings, and each group's
 * children are the list stored under that string in list_child. Each child row shows the record's
 * time, its fee with 元, and an icon and label chosen by its type. Every call inflates a new row
 * view without reusing convertView.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.anew.jizhang;
import com.raltaro.dongfengnandou.R;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter2 extends BaseExpandableListAdapter {
	private Context context;
	private List<String> list_group;
	/**
	 * Looked up by group string: a group without an entry shows no children, and repeated group
	 * strings share one list.
	 */
	private Map<String, List<jizhang>> list_child;

	public ExpandableListAdapter2(Context context, List<String> list_group,
			Map<String, List<jizhang>> list_child) {
		this.context = context;
		this.list_group = list_group;
		this.list_child = list_child;
	}

	@Override
	public int getGroupCount() {
		// The number of groups comes only from list_group; extra map keys are ignored.
		return list_group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		// Null-checked so that a group with no map entry counts 0 children; each call also writes
		// the size to the error log.
		if (list_child.get(list_group.get(groupPosition)) != null) {
			Log.e("map.size", list_child.get(list_group.get(groupPosition))
					.size() + "");
			size = list_child.get(list_group.get(groupPosition)).size();
		}

		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list_group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Gives back the group's entire child list; childPosition plays no part.
		return list_child.get(list_group.get(groupPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so child ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflated fresh with no parent each time the list asks for a group row.
		LinearLayout itemView = (LinearLayout) LinearLayout.inflate(context,
				R.layout.item_group_layout, null);
		TextView group_title = (TextView) itemView
				.findViewById(R.id.group_title);
		ImageView group_iv = (ImageView) itemView.findViewById(R.id.group_iv);
		// group_down marks an open group and group_up a closed one.
		if (isExpanded) {
			group_iv.setBackgroundResource(R.drawable.group_down);
		} else {
			group_iv.setBackgroundResource(R.drawable.group_up);
		}
		group_title.setText(list_group.get(groupPosition));
		return itemView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RelativeLayout itemView = (RelativeLayout) RelativeLayout.inflate(
				context, R.layout.item_child_layout, null);
		ImageView child_iv = (ImageView) itemView.findViewById(R.id.child_iv);
		TextView child_time = (TextView) itemView.findViewById(R.id.child_time);
		TextView child_type = (TextView) itemView.findViewById(R.id.child_type);
		TextView child_money = (TextView) itemView
				.findViewById(R.id.child_money);
		TextView xian = (TextView) itemView.findViewById(R.id.kk);
		// GONE removes the divider kk and its space on the last row of a group, whereas INVISIBLE
		// would keep the space.
		if (isLastChild) {
			xian.setVisibility(View.GONE);
		}
		if (list_child.get(list_group.get(groupPosition)) != null) {
			// Types 1 to 5 choose the icon and label in turn: fuel (加油), maintenance (保养), repair
			// (维修), highway toll (高速费), other (其它). Other values keep the layout's default icon
			// and texts. For example, a type 1 record with fee 300 shows 加油 and 300元.
			if (list_child.get(list_group.get(groupPosition)).get(childPosition)
					.getType() == 1) {
				child_iv.setBackgroundResource(R.drawable.selector_drawable_jiayou);
				child_time.setText(list_child.get(list_group.get(groupPosition))
						.get(childPosition).getTime());
				child_type.setText("加油");
				child_money.setText(list_child
						.get(list_group.get(groupPosition)).get(childPosition)
						.getFee()
						+ "元");
			} else if (list_child.get(list_group.get(groupPosition))
					.get(childPosition).getType() == 2) {
				child_iv.setBackgroundResource(R.drawable.selector_drawable_baoyang);
				child_time.setText(list_child.get(list_group.get(groupPosition))
						.get(childPosition).getTime());
				child_type.setText("保养");
				child_money.setText(list_child
						.get(list_group.get(groupPosition)).get(childPosition)
						.getFee()
						+ "元");
			} else if (list_child.get(list_group.get(groupPosition))
					.get(childPosition).getType() == 3) {
				child_iv.setBackgroundResource(R.drawable.selector_drawable_weixiu);
				child_time.setText(list_child.get(list_group.get(groupPosition))
						.get(childPosition).getTime());
				child_type.setText("维修");
				child_money.setText(list_child
						.get(list_group.get(groupPosition)).get(childPosition)
						.getFee()
						+ "元");
			} else if (list_child.get(list_group.get(groupPosition))
					.get(childPosition).getType() == 4) {
				child_iv.setBackgroundResource(R.drawable.selector_drawable_fee);
				child_time.setText(list_child.get(list_group.get(groupPosition))
						.get(childPosition).getTime());
				child_type.setText("高速费");
				child_money.setText(list_child
						.get(list_group.get(groupPosition)).get(childPosition)
						.getFee()
						+ "元");
			} else if (list_child.get(list_group.get(groupPosition))
					.get(childPosition).getType() == 5) {
				child_iv.setBackgroundResource(R.drawable.selector_drawable_qita);
				child_time.setText(list_child.get(list_group.get(groupPosition))
						.get(childPosition).getTime());
				child_type.setText("其它");
				child_money.setText(list_child
						.get(list_group.get(groupPosition)).get(childPosition)
						.getFee()
						+ "元");
			}
		}

		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
