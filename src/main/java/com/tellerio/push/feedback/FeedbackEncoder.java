/*
 * Validates and encodes one feedback payload. Any accepted payload encodes to non-empty text, so
 * "" marks only a rejected one.
 */
package com.tellerio.push.feedback;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public final class FeedbackEncoder {

	/** The payload's UTF-8 bytes in Base64, or "" when it is empty or not a JSON object. */
	public static String encode(String payload) {
		if (TextUtils.isEmpty(payload)) {
			return "";
		}
		try {
			// The parsed object is discarded because parsing only tests the text; "[1]" or "1"
			// fail here.
			new JSONObject(payload);
		} catch (JSONException e) {
			return "";
		}
		// NO_WRAP keeps the result on one line: "{}" becomes "e30=" with no trailing newline.
		return Base64.encodeToString(payload.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
