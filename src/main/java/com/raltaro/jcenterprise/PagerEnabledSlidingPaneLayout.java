/*
 * Sliding pane that, while closed, takes over only horizontal drags starting near the left edge.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页的侧滑面板。面板关闭时，只有从左边缘开始的横划才拉出面板，其余横划留给页面里的 ViewPager（轮播图）。
 */
public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {

	private float mInitialX;

	private final int mEdgeSize;

	public PagerEnabledSlidingPaneLayout(Context context) {
		this(context, null);
	}

	public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The edge band is twice the system edge slop; for example, a 12px slop gives a 24px band
		// at the left edge.
		mEdgeSize = ViewConfiguration.get(context).getScaledEdgeSlop() * 2;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down event still reaches super below, so the pane keeps its own gesture state.
			mInitialX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Declining to intercept while the pane is closed and the touch began outside the edge
			// band lets the child view keep the swipe; once the pane is open, every move follows
			// the normal pane logic.
			if (!isOpen() && mInitialX > mEdgeSize) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
