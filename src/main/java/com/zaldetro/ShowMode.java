/*
 * Two constants naming how content is shown: LayDown or PullOut.
 */
package com.zaldetro;

public enum ShowMode {
	LayDown,
	PullOut
};
