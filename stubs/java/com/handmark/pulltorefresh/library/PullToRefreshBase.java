/*
 * Stand-in for the outside library handmark PullToRefresh (not served by any registry):
 * the refresh contract of a refreshable view, with its modes and its two-way listener.
 * PullToRefreshListView implements it.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

    /** Which refreshes the view offers. */
    enum Mode {
        /** No refresh at all. */
        DISABLED,
        /** Pull-down (refresh from the start) and pull-up (load at the end). */
        BOTH
    }

    /** Told when the user asks for a refresh from the start or for more at the end. */
    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Only DISABLED and BOTH exist here, while the library's Mode also has one-way modes such as
     * PULL_FROM_START and PULL_FROM_END.
     */
    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener2<T> listener);

    /** Ends the running refresh, so that a new one can start. */
    void onRefreshComplete();
}
