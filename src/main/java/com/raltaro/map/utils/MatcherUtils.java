/*
 * Static format checks backed by precompiled regular expressions.
 */
package com.raltaro.map.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class MatcherUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为11位大陆手机号，如 13812345678 */
	public static boolean isMobileNO(String mobile) {
		// Null returns false instead of throwing; e.g. 12812345678 fails because the second digit
		// must be 3 to 9.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
