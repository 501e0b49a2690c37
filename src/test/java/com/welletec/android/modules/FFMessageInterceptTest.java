/*
 * Tests FFMessageIntercept's private dispatchRequest, the delegate returned by
 * modifyChartboostDelegate, and ChartboostDelegateJoin. For the ff_message location the
 * interceptor is expected to report interstitial callbacks and didFailToRecordClick to NativeCalls
 * itself, and to forward every other call to the delegate last passed in. A Proxy over c_2 logs
 * each callback with its arguments in got and replies with answer.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;

import com.chartboost.sdk.*;
import com.chartboost.sdk.b.a_2.a_3;
import com.chartboost.sdk.b.a_2.b;
import com.welletec.fatapptrunk.Engine;
import com.welletec.nativestub.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FFMessageInterceptTest {
	static final String FF = "ff_message";

	@Before
	public void setUp() throws Exception {
		// Resets the three static fields, false for the boolean and null for the rest, so every
		// test starts before setup.
		for (String name : new String[] {"bSetupCalled", "fyberDelegate", "ffMessageIntercept"}) {
			Field f = FFMessageIntercept.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? false : null);
		}
		a_2.cachedLocations.clear();
		a_2.autoCache = null;
		Engine.boot();
		NativeCalls.calls.clear();
	}

	@Test
	public void requestsAndFFMessageReportsReachNative() {
		// Until ff_message is in a_2.cachedLocations, requests 1 and 2 answer false while 3
		// answers true.
		request(0);
		assertFalse(request(1) || request(2));
		assertTrue(request(3));
		a_2.cachedLocations.add(FF);
		assertTrue(request(1) && request(2));
		assertEquals(1, logs("a_2.f(location=ff_message)"));
		assertEquals(1, logs("a_2.e(location=ff_message)"));

		ChartboostDelegate i = modify(new ChartboostDelegate());
		i.didCacheInterstitial(FF);
		i.didFailToLoadInterstitial(FF, b.values()[2]);
		i.didDisplayInterstitial(FF);
		i.didClickInterstitial(FF);
		i.didDismissInterstitial(FF);
		i.didCloseInterstitial(FF);
		i.didFailToRecordClick(FF, a_3.values()[1]);
		// The codes follow the callbacks above one for one, so dismiss and close both report 4.
		assertEquals(List.of("1, 0", "2, 2", "0, 0", "5, 0", "4, 0", "4, 0", "3, 0").stream()
				.map(a -> "FFMessageIntercept.c [" + a + "]").toList(), NativeCalls.calls);
		// didInitialize turns auto caching on and adds a second log line for a_2.e with
		// ff_message.
		i.didInitialize();
		assertEquals(true, a_2.autoCache);
		assertEquals(2, logs("a_2.e(location=ff_message)"));
	}

	@Test
	public void interceptorForwardsToTheLatestDelegate() throws Exception {
		ChartboostDelegate join = ChartboostDelegateJoin.wrap(responder());
		ChartboostDelegate moreApps = new ChartboostDelegate() {
			public boolean shouldRequestMoreApps(String l) { return got("shouldRequestMoreApps", l); }
			public boolean shouldDisplayMoreApps(String l) { return got("shouldDisplayMoreApps", l); }
			public void didDisplayMoreApps(String l) { got("didDisplayMoreApps", l); }
			public void didCacheMoreApps(String l) { got("didCacheMoreApps", l); }
			public void didDismissMoreApps(String l) { got("didDismissMoreApps", l); }
			public void didCloseMoreApps(String l) { got("didCloseMoreApps", l); }
			public void didClickMoreApps(String l) { got("didClickMoreApps", l); }
			public void didFailToLoadMoreApps(String l, b e) { got("didFailToLoadMoreApps", l, e); }
		};
		// Before dispatchRequest has run, the delegate comes back unchanged; afterwards the same
		// interceptor is returned each time, and only its forward target changes.
		assertSame(join, modify(join));
		request(0);
		ChartboostDelegate i = modify(join);
		answer = true;
		for (Method m : ChartboostDelegate.class.getDeclaredMethods()) {
			String name = m.getName();
			assertSame(i, modify(name.contains("MoreApps") ? moreApps : join));
			for (String location : new String[] {FF, "other"}) {
				Object[] args = args(m, location);
				got.clear();
				Object reply = m.invoke(i, args);
				// A call is kept back only for ff_message with an interstitial callback or
				// didFailToRecordClick; all others, including those same callbacks for "other",
				// must reach the target with their arguments.
				boolean own = FF.equals(location) && (name.contains("Interstitial") || name.equals("didFailToRecordClick"));
				assertEquals(own ? List.of() : List.of(name + Arrays.asList(args)), got);
				// With answer true, each boolean reply must be true, so forwarded return values
				// come back.
				assertTrue(reply == null || (Boolean) reply);
			}
		}
	}

	@Test
	public void joinForwardsEveryCallback() throws Exception {
		ChartboostDelegateJoin join = ChartboostDelegateJoin.wrap(responder());
		answer = false;
		// For each public c_2 method, calls the ChartboostDelegate method with the same signature
		// on the join and expects exactly that call recorded; answer false checks that false
		// replies pass through.
		for (Method m : c_2.class.getMethods()) {
			Object[] args = args(m, "loc");
			got.clear();
			Object reply = ChartboostDelegate.class.getMethod(m.getName(), m.getParameterTypes()).invoke(join, args);
			assertEquals(List.of(m.getName() + Arrays.asList(args)), got);
			assertTrue(reply == null || !(Boolean) reply);
		}
	}

	static ChartboostDelegate modify(ChartboostDelegate delegate) {
		return FFMessageIntercept.modifyChartboostDelegate(delegate);
	}

	static final List<String> got = new ArrayList<>();
	static boolean answer;

	static boolean got(String callback, Object... args) {
		got.add(callback + Arrays.asList(args));
		return answer;
	}

	static c_2 responder() {
		return (c_2) Proxy.newProxyInstance(c_2.class.getClassLoader(), new Class<?>[] {c_2.class},
				(proxy, m, args) -> got(m.getName(), args == null ? new Object[0] : args));
	}

	static Object[] args(Method m, String location) {
		// Strings get the location, ints get 7, and any other parameter type is taken to be an
		// enum and gets its second constant.
		return Arrays.stream(m.getParameterTypes())
				.map(t -> t == String.class ? location : t == int.class ? 7 : t.getEnumConstants()[1]).toArray();
	}

	static long logs(String start) {
		return ShadowLog.getLogsForTag("Chartboost").stream().filter(l -> l.msg.startsWith(start)).count();
	}

	static boolean request(int request) {
		boolean[] result = {false};
		Engine.run(() -> {
			Method m = FFMessageIntercept.class.getDeclaredMethod("dispatchRequest", int.class);
			m.setAccessible(true);
			result[0] = (Boolean) m.invoke(null, request);
		});
		return result[0];
	}
}
