/*
 * Base for the Robolectric tests. Init("Shop", "OnPayResult") makes pay results reach Unity as
 * "Shop.OnPayResult(...)". The helpers run the main looper, read what was logged under the Unity
 * tag and set the SIM's operator and state.
 */
package com.EvmeNex.Pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.EvmeNex.Log.PushConstant;
import com.mt.util.MtPay;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts Agent as the game does, with the process-wide state of earlier tests cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<Agent> game;
	protected Agent agent;

	@Before
	public void startGame() throws Exception {
		// The EvmeNexPay singleton is cleared by reflection, so the next getInstance builds a new
		// one instead of reusing one from an earlier test.
		Field pay = EvmeNexPay.class.getDeclaredField("mEvmeNexPay");
		pay.setAccessible(true);
		pay.set(null, null);
		Agent.beInPurchase = false;
		Agent.playerPrefs = null;
		MtPay.answer = MtPay.UNPAID;
		Matrix.nextAnswer = null;
		PushConstant.IsOpenCollect = true;
		PushConstant.isPayFree = false;
		PushConstant.IsDefaultExit = false;
		game = Robolectric.buildActivity(Agent.class).setup();
		agent = game.get();
		agent.Init("Shop", "OnPayResult");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached Unity so far, as "gameObject.method(message)". */
	protected static List<String> unity() {
		// Idles first, so that messages posted to the main thread are logged before they are read.
		idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	protected void setSim(String operator, int state) {
		TelephonyManager tm = (TelephonyManager) agent.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(operator);
		shadowOf(tm).setSimState(state);
	}
}
