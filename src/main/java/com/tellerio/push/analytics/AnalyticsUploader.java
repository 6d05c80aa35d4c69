/*
 * Uploads stored analytics events and push feedback to HTTP endpoints off the calling thread. Each
 * kind of upload has its own static idle flag. A call proceeds only when uploads are allowed and
 * that flag is true; it then clears the flag and hands a job to one shared single-thread executor.
 * When the job ends it posts message 18 (events) or 19 (feedback) to a Handler, which sets the
 * flag back. So only one upload of each kind runs at a time, and calls made while it runs are
 * dropped rather than queued.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.PushServiceUtils;
import com.tellerio.push.feedback.FeedbackEncoder;
import com.tellerio.push.feedback.FeedbackStore;
import com.tellerio.push.http.UploadResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsUploader {

	private static boolean eventUploadIdle = true;
	// Re-enables the matching upload once the worker reports it has finished
	private static Handler mainHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 18) {
				eventUploadIdle = true;
			} else if (message.what == 19) {
				feedbackUploadIdle = true;
			}
		}
	};
	private static boolean feedbackUploadIdle = true;

	private static ExecutorService uploadExecutor;

	/**
	 * Creates the executor on first use; because it has a single thread, event and feedback jobs
	 * run one after another in submission order, never in parallel.
	 */
	private static void runOnWorker(Runnable runnable) {
		if (uploadExecutor == null) {
			uploadExecutor = Executors.newSingleThreadExecutor();
		}
		uploadExecutor.execute(runnable);
	}

	static void uploadEvents(final Context context) {
		if (PushServiceUtils.isUploadAllowed(context) && eventUploadIdle) {
			eventUploadIdle = false;
			runOnWorker(new Runnable() {
				public final void run() {
					List<String> list = EventStore.getInstance()
							.getPendingEvents(context);
					// A null or empty list skips the network call, but the idle message below is
					// still sent so that later calls can upload again.
					if (list != null && list.size() > 0) {
						String payload = EventPayloadBuilder.build(list);
						String url = readUploadUrl(context);
						Logger.log("Upload url:" + url);
						UploadResult result = PushServiceUtils.postEvents(url, payload, "");
						// On success the stored events are marked uploaded; on failure they are
						// marked failed instead.
						if (result.isSuccess()) {
							Logger.log("Upload event sucess.");
							EventStore.getInstance().markUploaded(context, true);
						} else {
							Logger.log("Upload event error. " + result.getError().getCode());
							EventStore.getInstance().markFailed(context);
						}
					}

					// Sent after every event job, whatever its outcome, so the event flag does not
					// stay false.
					mainHandler.sendEmptyMessage(18);
				}
			});
		}
	}

	/**
	 * The lines of the configuration.txt asset are joined with no separator and parsed as JSON;
	 * the built-in default URL is returned when the asset can't be read or has no non-empty
	 * url_analytics value.
	 */
	private static String readUploadUrl(Context context) {
		try (InputStream inputStream = context.getAssets().open("configuration.txt")) {
			InputStreamReader streamReader = new InputStreamReader(inputStream,
					"UTF-8");
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			Logger.log("read url:" + stringBuffer);
			String url = parseAnalyticsUrl(stringBuffer.toString());
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
			return "http://t.pushservice.example/p";
		} catch (IOException e) {
			return "http://t.pushservice.example/p";
		}
	}

	/**
	 * Returns the empty string for empty input, invalid JSON or a missing key, which readUploadUrl
	 * treats as a signal to use the default.
	 */
	private static String parseAnalyticsUrl(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				if (object.has("url_analytics")) {
					return object.optString("url_analytics");
				}
			} catch (JSONException e) {
			}
		}

		return "";
	}

	public static void uploadFeedback(final Context context) {
		if (PushServiceUtils.isUploadAllowed(context) && feedbackUploadIdle) {
			feedbackUploadIdle = false;
			runOnWorker(new Runnable() {
				public final void run() {
					ArrayList<String> pending = FeedbackStore.getInstance().getPendingFeedback(
							context);
					if (pending == null || pending.size() == 0) {
						mainHandler.sendEmptyMessage(19);
					} else {

						// Entries come in pairs: message id followed by its payload
						int pairCount = pending.size() / 2;

						for (int j = 0; j < pairCount; j++) {
							String msgId = pending.get(j * 2);
							String encoded = FeedbackEncoder.encode(pending
									.get(1 + j * 2));
							// Entries that encode to an empty string are skipped without a post,
							// and failed posts are only logged, so neither case is marked sent.
							if (!TextUtils.isEmpty(encoded)) {
								UploadResult result = PushServiceUtils.postFeedback(
										"http://push-intf.pushservice.example/api/push_gather",
										encoded, "");
								if (result.isSuccess()) {
									Logger.log("Upload feedback sucess.");
									FeedbackStore.getInstance()
											.markFeedbackSent(context, msgId);
								} else {
									Logger.log("Upload feedback error.msgId:" + msgId + "..code:"
											+ result.getError().getCode());
								}
							}
						}

						mainHandler.sendEmptyMessage(19);
					}
				}
			});
		}
	}
}
