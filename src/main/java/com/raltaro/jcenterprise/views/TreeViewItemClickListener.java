/*
 * Handles taps on the tree list by editing the adapter's visible list in place. A leaf toggles
 * selected between 0 and 1, an expanded parent drops the rows below it, and a collapsed parent
 * inserts its direct children right after itself. Every branch ends in notifyDataSetChanged so the
 * list redraws.
 */
package com.raltaro.jcenterprise.views;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 树形列表的点击：点有子节点的行展开或收起其子节点，点叶子行切换勾选。
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
	private TreeViewAdapter mAdapter;

	public TreeViewItemClickListener(TreeViewAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<Element> elements = mAdapter.getElements();
		Element element = elements.get(position);
		if (!element.hasChildren()) {
			element.selected = element.selected == 1 ? 0 : 1;
		} else if (element.isExpanded()) {
			element.setExpanded(false);
			// 收起：去掉其后层级更深的行
			while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > element.getLevel()) {
				Element child = elements.remove(position + 1);
				if (child.hasChildren()) {
					// Nested parents removed here are marked collapsed, so expanding the top node
					// again shows one level.
					child.setExpanded(false);
				}
			}
		} else {
			element.setExpanded(true);
			int insert = position + 1;
			for (Element child : mAdapter.getElementsData()) {
				if (child.getParentId() == element.getId()) {
					// Children keep their order from getElementsData; insert moves forward so each
					// child lands after the one before.
					elements.add(insert++, child);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
