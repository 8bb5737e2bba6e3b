/*
 * Drives Agent's Unity-facing methods on a fresh game from GameTestBase and checks what reaches
 * Unity, the toasts, dialogs, user fields, prefs and key handling. Matrix.nextAnswer is set before
 * a step to choose its answer, and idle runs the main-thread work that the step queued.
 */
package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.EvmeNex.Log.PushConstant;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgentTest extends GameTestBase {

	@Test
	public void exitGoesThroughThe360QuitScreenAndTheExitConfirm() {
		agent.InitExit("Main", "OnExit");
		// The first answer picks stay, so the game stays open. The second Exit, with no new answer
		// set, ends with the activity finishing and nothing sent to Unity.
		Matrix.nextAnswer = "{\"which\": 0, \"label\": \"stay\"}";
		agent.Exit();
		idle();
		assertFalse(agent.isFinishing());

		agent.Exit();
		idle();
		assertTrue(agent.isFinishing());
		assertEquals(0, unity().size());
	}

	@Test
	public void defaultExitIsLeftToUnity() {
		// With IsDefaultExit set, the exit goes only to Unity, as the object and method given to
		// InitExit, and the activity stays open.
		PushConstant.IsDefaultExit = true;
		agent.InitExit("Main", "OnExit");
		agent.Exit();
		assertEquals(Arrays.asList("Main.OnExit()"), unity());
		assertFalse(agent.isFinishing());
	}

	@Test
	public void accountSwitchSignsThePlayerIn() {
		Agent.mUserID = null;
		// 258 is passed to the callback with no user set. Once the main thread is idle, the
		// progress dialog is gone and the user is filled in.
		agent.mSDKCallback.execute(agent, 258, "");
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals("1001", Agent.mUserID);
		assertEquals("LocalPlayer", Agent.mUserName);
	}

	@Test
	public void cancelledOrFailedLoginStopsWithItsToast() {
		Agent.mUserID = null;
		// Three failing answers in turn: a cancel toasts the raw answer, a reply without
		// access_token toasts that, and an expired token toasts the user-info failure and leaves
		// no user.
		Matrix.nextAnswer = "{\"cancelled\":true}";
		agent.mSDKCallback.execute(agent, 258, "");
		idle();
		assertEquals("{\"cancelled\":true}", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Matrix.nextAnswer = "{\"errno\":0,\"data\":{}}";
		agent.mSDKCallback.execute(agent, 258, "");
		idle();
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Matrix.nextAnswer = "{\"errno\":0,\"data\":{\"access_token\":\"expired\"}}";
		agent.mSDKCallback.execute(agent, 258, "");
		idle();
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(Agent.mUserID);
	}

	@Test
	public void infoForUnity() {
		// Each pair is a SIM operator code and the int that GetMobileType must return for it.
		String[][] carriers = { { "46007", "0" }, { "46001", "1" }, { "46005", "2" }, { "45400", "3" } };
		for (String[] carrier : carriers) {
			setSim(carrier[0], TelephonyManager.SIM_STATE_READY);
			assertEquals(Integer.parseInt(carrier[1]), agent.GetMobileType());
		}
		assertEquals("1.0", agent.GetVersionName());
		assertEquals(1, agent.GetVersionCode());
		assertEquals(EvmeNexPay.Channel, agent.GetChannelID());
		// GetURL picks the https address for true and the http one for false.
		assertEquals("https://analytics.example/2.0/manager_channel_name.php", agent.GetURL(true));
		assertEquals("http://analytics.example/2.0/manager_channel_name.php", agent.GetURL(false));
	}

	@Test
	public void prefsRoundTripThroughTheCurrentActivity() {
		// Every setter returns true, and the two-argument getters give their default for a missing
		// key.
		assertTrue(Agent.SetString("name", "Player One"));
		assertTrue(Agent.SetInt("coins", 120));
		assertTrue(Agent.SetFloat("volume", 0.5f));
		assertTrue(Agent.SetBool("sound", true));
		assertEquals("Player One", Agent.GetString("name"));
		assertEquals("none", Agent.GetString("missing", "none"));
		assertEquals(120, Agent.GetInt("coins"));
		assertEquals(7, Agent.GetInt("missing", 7));
		assertEquals(0.5f, Agent.GetFloat("volume"), 0f);
		assertTrue(Agent.GetBool("sound"));
		assertTrue(Agent.DeleteKey("coins"));
		assertFalse(Agent.HasKey("coins"));
		assertTrue(Agent.HasKey("name"));
		assertTrue(Agent.DeleteAll());
		assertFalse(Agent.HasKey("name"));
	}

	@Test
	public void backKeyIsSwallowedAndPauseResumeTellTheService() {
		// Back is consumed and other keys are not; SysService.isopen follows pause and resume.
		assertTrue(agent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertFalse(agent.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_A)));
		assertTrue(SysService.isopen);
		game.pause();
		assertFalse(SysService.isopen);
		game.resume();
		assertTrue(SysService.isopen);
	}
}
