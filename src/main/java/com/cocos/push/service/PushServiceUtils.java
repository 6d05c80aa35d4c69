/*
 * Sends upload bodies over HTTP and checks connectivity first. isUploadAllowed answers whether a
 * network is connected. postEvents and postFeedback both run the same blocking POST and fold every
 * outcome into an UploadResult instead of throwing. The class keeps no state, so its methods share
 * nothing between calls.
 */
package com.cocos.push.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tellerio.push.http.UploadResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PushServiceUtils {

	/** Uploads run only while the device has a connected network. */
	public static boolean isUploadAllowed(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, so the null check
		// yields false rather than throwing.
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static UploadResult postEvents(String url, String body, String contentType) {
		return post(url, body, contentType);
	}

	public static UploadResult postFeedback(String url, String body, String contentType) {
		return post(url, body, contentType);
	}

	/** POSTs body to url; a 2xx answer is success, any other carries its status as the error code. */
	private static UploadResult post(String url, String body, String contentType) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			if (!TextUtils.isEmpty(contentType)) {
				connection.setRequestProperty("Content-Type", contentType);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For 4xx and 5xx answers getResponseCode returns the status rather than throwing, so
			// those statuses reach the check below as errors.
			int status = connection.getResponseCode();
			connection.disconnect();
			// Integer division keeps only the class of the status: 204 / 100 is 2, a success with
			// no error, while 503 / 100 is 5, so the error carries 503.
			return new UploadResult(status / 100 == 2 ? null : new UploadResult.Error(status));
		} catch (IOException e) {
			// Any IOException becomes NO_ANSWER: a malformed URL (MalformedURLException is one), a
			// failed connect or a failed write.
			return new UploadResult(new UploadResult.Error(UploadResult.NO_ANSWER));
		}
	}
}
