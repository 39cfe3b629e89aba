/*
 * Rethrows any RuntimeException passed to handle unchanged, so it keeps propagating.
 */
package com.raltaro.framework.debug;

/**
 *异常处理
 */
public class ExceptionHandler {

	
	public static void handle(RuntimeException e){	
		throw e;
	}
}
