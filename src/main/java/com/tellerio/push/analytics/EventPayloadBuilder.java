/*
 * Joins event strings into one JSON array text: [a, b] gives ["a","b"], and an empty list gives
 * [].
 */
package com.tellerio.push.analytics;

import org.json.JSONArray;

import java.util.List;

final class EventPayloadBuilder {

	/** The events as one JSON array, in the order given. */
	static String build(List<String> events) {
		return new JSONArray(events).toString();
	}
}
