/*
 * A tree node holding display text, depth, its own and parent ids, and flags. Only the expanded
 * flag and the public selected field change after construction, so expansion is toggled on the
 * node in place.
 */
package com.raltaro.jcenterprise.views;

import android.text.SpannableString;

/**
 * 树形列表的一个节点：显示内容、层级、id、父节点 id(顶层为 -1)、是否有子节点、是否已展开；
 * selected 为 1 表示已勾选。
 */
public class Element {
	private SpannableString mContent;
	private int mLevel;
	private long mId;
	private long mParentId;
	private boolean mHasChildren;
	private boolean mIsExpanded;
	/**
	 * Defaults to 0, so a new node starts not selected.
	 */
	public int selected;

	public Element(SpannableString content, int level, long id, long parentId, boolean hasChildren,
			boolean isExpanded) {
		mContent = content;
		mLevel = level;
		mId = id;
		mParentId = parentId;
		mHasChildren = hasChildren;
		mIsExpanded = isExpanded;
	}

	public long getId() {
		return mId;
	}

	SpannableString getContent() {
		return mContent;
	}

	int getLevel() {
		return mLevel;
	}

	long getParentId() {
		return mParentId;
	}

	boolean hasChildren() {
		return mHasChildren;
	}

	boolean isExpanded() {
		return mIsExpanded;
	}

	void setExpanded(boolean expanded) {
		mIsExpanded = expanded;
	}
}
