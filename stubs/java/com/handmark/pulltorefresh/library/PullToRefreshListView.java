/*
 * Stand-in for the outside library handmark PullToRefresh (not served by any registry):
 * a small working refreshable ListView. Its first row is a header (so item positions start
 * at 1, as with the library's loading header); tapping it asks for a pull-down refresh, and
 * scrolling to the end of the list asks for a pull-up refresh, both while the mode is BOTH
 * and no refresh is running.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    private static final String TEXT_IDLE = "点击刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private final TextView mHeaderText;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<ListView> mListener;
    private boolean mRefreshing;
    private boolean mUserScrolled;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        // This view is itself the ListView, while the library's PullToRefreshListView is a layout
        // that wraps a ListView, reached through getRefreshableView().
        super(context, attrs);
        FrameLayout header = new FrameLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeaderText.setText(TEXT_IDLE);
        mHeaderText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startRefresh()) {
                    mListener.onPullDownToRefresh(PullToRefreshListView.this);
                }
            }
        });
        header.addView(mHeaderText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    mUserScrolled = true;
                    return;
                }
                boolean atEnd = getCount() > getHeaderViewsCount()
                        && getLastVisiblePosition() >= getCount() - 1;
                if (mUserScrolled && atEnd && startRefresh()) {
                    mListener.onPullUpToRefresh(PullToRefreshListView.this);
                }
                mUserScrolled = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** Marks a refresh as running if the mode and the state allow one; true if it may start. */
    private boolean startRefresh() {
        if (mMode != Mode.BOTH || mRefreshing || mListener == null) {
            return false;
        }
        mRefreshing = true;
        mHeaderText.setText(TEXT_REFRESHING);
        return true;
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
        mHeaderText.setVisibility(mode == Mode.DISABLED ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        mListener = listener;
    }

    @Override
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setText(TEXT_IDLE);
    }
}
