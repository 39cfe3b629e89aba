/*
 * Adapts grouped ledger entries to an ExpandableListView. Groups are the strings in list_group, in
 * order, and each group's children are the Data_jizhang list stored under that string in
 * list_child. Group rows show the title and an arrow that follows the expanded state. Child rows
 * show an icon, time, category label and fee, chosen by the entry's type code. The adapter keeps
 * the caller's list and map rather than copies, so later changes by the caller change what it
 * reports.
 */
package com.raltaro.jcenterprise.main;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Data_jizhang;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter{
	

    private List<String> list_group;
    /**
     * Keyed by group title, so two equal titles in list_group share one child list.
     */
    private Map<String,List<Data_jizhang>> list_child;
    private Context context;
     
    public ExpandableListAdapter(Context context,List<String> list_group,Map<String,List<Data_jizhang>> list_child) {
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
        int result = 0;
        // A missing key and a null value both give zero children. For example, a title absent from
        // the map shows as an empty group.
        if (list_child.get(list_group.get(groupPosition))!=null) {
        	Log.e("map.size", list_child.get(list_group.get(groupPosition)).size()+"");
        	result=list_child.get(list_group.get(groupPosition)).size();
        }
        return result;
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return list_group.get(groupPosition);
    }
 
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole child list, not one entry; childPosition is not used.
        return list_child.get(list_group.get(groupPosition));
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they only identify a child together with its
        // group id.
        return childPosition;
    }
 
    @Override
    public boolean hasStableIds() {
        return true;
    }
 
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {

        // A new view is inflated on every call, and convertView is not reused.
        LinearLayout ll = (LinearLayout)LinearLayout.inflate(context,R.layout.item_group_layout, null);
 
        TextView group_title = (TextView)ll.findViewById(R.id.group_title);
        ImageView group_iv = (ImageView)ll.findViewById(R.id.group_iv);
        // Expanded groups get group_down and collapsed ones get group_up.
        if (isExpanded) {
        	group_iv.setBackgroundResource(R.drawable.group_down);
		}else{
			group_iv.setBackgroundResource(R.drawable.group_up);
		}
 
        group_title.setText(list_group.get(groupPosition));
        return ll;
    }
 
    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        RelativeLayout l2 = (RelativeLayout)RelativeLayout.inflate(context, R.layout.item_child_layout, null);
        ImageView child_iv = (ImageView)l2.findViewById(R.id.child_iv);
        TextView child_time = (TextView)l2.findViewById(R.id.child_time);
        TextView child_type = (TextView)l2.findViewById(R.id.child_type);
        TextView child_money = (TextView)l2.findViewById(R.id.child_money);
        TextView xian = (TextView)l2.findViewById(R.id.kk);
        // INVISIBLE hides the divider under a group's last child but keeps its space in the row.
        if (isLastChild) {
        	xian.setVisibility(View.INVISIBLE);
		}

        // The codes are 1 加油, 2 保养, 3 维修, 4 高速费 and 5 其它, each with its own icon. For example,
        // type 4 with a fee that prints as 35 shows 高速费 and "35元". Any other code leaves the
        // layout's default icon and text.
        if (list_child.get(list_group.get(groupPosition))!=null){
        	if (list_child.get(list_group.get(groupPosition)).get(childPosition).getType()==1) {
        		child_iv.setBackgroundResource(R.drawable.selector_drawable_jiayou);
        		child_time.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getTime()); 
        		child_type.setText("加油");
        		child_money.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getFee()+"元");    			
    		}else if (list_child.get(list_group.get(groupPosition)).get(childPosition).getType()==2) {
    			child_iv.setBackgroundResource(R.drawable.selector_drawable_baoyang);
    			child_time.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getTime()); 
        		child_type.setText("保养");
        		child_money.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getFee()+"元");
        	}else if (list_child.get(list_group.get(groupPosition)).get(childPosition).getType()==3) {
        		child_iv.setBackgroundResource(R.drawable.selector_drawable_weixiu);
        		child_time.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getTime()); 
        		child_type.setText("维修");
        		child_money.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getFee()+"元");	
        	}else if (list_child.get(list_group.get(groupPosition)).get(childPosition).getType()==4) {
        		child_iv.setBackgroundResource(R.drawable.selector_drawable_fee);
        		child_time.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getTime()); 
        		child_type.setText("高速费");
        		child_money.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getFee()+"元");
        	}else if (list_child.get(list_group.get(groupPosition)).get(childPosition).getType()==5) {
        		child_iv.setBackgroundResource(R.drawable.selector_drawable_qita);
        		child_time.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getTime()); 
        		child_type.setText("其它");
        		child_money.setText(list_child.get(list_group.get(groupPosition)).get(childPosition).getFee()+"元");
        	}
		}
        
        return l2;
    }
 
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
