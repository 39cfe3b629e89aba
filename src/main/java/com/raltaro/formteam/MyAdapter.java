/*
 * Shows each item's name in a simple_spinner_item row. BaseAdapter builds drop-down rows through
 * getView too, so both use this layout.
 */
package com.raltaro.formteam;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省市下拉框的适配器，每项显示 MyListItem 的名称。
 */
public class MyAdapter extends BaseAdapter {

	private Activity mActivity;

	/**
	 * Held by reference; the adapter reads it by position on every call.
	 */
	private List<MyListItem> mList;

	public MyAdapter(Activity activity, List<MyListItem> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no view can be reused; the root of this layout is a TextView,
			// which the cast below relies on.
			convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getName());
		return convertView;
	}
}
