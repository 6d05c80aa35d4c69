/*
 * Robolectric tests that drive the channel adapter through its public calls and record every
 * callback. Each call's return code is appended to codes and its data replaces data, so checks
 * read the latest answer. setUp builds a real activity and configures the adapter for the new
 * agent API before each test.
 */
package prj.chameleon.wandoujia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.chameleon.channelapi.IDispatcherCb;

@RunWith(RobolectricTestRunner.class)
public class WandoujiaChannelAPITest {
	/**
	 * In call order, one entry per onFinished.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * Only the latest call's data; null when that call sent none.
	 */
	private JSONObject data;
	private final IDispatcherCb cb = new IDispatcherCb() {
		public void onFinished(int retCode, JSONObject json) {
			codes.add(retCode);
			data = json;
		}
	};
	private final WandoujiaChannelAPI api = new WandoujiaChannelAPI();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		api.configure("wandoujia", false);
	}

	private int lastCode() {
		// Throws IndexOutOfBoundsException if no callback came.
		return codes.get(codes.size() - 1);
	}

	@Test
	public void initThenLoginAnswersThePlayerAndChannel() throws Exception {
		api.init(activity, false, cb);
		assertEquals(0, lastCode());

		api.login(activity, cb, null);
		assertEquals(0, lastCode());
		String uid = data.getString("uid");
		String token = data.getString("token");
		// The login answer carries a non-empty uid and token, and others contains both.
		assertFalse(uid.isEmpty() || token.isEmpty());
		assertTrue(data.getString("others").contains(uid));
		assertTrue(data.getString("others").contains(token));
		assertEquals("wandoujia", data.getString("channel"));
	}

	@Test
	public void logoutAnswersByAgentApiVersion() throws Exception {
		api.init(activity, false, cb);
		api.login(activity, cb, null);
		api.logout(activity, cb);
		// A logout after login answers 22; a second one, with no one signed in, answers 23.
		assertEquals(22, lastCode());
		api.logout(activity, cb);
		assertEquals(23, lastCode());

		api.configure("wandoujia", true);
		api.logout(activity, cb);
		// Once configured for the old API, the same call answers 31 with content 33 in its data.
		assertEquals(31, lastCode());
		assertEquals(33, data.getInt("content"));
	}

	@Test
	public void chargeIsNeverPaidByTheStandIn() {
		api.init(activity, false, cb);
		api.charge(activity, "order-1", "role", "hero", "s1", "gold", "", 10, 600, false, "", cb);
		// The charge answers 11 and sends no data.
		assertEquals(11, lastCode());
		assertNull(data);
	}

	@Test
	public void antiAddictionAndExitAnswerFixedCodes() throws Exception {
		// Called without init, the answer is still 0, with flag 2.
		api.antiAddiction(activity, cb);
		assertEquals(0, lastCode());
		assertEquals(2, data.getInt("flag"));

		api.exit(activity, cb);
		// Exit answers 26; its data is not checked.
		assertEquals(26, lastCode());
	}

	@Test
	public void resumeAnswersOnlyAfterInit() throws Exception {
		// As on a first launch, the SDK is not yet taken from the application.
		Field sdk = WandoujiaChannelAPI.class.getDeclaredField("wandouGamesApi");
		// The field is private and static, so access is opened and null is passed as the receiver.
		sdk.setAccessible(true);
		sdk.set(null, null);

		api.onPause(activity);
		api.onResume(activity, cb);
		// Before init, pause and resume send no callback.
		assertTrue(codes.isEmpty());

		api.init(activity, false, cb);
		api.onResume(activity, cb);
		// Two codes, from init and from the resume, with the resume answering 0.
		assertEquals(2, codes.size());
		assertEquals(0, lastCode());
		api.onPause(activity);
	}
}
