/*
 * Stateless static wrappers, so callers pass only the text, and each call logs one message at the
 * level its method names.
 */
package com.ijunhai.sdk.common.util;

/** The SDK's logging helper: every message goes to android.util.Log under one tag. */
public final class Log {
	private static final String TAG = "ijunhai";

	public static void i(String message) {
		android.util.Log.i(TAG, message);
	}

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void e(String message) {
		android.util.Log.e(TAG, message);
	}
}
