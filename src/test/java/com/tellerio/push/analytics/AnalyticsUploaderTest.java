/*
 * Robolectric tests that run the real upload path against a local JDK HttpServer. Every request is
 * recorded as its request URI plus body. The handler answers with the status the test currently
 * sets, so a test can make uploads succeed or fail. awaitUpload marks the end of one upload;
 * afterwards the tests check what was posted and what the stores still hold.
 */
package com.tellerio.push.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellerio.push.feedback.FeedbackStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploaderTest {
	/**
	 * Requests arrive through a proxy, so the request line carries the absolute URL and recorded
	 * entries start with this full URL rather than a path.
	 */
	private static final String GATHER_URL = "http://push-intf.pushservice.example/api/push_gather";

	/**
	 * Guarded by its own monitor because the handler runs on server threads while the test thread
	 * reads it.
	 */
	private final List<String> received = new ArrayList<String>();
	/**
	 * volatile because the test thread writes it and the handler thread reads it; 200 unless a
	 * test changes it.
	 */
	private volatile int status = 200;
	private HttpServer server;
	private Context context;

	// The uploads' fixed hosts reach this server through the JVM's proxy settings.
	@Before
	public void startServer() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the OS pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				synchronized (received) {
					received.add(exchange.getRequestURI() + " " + body.toString("UTF-8"));
				}
				// Length -1 sends only the status, with no response body.
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Set after start so the real port is known; they stay in force until stopServer clears
		// them.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Cleared so later tests do not send requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	// The worker's last step is the message that frees the upload: wait for it and deliver it.
	private static void awaitUpload() throws InterruptedException {
		ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
		// Up to 1000 sleeps of 10 ms, about 10 s; if nothing arrives, idle() still runs and the
		// asserts report the miss.
		for (int i = 0; i < 1000 && mainLooper.isIdle(); i++) {
			Thread.sleep(10);
		}
		mainLooper.idle();
	}

	private static String encoded(String payload) throws Exception {
		// The JDK's standard encoder adds no line breaks, matching the NO_WRAP output it is
		// compared with.
		return Base64.getEncoder().encodeToString(payload.getBytes("UTF-8"));
	}

	@Test
	public void feedbackIsPostedEncodedAndOnlySentEntriesLeavePending() throws Exception {
		FeedbackStore store = FeedbackStore.getInstance();
		store.addFeedback(context, "m1", "{\"read\":1}");
		store.addFeedback(context, "m2", "{\"read\":2}");
		// Not a JSON object, so it encodes to nothing and must not be posted.
		store.addFeedback(context, "bad", "not json");

		AnalyticsUploader.uploadFeedback(context);
		awaitUpload();

		// Only m1 and m2 were posted; contains is used because feedback entries come back in no
		// fixed order.
		assertEquals(2, received.size());
		assertTrue(received.contains(GATHER_URL + " " + encoded("{\"read\":1}")));
		assertTrue(received.contains(GATHER_URL + " " + encoded("{\"read\":2}")));
		// Both posted entries were removed after their 200 answers, while the rejected one stays
		// pending.
		assertEquals(Arrays.asList("bad", "not json"), store.getPendingFeedback(context));

		status = 500;
		// Removing the rejected entry leaves m3 as the only pending feedback.
		store.markFeedbackSent(context, "bad");
		store.addFeedback(context, "m3", "{\"read\":3}");
		AnalyticsUploader.uploadFeedback(context);
		awaitUpload();

		// m3 was still posted, making three requests, but the 500 answer keeps it pending.
		assertEquals(3, received.size());
		assertEquals(Arrays.asList("m3", "{\"read\":3}"), store.getPendingFeedback(context));
	}

	@Test
	public void eventsStayPendingOnErrorAndGoOutTogetherWithTheNext() throws Exception {
		EventStore store = EventStore.getInstance();
		status = 500;
		store.addEvent(context, "first");
		awaitUpload();

		// One request carried a one-element array, and the 500 answer left the event pending.
		assertEquals(Arrays.asList("http://t.pushservice.example/p [\"first\"]"), received);
		assertEquals(Arrays.asList("first"), store.getPendingEvents(context));

		status = 200;
		store.addEvent(context, "second");
		awaitUpload();

		// The second upload sends the kept event and the new one in one array, oldest first.
		assertEquals("http://t.pushservice.example/p [\"first\",\"second\"]", received.get(1));
		// After the 200 answer both events were removed.
		assertEquals(0, store.getPendingEvents(context).size());
	}

	@Test
	public void nothingIsPostedWithoutConnectedNetwork() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the upload check fails before any request is made.
		shadowOf(manager).setActiveNetworkInfo(null);

		EventStore.getInstance().addEvent(context, "offline");
		FeedbackStore.getInstance().addFeedback(context, "m1", "{\"read\":1}");
		AnalyticsUploader.uploadFeedback(context);
		// There is no completion to await here, so a fixed pause gives any stray request time to
		// arrive.
		Thread.sleep(300);

		assertEquals(0, received.size());
		// The event is still pending for a later upload.
		assertEquals(Arrays.asList("offline"), EventStore.getInstance().getPendingEvents(context));
	}
}
