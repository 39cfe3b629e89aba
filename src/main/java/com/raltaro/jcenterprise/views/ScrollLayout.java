/*
 * Children sit side by side, with child i spanning x from i times the width, and page i is shown
 * by scrolling to that offset. Touches go to the children until horizontal travel passes the touch
 * slop. From then on, onTouchEvent drags the content and, on release, snaps to the nearest page
 * with a Scroller that computeScroll advances frame by frame. mCurScreen holds the current page,
 * and both setToScreen and snapToScreen clamp it to the child range.
 */
package com.raltaro.jcenterprise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子视图占满一屏，左右滑动翻页，翻到新页时回调 PageListener.page(页号)。
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	private PageListener mPageListener;
	private int mCurScreen;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize honours the parent's height limit, so the tallest child decides the height
		// only where the parent allows it.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Gone children keep their slot, so a page index always equals the child index.
				child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
			}
		}
		if (changed) {
			// After a size change, the scroll is reset so the current page stays aligned with the
			// new width.
			scrollTo(mCurScreen * width, 0);
		}
	}

	/** 直接跳到第 whichScreen 页，不回调。 */
	public void setToScreen(int whichScreen) {
		// With 3 children, 5 clamps to 2 and -1 clamps to 0; with no children, the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		mScroller.forceFinished(true);
		scrollTo(whichScreen * getWidth(), 0);
	}

	/** 平滑滚动到第 whichScreen 页，页号变化时回调。 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance in milliseconds, so 720 pixels take 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener fires when the scroll starts, not when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mPageListener != null) {
				mPageListener.page(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls the content right toward
			// the next page.
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = getWidth();
			// Adding half a width rounds to the nearest page: with width 720, scrollX 1000 gives
			// 1360/720 = 1 and scrollX 1100 gives 2. A zero width keeps the current page and
			// avoids division by zero.
			int target = width == 0 ? mCurScreen : (getScrollX() + width / 2) / width;
			snapToScreen(target);
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
