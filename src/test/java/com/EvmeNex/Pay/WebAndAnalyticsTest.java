/*
 * Robolectric tests of the game's agent. One test follows the web screen from the agent's start
 * request to the message it sends Unity. The others send analytics events and check, in order, the
 * decoded queries that a loopback CollectServer receives. Each test starts its own collect server
 * and stops it afterwards, and events(n) polls that server's shared list.
 */
package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.EvmeNex.Log.PushConstant;
import com.EvmeNex.Plugins.WebViewActivity;
import com.mt.util.MtPay;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import collect.CollectServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WebAndAnalyticsTest extends GameTestBase {

	private CollectServer collect;

	@Before
	@Override
	public void startGame() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		collect = new CollectServer(0);
		// This is set before super.startGame(), so the address is in place before the game starts.
		System.setProperty("evmenex.collect", "http://127.0.0.1:"
				+ collect.server.getAddress().getPort() + "/index.php?");
		super.startGame();
	}

	@After
	public void stopCollectServer() {
		// A delay of 0 stops the server at once and frees its port for the next test.
		collect.server.stop(0);
	}

	/** The events received once n have arrived, or after a while. */
	private List<String> events(int n) throws InterruptedException {
		// This waits at most 40 × 50 ms, about 2 s. For example, events(4) returns early once four
		// requests have been recorded.
		for (int i = 0; i < 40 && collect.events.size() < n; i++) {
			Thread.sleep(50);
		}
		// The extra 100 ms lets a late request arrive, so a test can see events beyond the n it
		// waited for.
		Thread.sleep(100);
		// This is the server's live list, which keeps growing if more requests come in.
		return collect.events;
	}

	@Test
	public void webScreenAnswersTheLastAddressToUnity() {
		agent.InitWebView("Web", "OnResult");
		agent.OpenURL("http://127.0.0.1:1/news");
		// Robolectric records the activity started for a result instead of launching it.
		ShadowActivity.IntentForResult opened = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The screen is built from the recorded intent; setup() runs it through create, start and
		// resume.
		Activity screen = Robolectric.buildActivity(WebViewActivity.class, opened.intent).setup().get();
		WebView web = (WebView) shadowOf(screen).getContentView();
		assertEquals("http://127.0.0.1:1/news", shadowOf(web).getLastLoadedUrl());
		// Loading a second page checks that the last address is returned, not the first.
		web.loadUrl("http://127.0.0.1:1/news/2");
		screen.finish();
		// The result is handed back to the agent by hand.
		shadowOf(agent).receiveResult(opened.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertEquals(Arrays.asList("Web.OnResult(http://127.0.0.1:1/news/2)"), unity());
	}

	@Test
	public void eachEventReachesTheCollectServer() throws Exception {
		agent.UserIdInit("42");
		agent.onUseItem("sword", "1", "gem & coin", "2");
		agent.onSelfItem("level", "3");
		setSim("46000", TelephonyManager.SIM_STATE_READY);
		MtPay.answer = MtPay.PAID;
		agent.Billing("2");
		idle();
		agent.SetPgPayChannel(1);
		// Matrix clears nextAnswer once it has read it, so this replaces only the next
		// invokeActivity answer.
		Matrix.nextAnswer = "{\"error_code\":-1}";
		agent.Billing("13");
		idle();
		List<String> events = events(4);
		// The server records the query decoded, so the "&" inside "gem & coin" looks the same as
		// the separators.
		assertEquals("event=useItem&userId=42&useName=sword&useNum=1&getName=gem & coin&getNum=2",
				events.get(0));
		assertEquals("event=selfItem&id=level&label=3", events.get(1));
		assertTrue(events.get(2), events.get(2).matches(
				"event=pay&name=Item 2&price=2&userId=42&orderId=[0-9a-f]{32}&status=0"));
		assertEquals("event=pay&name=Item 13&price=4&userId=42&orderId=" + Agent.ORDERID + "&status=1",
				events.get(3));
	}

	@Test
	public void selfItemOnceIsSentOnceAndNothingWithCollectOff() throws Exception {
		agent.onSelfItemOnce("tutorial", "done");
		agent.onSelfItemOnce("tutorial", "again");
		PushConstant.IsOpenCollect = false;
		agent.onSelfItem("level", "3");
		agent.onUseItem("sword", "1", "gem", "2");
		// Only the first onSelfItemOnce counts. Waiting for 2 lets the full ~2 s pass, giving the
		// events sent with collect off time to show up if they were sent.
		assertEquals(Arrays.asList("event=selfItemOnce&id=tutorial&label=done"), events(2));
	}
}
