/*
 * Callback that receives the ZSwipeItem whose layout is being reported.
 */
package com.zaldetro;

public interface OnSwipeLayoutListener {
	void onLayout(ZSwipeItem zSwipeItem);
}
