/*
 * init adds a header row and a footer row whose texts start hidden. onTouchEvent checks each
 * gesture: a press that starts with row 0 first visible records its Y, and a release far enough
 * below it shows the header and calls onRefresh. mRefreshing blocks another refresh until
 * stopRefresh. setPullLoadEnable only shows or hides the footer text whose tap calls onLoadMore.
 */
package com.zaldetro;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh and a "load more" footer. The refresh header is always the first
 * row (so item positions start at 1); pulling down from the top past a threshold shows it and
 * calls onRefresh until stopRefresh. A tap on the footer calls onLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Both callbacks run on the thread that delivers touch events. onRefresh follows a qualifying
	 * pull, and onLoadMore follows a tap on the footer text.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * May be null: pulls then still show the header, and taps on the footer do nothing.
	 */
	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mPullRefreshEnable = true;
	/**
	 * True from a refresh pull until stopRefresh; while it is set, further pulls start no refresh.
	 */
	private boolean mRefreshing;
	/**
	 * Y of the current press when it began with row 0 first visible. Otherwise -1, so the release
	 * measures no pull.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 12 dp in pixels: with a density of 2.0 the padding is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setText("正在刷新...");
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(0, pad, 0, pad);
		// The hidden text leaves the header row collapsed until a refresh shows it.
		mHeaderText.setVisibility(View.GONE);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added from the constructor, before any adapter is set, as older platform versions
		// require for header rows. It is not selectable, so it does not respond as an item.
		addHeaderView(header, null, false);

		mFooterText = new TextView(context);
		mFooterText.setText("查看更多");
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setVisibility(View.GONE);
		// The footer is not selectable as a list item, so this listener on the text takes its tap
		// instead.
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// Turning pull refresh off also hides the header and clears mRefreshing; no listener is
		// called.
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer row stays in the list either way; only its text, and with it the tap target,
		// appears or goes.
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 when the list is scrolled down, so a drag that starts mid-list cannot trigger a
			// refresh.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: in a list 800 px tall, a press at y 100 and a release at y 350 give a pull
			// of 250. That is above the 200 px quarter height, so a refresh starts.
			float pull = mDownY < 0 ? 0 : ev.getY() - mDownY;
			// Cleared so that the next gesture measures only from its own press.
			mDownY = -1;
			if (mPullRefreshEnable && !mRefreshing && pull > getHeight() / 4f && pull > 0) {
				mRefreshing = true;
				mHeaderText.setVisibility(View.VISIBLE);
				// Scrolls to row 0 so that the newly shown header text is in view.
				setSelection(0);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		default:
			break;
		}
		// Always passed on, so the list still scrolls and clicks rows as usual.
		return super.onTouchEvent(ev);
	}
}
