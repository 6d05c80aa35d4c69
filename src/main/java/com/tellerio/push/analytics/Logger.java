/*
 * Sends the push analytics messages to the Android debug log under one fixed tag.
 */
package com.tellerio.push.analytics;

import android.util.Log;

final class Logger {
	private static final String TAG = "TellerioPush";

	static void log(String message) {
		Log.d(TAG, message);
	}
}
