/*
 * Does nothing in each SwipeListener callback, so a subclass overrides only the events it handles.
 */
package com.zaldetro;

/**
 * SwipeListener with empty callbacks; override the ones needed.
 */
public class SimpleSwipeListener implements SwipeListener {

	@Override
	public void onStartOpen(ZSwipeItem zSwipeItem) {
	}

	@Override
	public void onOpen(ZSwipeItem zSwipeItem) {
	}

	@Override
	public void onStartClose(ZSwipeItem zSwipeItem) {
	}

	@Override
	public void onClose(ZSwipeItem zSwipeItem) {
	}

	/**
	 * Receives the surface's new left and top after each drag step.
	 */
	@Override
	public void onUpdate(ZSwipeItem zSwipeItem, int leftOffset, int topOffset) {
	}

	/**
	 * The velocities come from ViewDragHelper in pixels per second; a negative xvel is leftward.
	 */
	@Override
	public void onHandRelease(ZSwipeItem zSwipeItem, float xvel, float yvel) {
	}
}
