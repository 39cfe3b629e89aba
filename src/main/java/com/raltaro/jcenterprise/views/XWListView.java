/*
 * A ListView that measures the full height of all its rows, so it can sit inside a scrolling
 * parent.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在 ScrollView 中展开全部行的列表：高度按所有行计算，自身不滚动。
 */
public class XWListView extends ListView {

	public XWListView(Context context) {
		super(context);
	}

	public XWListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured; the shift keeps the size inside the
		// bits a MeasureSpec can hold.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
