/*
 * An immutable pair that locates a row in a sectioned list; both values are fixed when it is
 * built.
 */
package com.raltaro.jcenterprise.views;

/**
 * 分组列表中一行的位置：第几组(section)的第几行(row)，都从 0 开始。
 */
public class YXIndexPath {
	private int mSection;
	private int mRow;

	public YXIndexPath(int section, int row) {
		mSection = section;
		mRow = row;
	}

	public int getSection() {
		return mSection;
	}

	public int getRow() {
		return mRow;
	}
}
