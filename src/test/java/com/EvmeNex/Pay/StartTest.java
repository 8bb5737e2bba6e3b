/*
 * Follows the start-up chain. The splash starts nothing at first and opens GameOpenActivity only
 * after two seconds of main-looper time; that screen starts Agent, and Agent becomes
 * UnityPlayer.currentActivity.
 */
package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.cmgame.billing.api.GameOpenActivity;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheBillingScreenAfterTwoSecondsWhichOpensAgent() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// idleFor moves the Robolectric clock on, so the splash's delayed start runs without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent open = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameOpenActivity.class.getName(), open.getComponent().getClassName());
		// Each started intent is built into its activity by hand, because Robolectric does not
		// launch started activities by itself.
		Activity billing = Robolectric.buildActivity(GameOpenActivity.class, open).setup().get();

		Intent game = shadowOf(billing).getNextStartedActivity();
		assertEquals(Agent.class.getName(), game.getComponent().getClassName());
		Activity agent = Robolectric.buildActivity(Agent.class, game).setup().get();
		assertSame(agent, UnityPlayer.currentActivity);
	}
}
