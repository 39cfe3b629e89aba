/*
 * Two constants, Single and Multiple, with no fields or behaviour.
 */
package com.zaldetro;

public enum Mode {
	Single,
	Multiple
};
