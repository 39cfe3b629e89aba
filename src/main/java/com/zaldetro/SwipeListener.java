/*
 * Callbacks for a ZSwipeItem's swipe: start and end of opening and closing, offset updates, and
 * release with x and y velocities.
 */
package com.zaldetro;

public interface SwipeListener {
	void onStartOpen(ZSwipeItem zSwipeItem);

	void onOpen(ZSwipeItem zSwipeItem);

	void onStartClose(ZSwipeItem zSwipeItem);

	void onClose(ZSwipeItem zSwipeItem);

	void onUpdate(ZSwipeItem zSwipeItem, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem zSwipeItem, float xvel, float yvel);
}
