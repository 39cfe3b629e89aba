/*
 * Dragging is handled by a ViewDragHelper whose DragCallback moves only the surface. It clamps the
 * surface between closed (left 0) and open (openLeft()), keeps its position in mSurfaceLeft and
 * reports state changes to the SwipeListeners. onLayout reapplies mSurfaceLeft after every layout
 * pass, and layoutBottom places the bottom view for the show mode. Releases and taps on an open
 * item settle the surface through the helper, and computeScroll steps that animation until it
 * ends; reset returns the item to closed with no listeners.
 */
package com.zaldetro;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides sideways: the last child is the surface, the first child the bottom view that
 * the slide uncovers. DragEdge.Right slides the surface left to uncover a bottom view on the right,
 * DragEdge.Left slides it right. ShowMode.LayDown keeps the bottom view in place, PullOut pulls it
 * in beside the surface. A tap on a closed item clicks its list row, a tap on an open item closes
 * it.
 */
public class ZSwipeItem extends FrameLayout {
	/**
	 * Values of mState; MIDDLE is any position strictly between closed and open.
	 */
	private static final int CLOSE = 0;
	private static final int MIDDLE = 1;
	private static final int OPEN = 2;

	/**
	 * Created once in the constructor; it drives dragging and settling, and through DragCallback
	 * the state callbacks.
	 */
	private final ViewDragHelper mDragHelper;
	/**
	 * Listeners are notified in the order they were added, and reset clears them.
	 */
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private int mState = CLOSE;
	/**
	 * The surface's left offset, kept here because a layout pass would otherwise put the surface
	 * back at 0. It is 0 when closed and openLeft() when open.
	 */
	private int mSurfaceLeft;
	/**
	 * Distance a finger may move and still count as a tap, scaled for the screen by
	 * ViewConfiguration.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Set on a press and cleared once the finger moves past the slop in either direction.
	 */
	private boolean mIsTap;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setShowMode(ShowMode showMode) {
		mShowMode = showMode;
		// A layout is requested so the bottom view is placed for the new mode.
		requestLayout();
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener listener) {
		// Listeners accumulate: the same one added twice is called twice.
		mListeners.add(listener);
	}

	/** Closes without animation and drops the listeners, for a row that is bound again. */
	void reset() {
		// Listeners are cleared first because abort may report the settle's end position through
		// onViewPositionChanged, and the old binding's listeners must not hear it.
		mListeners.clear();
		mDragHelper.abort();
		// Set after abort, so that no position reported by abort survives.
		mSurfaceLeft = 0;
		mState = CLOSE;
		// The next layout puts the surface back at 0.
		requestLayout();
	}

	private View surface() {
		// The last child is drawn on top, which is why it serves as the surface.
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View bottom() {
		// With a single child there is no bottom view, and the item cannot be dragged.
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int openLeft() {
		View bottom = bottom();
		// Example: a bottom view 100 px wide gives -100 for DragEdge.Right and 100 for
		// DragEdge.Left; no bottom view gives 0. The measured width makes this valid only after a
		// measure pass.
		int distance = bottom == null ? 0 : bottom.getMeasuredWidth();
		return mDragEdge == DragEdge.Left ? distance : -distance;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// FrameLayout places every child first. The surface is then moved to mSurfaceLeft, so a
		// layout pass keeps an open item open.
		super.onLayout(changed, left, top, right, bottom);
		View surface = surface();
		if (surface != null && bottom() != null) {
			surface.layout(mSurfaceLeft, surface.getTop(), mSurfaceLeft + surface.getWidth(), surface.getBottom());
			layoutBottom();
		}
	}

	private void layoutBottom() {
		View bottom = bottom();
		int width = getWidth();
		int bw = bottom.getMeasuredWidth();
		int x;
		// Example with a width of 400 and a 100 px bottom view on DragEdge.Right: LayDown always
		// puts it at 300. PullOut puts it at mSurfaceLeft + 400, which is 400 (just off the right
		// edge) when closed and 300 when open at -100.
		if (mShowMode == ShowMode.LayDown) {
			x = mDragEdge == DragEdge.Left ? 0 : width - bw;
		} else {
			x = mDragEdge == DragEdge.Left ? mSurfaceLeft - bw : mSurfaceLeft + width;
		}
		bottom.layout(x, bottom.getTop(), x + bw, bottom.getBottom());
	}

	private void close() {
		View surface = surface();
		// smoothSlideViewTo returns true when the surface has a distance to travel, and
		// postInvalidate then starts the computeScroll loop that moves it.
		if (surface != null && mDragHelper.smoothSlideViewTo(surface, 0, surface.getTop())) {
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle, and postInvalidate asks for the next frame until
		// continueSettling reports the end.
		if (mDragHelper.continueSettling(true)) {
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper intercepts once it sees a drag past its slop, so taps on children of the row
		// still reach them.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first, so drags are handled whatever the switch below does.
		mDragHelper.processTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mIsTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a slop of 16 px, a move of 20 px sideways or down ends the tap.
			if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mIsTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap on an open or half-open item closes it and does not click the row.
			if (mIsTap) {
				if (mState != CLOSE) {
					close();
				} else {
					clickListRow();
				}
			}
			break;
		default:
			break;
		}
		// Claiming every event keeps the rest of the gesture coming here after ACTION_DOWN.
		return true;
	}

	/** Passes a tap to the list that holds this item, as a click on its row. */
	private void clickListRow() {
		View row = this;
		ViewParent parent = getParent();
		// Walks up until the parent is the list; row is then the list's direct child that holds
		// this item.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			// INVALID_POSITION when row is not one of the list's current children.
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Outside a list, or for a row the list does not know, the item clicks itself.
		performClick();
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface moves, and only when there is a bottom view to uncover.
			return child == surface() && bottom() != null;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			if (getParent() != null) {
				// Stops the list from taking the gesture as a scroll once a drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range is what lets the helper capture horizontal drags that start over
			// clickable children.
			return Math.abs(openLeft());
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int open = openLeft();
			// Keeps left between closed and open. With open at -100, a left of -150 becomes -100
			// and a left of 20 becomes 0; with open at 100, the bounds are 0 and 100.
			return Math.max(Math.min(0, open), Math.min(Math.max(0, open), left));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The vertical position never changes.
			return child.getTop();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mSurfaceLeft = left;
			// In LayDown the bottom view stays where layout put it; only PullOut moves it along
			// with the surface.
			if (mShowMode == ShowMode.PullOut) {
				layoutBottom();
			}
			// Example with open at -100: a left of 0 is CLOSE, -100 is OPEN and -40 is MIDDLE.
			int state = left == 0 ? CLOSE : (left == openLeft() ? OPEN : MIDDLE);
			// Iterates over a copy, so a listener may add listeners during the callback. Every
			// listener compares against the same old mState, which is updated only after the loop.
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				// A jump from closed straight to open in one step gives onStartOpen, onUpdate and
				// onOpen, in that order.
				if (mState == CLOSE && state != CLOSE) {
					l.onStartOpen(ZSwipeItem.this);
				} else if (mState == OPEN && state != OPEN) {
					l.onStartClose(ZSwipeItem.this);
				}
				l.onUpdate(ZSwipeItem.this, left, top);
				if (state == OPEN && mState != OPEN) {
					l.onOpen(ZSwipeItem.this);
				} else if (state == CLOSE && mState != CLOSE) {
					l.onClose(ZSwipeItem.this);
				}
			}
			mState = state;
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				l.onHandRelease(ZSwipeItem.this, xvel, yvel);
			}
			// Example with open at -100 and no fling: a release at -60 is past -50 and opens, and
			// a release at -30 closes. Any leftward fling opens and any rightward one closes. open
			// / 2 is integer division, so -101 gives -50.
			int open = openLeft();
			// on release: the fling direction, or else the position past half way, decides open or close
			boolean toOpen = open < 0 ? (xvel < 0 || (xvel == 0 && mSurfaceLeft < open / 2))
					: (xvel > 0 || (xvel == 0 && mSurfaceLeft > open / 2));
			// Settling continues in computeScroll. The positions it passes go through
			// onViewPositionChanged, which fires onOpen or onClose on arrival.
			mDragHelper.settleCapturedViewAt(toOpen ? open : 0, releasedChild.getTop());
			invalidate();
		}
	}
}
