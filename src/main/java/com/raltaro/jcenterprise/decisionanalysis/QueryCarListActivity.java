/*
 * Lets the user pick a vehicle and returns its lpn to the caller as the activity result. It starts
 * with a flat list of all vehicles from Vehicle2DB, filtered as the user types in the key box.
 * Tapping the clear button instead loads grouped vehicles from VehicleChooseDB and swaps in an
 * expandable list. mAllVehicleArrays keeps the full list and mCurVehicleArrays the rows on screen;
 * the flat adapter and its item click both read mCurVehicleArrays by position, so a tap maps to
 * the row shown. Either path sets RESULT_OK with an "lpn" extra and finishes.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.Vehicle2;
import com.raltaro.jcenterprise.VehicleSummary;
import com.raltaro.jcenterprise.VehicleSummaryGroup;
import com.raltaro.jcenterprise.VehicleSummaryGroups;
import com.raltaro.jcenterprise.basicinfo.Vehicle2DB;
import com.raltaro.jcenterprise.basicinfo.VehicleChooseDB;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.YXOnClickListener;

import java.util.ArrayList;

public class QueryCarListActivity extends UniversalUIActivity {
    /**
     * Full vehicle list as loaded in onCreate; filtering reads it but never changes it.
     */
    private ArrayList<Vehicle2> mAllVehicleArrays;
    /**
     * Rows currently shown in the flat list; refreshList rebuilds it from mAllVehicleArrays.
     */
    private ArrayList<Vehicle2> mCurVehicleArrays;
    /**
     * Replaced by VehicleChooseDB data when the clear button is tapped; the expandable adapter
     * reads it on every call.
     */
    private VehicleSummaryGroups vehicleGroups = new VehicleSummaryGroups();
    private AlreadyReportedAdapter mAdapter;
    /**
     * Stays null until the clear button is first tapped.
     */
    private ExpandableListAdapter mExpandAdaper;
    private RelativeLayout expandableListViewLayout;
    private ExpandableListView expandableListView;
    private ListView mListView;
    private RelativeLayout  listViewLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.query_car_list_activity, "\u8f66\u8f86\u9009\u62e9", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		mAllVehicleArrays = Vehicle2DB.getInstance().getVehicles();
		// ArrayList.clone is shallow: a new list holding the same Vehicle2 objects, so refreshList
		// can clear this list without emptying mAllVehicleArrays.
		mCurVehicleArrays = (ArrayList<Vehicle2>) mAllVehicleArrays.clone();

		// initCtrl must run first because setListView uses the mListView it finds.
		initCtrl();

		setListView();

	}

	private void setListView() {
	    mAdapter = new AlreadyReportedAdapter();
	    mListView.setAdapter(mAdapter);
	}

	private void setExpandableListView() {
		mExpandAdaper = new ExpandableListAdapter();
		expandableListView.setAdapter(mExpandAdaper);
	}

    private void initCtrl() {
    	expandableListViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_expandable_listview);
    	listViewLayout = (RelativeLayout) findViewById(R.id.relativelayout_listview);
    	// The flat list starts visible and the grouped list hidden; only the clear button swaps
    	// them.
    	expandableListViewLayout.setVisibility(View.GONE);
    	listViewLayout.setVisibility(View.VISIBLE);

    	expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);

        final EditText edit = (EditText) findViewById(R.id.edit_key);
        edit.setHint("\u8bf7\u8f93\u5165\u8f66\u724c\u53f7\u5173\u952e\u5b57");
        final Button btnClear = (Button) findViewById(R.id.button_clearedit);

        edit.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// temp is set in onTextChanged, which runs before afterTextChanged for the same
				// edit.
				String key = temp.toString();
				refreshList(key);
				// The clear button shows only while the box has text; an empty box hides it.
				if (key.length() == 0) {
					btnClear.setVisibility(View.GONE);
				}  else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

        // Resets the filter, then switches from the flat list to the grouped list loaded from
        // VehicleChooseDB.
        btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				// Setting empty text fires afterTextChanged, which calls refreshList("") again and
				// hides the button again.
				edit.setText("");
				vehicleGroups = VehicleChooseDB.getInstance().getVehicle();
				listViewLayout.setVisibility(View.GONE);
				expandableListViewLayout.setVisibility(View.VISIBLE);
				// the grouped list gets its adapter on first use
				if (mExpandAdaper == null) {
					setExpandableListView();
				} else {
					mExpandAdaper.notifyDataSetChanged();
				}
			}
		});
    }

	/**
	 * An empty key restores the full list; any other key keeps only vehicles whose lpn contains
	 * the key in upper case.
	 */
	protected void refreshList(String key) {
		if (key.length() == 0) {
			// keep a separate list so later filtering never clears the full list
			mCurVehicleArrays = new ArrayList<Vehicle2>(mAllVehicleArrays);
			mAdapter.notifyDataSetChanged();
			return;
		} else {
			// Clearing this list is only possible because it is a separate list from
			// mAllVehicleArrays.
			mCurVehicleArrays.clear();
			for (int i = 0; i < mAllVehicleArrays.size(); i++) {
				// Vehicles with a null lpn are skipped. Example: key "ab1" becomes "AB1", so lpn
				// "XAB12" matches while "XA12" does not; contains is case-sensitive, so an lpn
				// stored in lower case never matches.
				if (null != mAllVehicleArrays.get(i).getLpn() && mAllVehicleArrays.get(i).getLpn().contains(key.toUpperCase())) {
					mCurVehicleArrays.add(mAllVehicleArrays.get(i));
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent resultIntent = new Intent();
			// position indexes mCurVehicleArrays, the same list the flat adapter draws from, so
			// the returned lpn is the tapped row's.
			resultIntent.putExtra("lpn", mCurVehicleArrays.get(position).getLpn());
			// The caller receives the chosen lpn under the "lpn" extra with RESULT_OK.
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};

	private class AlreadyReportedAdapter extends BaseAdapter
	{
        public int getCount()
        {
            return mCurVehicleArrays.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so its child views are
            // looked up only once, when it is first inflated.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(QueryCarListActivity.this).inflate(R.layout.common_listview_item22, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_image);
                holder.tx2 = (TextView) convertView.findViewById(R.id.text_text);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.image_image_ball);
                convertView.setTag(holder);
            }else {
            	holder = (ViewHolder)convertView.getTag();
            }
            // The left image is hidden on every bind, including recycled rows.
            holder.imageView.setVisibility(View.GONE);

            // col picks the ball drawable: 1 blue, 2 yellow, 3 imgsmallball, 4 white, any other
            // value red.
            if (mCurVehicleArrays.get(position).getCol() == 1) {
            	holder.imageView2.setBackgroundResource(R.drawable.imgsmallblueball);
            } else if (mCurVehicleArrays.get(position).getCol() == 2) {
            	holder.imageView2.setBackgroundResource(R.drawable.imgsmallyellowball);
            } else if (mCurVehicleArrays.get(position).getCol() == 3) {
            	holder.imageView2.setBackgroundResource(R.drawable.imgsmallball);
            } else if (mCurVehicleArrays.get(position).getCol() == 4) {
            	holder.imageView2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            } else {
            	holder.imageView2.setBackgroundResource(R.drawable.imgsmallredball);
            }

            holder.tx2.setText(mCurVehicleArrays.get(position).getLpn());
        	return convertView;
        }

        class ViewHolder {
        	ImageView imageView;
        	TextView tx2;
        	ImageView imageView2;
        }

	}

	/**
	 * Shows vehicleGroups as groups with vehicle children and reads it on each call, so
	 * notifyDataSetChanged after replacing vehicleGroups shows the new data.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;

		public ExpandableListAdapter() {
			mInflater = LayoutInflater.from(QueryCarListActivity.this);
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Indexes the group first, then the vehicle inside that group's list.
			return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().size();
		}

		public Object getGroup(int groupPosition) {
			return vehicleGroups.getLstVehicleGroup().get(groupPosition);
		}

		public int getGroupCount() {
			return vehicleGroups.getLstVehicleGroup().size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * false because ids are plain positions, which change when the data is reloaded.
		 */
		public boolean hasStableIds() {
			return false;
		}

		private class GroupContainer1 {
			public TextView tv;
		}

		private class ChildContainer {
			public TextView tv1;
			public ImageView iv1;
			public ImageView iv2;
			public RelativeLayout layout;
		}

		/**
		 * Reuses the row's GroupContainer1 tag when recycled and only sets the group name.
		 */
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupContainer1 holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_listview_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text_text);

				holder = new GroupContainer1();
				holder.tv = textView;

				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}

			holder.tv.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getName());
			return convertView;
		}

		/**
		 * Binds the vehicle's lpn and colour ball, using the same col mapping as the flat list.
		 */
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_listview_item22, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.text_text);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.image_image);
				ImageView imageView1 = (ImageView) convertView
						.findViewById(R.id.image_image_ball);
				RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);

				holder = new ChildContainer();
				holder.tv1 = textView;
				holder.iv1 = imageView;
				holder.iv2 = imageView1;
				holder.layout = layout;

				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}

			holder.tv1.setText(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getLpn());
			// INVISIBLE keeps the image's space in the layout, while the flat list uses GONE.
			holder.iv1.setVisibility(View.INVISIBLE);
            if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 1) {
            	holder.iv2.setBackgroundResource(R.drawable.imgsmallblueball);
            } else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 2) {
            	holder.iv2.setBackgroundResource(R.drawable.imgsmallyellowball);
            } else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 3) {
            	holder.iv2.setBackgroundResource(R.drawable.imgsmallball);
            } else if (vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getCol() == 4) {
            	holder.iv2.setBackgroundResource(R.drawable.imgsmallwhiteball);
            } else {
            	holder.iv2.setBackgroundResource(R.drawable.imgsmallredball);
            }

            // A new listener is set on every bind, so a recycled row always answers for its
            // current group and child positions.
            holder.layout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Deletes the chosen vehicle's entry from VehicleChooseDB by vid before
    				// returning its lpn.
    				VehicleChooseDB.getInstance().deleteData(vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getVid());
    		
    				Intent resultIntent = new Intent();
    				resultIntent.putExtra("lpn", vehicleGroups.getLstVehicleGroup().get(groupPosition).getLst_vehicle().get(childPosition).getLpn());
    				setResult(RESULT_OK, resultIntent);
    				finish();
    			}
    		});
			return convertView;
		}

		/**
		 * Children are not selectable, so a tap on a child is handled by the layout's own click
		 * listener set in getChildView.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
