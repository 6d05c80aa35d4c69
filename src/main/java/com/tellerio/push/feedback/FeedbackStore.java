/*
 * Stores each pending feedback payload as its own SharedPreferences string under its message id.
 * Callers add entries, read them all back as a flat list of id and payload pairs, and remove each
 * one by id once sent. Nothing is cached in memory, so every call goes to the preferences.
 */
package com.tellerio.push.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/** Feedback waiting to be sent, keyed by message id, in the app's SharedPreferences. */
public final class FeedbackStore {
	private static final String PREFS = "push_feedback";
	private static final FeedbackStore INSTANCE = new FeedbackStore();

	public static FeedbackStore getInstance() {
		return INSTANCE;
	}

	public void addFeedback(Context context, String msgId, String payload) {
		// The same id again replaces the earlier payload, so one message keeps at most one pending
		// entry.
		prefs(context).edit().putString(msgId, payload).apply();
	}

	/** Pairs of message id followed by its payload. */
	public ArrayList<String> getPendingFeedback(Context context) {
		ArrayList<String> pairs = new ArrayList<String>();
		// getAll has no defined order, so pairs come in any order, but each id is always directly
		// followed by its own payload; an empty store gives an empty list.
		for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
			pairs.add(entry.getKey());
			pairs.add(String.valueOf(entry.getValue()));
		}
		return pairs;
	}

	public void markFeedbackSent(Context context, String msgId) {
		// Removing an id that is not stored changes nothing.
		prefs(context).edit().remove(msgId).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
