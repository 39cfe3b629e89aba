/*
 * An abstract list item with a fixed title, image id and selected flag; subclasses supply the
 * children, a layout resource and the code that fills a given view.
 */
package com.raltaro.jcenterprise.views;

import android.view.View;

import java.util.List;

/**
 * 分组列表的一项：标题、图标和选中标志；子类给出布局、子项和视图的填充。
 */
public abstract class GroupList {
	private String mTitle;
	private int mImageId;
	private int mSelected;

	public GroupList(String title, int imageId, int selected) {
		mTitle = title;
		mImageId = imageId;
		mSelected = selected;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getImageId() {
		return mImageId;
	}

	public int getSelected() {
		return mSelected;
	}

	public abstract List<GroupList> getChild();

	public abstract int getResource();

	public abstract void buildView(View v);
}
