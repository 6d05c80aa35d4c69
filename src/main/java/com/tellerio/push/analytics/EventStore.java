/*
 * Keeps a queue of event strings as one JSON array under a single SharedPreferences key, shared
 * through one process-wide instance. Every method is synchronized on that instance.
 * getPendingEvents snapshots the queue and remembers its size. markUploaded then drops just that
 * many from the front, while markFailed keeps them. That count ties the calls together, so each
 * snapshot should be answered once before the next.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Analytics events waiting for upload, kept in order in the app's SharedPreferences. */
public final class EventStore {
	private static final String PREFS = "push_analytics";
	private static final String KEY_EVENTS = "pending_events";
	private static final EventStore INSTANCE = new EventStore();

	// How many of the oldest pending events the running upload was handed
	private int handedOut;

	public static EventStore getInstance() {
		return INSTANCE;
	}

	/** Records an event, then starts an upload of everything pending. */
	public void addEvent(Context context, String event) {
		// Read, add and write happen under the lock, so two concurrent adds, or an add racing
		// markUploaded, cannot overwrite each other's list and lose an event.
		synchronized (this) {
			List<String> events = read(context);
			events.add(event);
			write(context, events);
		}
		// The upload is started after the lock is released, so that call never runs while holding
		// the store's monitor.
		AnalyticsUploader.uploadEvents(context);
	}

	synchronized List<String> getPendingEvents(Context context) {
		List<String> events = read(context);
		// Only the count is kept, not the events; the handed-out ones are always the oldest, since
		// new events are appended at the end.
		handedOut = events.size();
		return events;
	}

	synchronized void markUploaded(Context context, boolean removeHandedOut) {
		if (removeHandedOut) {
			List<String> events = read(context);
			// Dropping from the front keeps events added meanwhile: if 2 of [a, b] were handed out
			// and c was added since, [a, b, c].subList(2, 3) leaves [c]; with false nothing is
			// removed.
			write(context, events.subList(handedOut, events.size()));
		}
		handedOut = 0;
	}

	/** The events handed out stay pending and go out with the next upload. */
	synchronized void markFailed(Context context) {
		handedOut = 0;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static List<String> read(Context context) {
		List<String> events = new ArrayList<String>();
		try {
			// A missing key reads as "[]", so a fresh install gives an empty list.
			JSONArray array = new JSONArray(prefs(context).getString(KEY_EVENTS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				events.add(array.getString(i));
			}
		} catch (JSONException e) {
			// On a parse error the events read so far are kept and the rest are dropped; the next
			// write stores only those.
			Logger.log("Pending events unreadable: " + e.getMessage());
		}
		return events;
	}

	private static void write(Context context, List<String> events) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the next read already sees this list.
		prefs(context).edit().putString(KEY_EVENTS, new JSONArray(events).toString()).apply();
	}
}
