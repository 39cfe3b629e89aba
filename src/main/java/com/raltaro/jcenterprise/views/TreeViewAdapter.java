/*
 * Feeds a tree to a ListView as the flat list mElements, which holds the currently visible nodes
 * in display order, while mElementsData holds every child node and is where children come from on
 * expand. TreeViewItemClickListener edits mElements in place and then calls notifyDataSetChanged,
 * so the adapter and the listener share that one list.
 */
package com.raltaro.jcenterprise.views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 树形列表的适配器：elements 是当前显示的节点(开始只有顶层)，elementsData 是全部子节点。
 * 有子节点的行显示展开标记，叶子行显示勾选框(Element.selected 为 1 时勾选)。行视图在代码中构建。
 */
public class TreeViewAdapter extends BaseAdapter {
	private ArrayList<Element> mElements;
	private ArrayList<Element> mElementsData;
	private LayoutInflater mInflater;

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		mElements = elements;
		mElementsData = elementsData;
		mInflater = inflater;
	}

	/** 全部子节点，勾选状态在其中。 */
	public ArrayList<Element> getElementsData() {
		return mElementsData;
	}

	/**
	 * Package-private so the click listener can insert and remove rows in the same list that
	 * getCount reads.
	 */
	ArrayList<Element> getElements() {
		return mElements;
	}

	@Override
	public int getCount() {
		return mElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is not reused, so parent and leaf rows
		// can have different children.
		Element element = mElements.get(position);
		float density = mInflater.getContext().getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(mInflater.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight((int) (48 * density));
		// Indent grows with depth: level 2 at density 2.0 gives (12 + 24 * 2) * 2 = 120 px of left
		// padding.
		row.setPadding((int) ((12 + 24 * element.getLevel()) * density), 0, (int) (12 * density), 0);
		TextView content = new TextView(mInflater.getContext());
		content.setTextColor(Color.BLACK);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if (element.hasChildren()) {
			content.setText((element.isExpanded() ? "- " : "+ ") + element.getContent());
		} else {
			content.setText(element.getContent());
		}
		row.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (!element.hasChildren()) {
			CheckBox check = new CheckBox(mInflater.getContext());
			check.setChecked(element.selected == 1);
			// The checkbox takes neither clicks nor focus, so taps reach the list's item click
			// listener, which toggles selected.
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		return row;
	}
}
