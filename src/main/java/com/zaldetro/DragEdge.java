/*
 * Four drag edge constants, one for each side of a view.
 */
package com.zaldetro;

public enum DragEdge {
	Left,
	Right,
	Top,
	Bottom
};
