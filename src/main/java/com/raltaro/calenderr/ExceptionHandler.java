/*
 * Rethrows any runtime exception passed to handle, unchanged.
 */
package com.raltaro.calenderr;

public class ExceptionHandler {
	public static void handle(RuntimeException e) {
		throw e;
	}
}
