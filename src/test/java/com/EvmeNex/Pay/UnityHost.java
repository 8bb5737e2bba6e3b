/*
 * Runs the app by hand. It walks the launch chain to Agent, then reads the calls file and, after
 * each line, plays Android's part and prints anything new. perform sends each line to its own
 * commands or to call, and settle starts services, answers screens opened for a result and reports
 * Unity messages, toasts and notifications. Counters and maps kept across lines make each report
 * show only what is new since the last one.
 */
package com.EvmeNex.Pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Example, not a test: plays Unity's part (and Android's) so the game can be run by hand with
 * {@code mvn test -Dtest=UnityHost [-Dcalls=file]}. It launches the manifest's launcher activity,
 * follows the activities it starts to Agent, then performs the calls in the file, one a line: a
 * method of Agent and its arguments, separated by spaces (the last one takes the rest of the line),
 * called by reflection as Unity does. Its own lines: "tick N" (N minutes pass, with a TIME_TICK each
 * minute), "pause" and "resume" (the game leaves and comes back to the front), "sdk N" (the 360 SDK
 * calls the game with function N), "pay ID" (EvmeNexPay.Pay), "#" a comment. It starts each service
 * the app asked for, opens each screen Agent starts for a result and leaves it, and prints what
 * reached Unity, the toasts and each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keeps one controller per service class, so a service that is started again keeps its state,
	 * as it would on a device.
	 */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Keyed by object identity, so each posted notification is printed once, however many settles
	 * see it.
	 */
	private final Map<Notification, Boolean> shown = new IdentityHashMap<>();
	private ActivityController<? extends Activity> game;
	/**
	 * How many Unity lines and toasts have been printed, and the last start id given to a service.
	 */
	private int unitySeen = 0, toastsSeen = 0, startId = 0;

	@Test
	public void run() throws Exception {
		// The Robolectric clock starts at the real time, so the times the game reads match the
		// present.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The chain begins at the first activity that answers a launcher intent in this package.
		String launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		intent.setClassName(app, launcher);
		while (true) {
			game = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
			System.out.println("screen: " + game.get().getClass().getSimpleName());
			if (game.get() instanceof Agent) {
				break;
			}
			// Two seconds of looper time let a delayed start, such as the splash's, happen before
			// the next activity is looked up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(game.get()).getNextStartedActivity();
		}
		String file = System.getProperty("calls", "src/test/java/com/EvmeNex/Pay/calls.txt");
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					System.out.println("> " + line);
					perform(line);
					settle();
				}
			}
		}
	}

	private void perform(String line) throws Exception {
		// Splits at the first space only: "SetString name Player One" gives the name SetString and
		// the rest "name Player One".
		String[] words = line.split(" ", 2);
		String name = words[0], rest = words.length > 1 ? words[1] : "";
		Agent agent = (Agent) game.get();
		if (name.equals("tick")) {
			for (int i = Integer.parseInt(rest); i > 0; i--) {
				// idleFor moves the clock on one minute and runs what fell due. The tick then lets
				// the app check for pushes, and settle prints what came of that minute.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
				app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
				settle();
			}
		} else if (name.equals("pause")) {
			game.pause();
		} else if (name.equals("resume")) {
			game.resume();
		} else if (name.equals("sdk")) {
			agent.mSDKCallback.execute(agent, Integer.parseInt(rest), "");
			settle();
			System.out.println("  signed in: " + Agent.mUserID + " " + Agent.mUserName);
		} else if (name.equals("pay")) {
			EvmeNexPay.getInstance(agent).Pay(rest, new IPayListener() {
				public void paySuccess(PayBean bean) {
					System.out.println("  listener: paySuccess " + bean.getPayID());
				}

				public void payError(PayBean bean, String error) {
					System.out.println("  listener: payError " + (bean == null ? null : bean.getPayID())
							+ " \"" + error + "\"");
				}
			});
		} else {
			call(agent, name, rest);
		}
	}

	/** Unity's call: the method with the most parameters that the words on the line can fill. */
	private void call(Agent agent, String name, String rest) throws Exception {
		// Counts the words to choose an overload: "GetString name" has one word, so
		// GetString(String) is picked over the two-parameter GetString.
		int words = rest.isEmpty() ? 0 : rest.split(" ").length;
		Method method = null;
		for (Method m : Agent.class.getMethods()) {
			int n = m.getParameterCount();
			if (m.getName().equals(name) && n <= words
					&& (method == null || n > method.getParameterCount())) {
				method = m;
			}
		}
		String[] values = method.getParameterCount() == 0 ? new String[0]
				: rest.split(" ", method.getParameterCount());
		Object[] args = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			// Only int, float and boolean parameters are converted; any other parameter gets the
			// word as a String.
			args[i] = type == int.class ? Integer.valueOf(values[i])
					: type == float.class ? Float.valueOf(values[i])
					: type == boolean.class ? Boolean.valueOf(values[i]) : values[i];
		}
		Object result = method.invoke(agent, args);
		if (method.getReturnType() != void.class) {
			System.out.println("  returns " + result);
		}
	}

	/** Android's part after a call: services, screens for a result, and what reached the player. */
	private void settle() throws Exception {
		// Runs three rounds, because a started service or screen can start another one or post
		// work that needs another pass.
		for (int round = 0; round < 3; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class);
				ServiceController<? extends Service> controller = services.get(type);
				if (controller == null) {
					controller = Robolectric.buildService(type, service).create();
					services.put(type, controller);
				}
				// Each start gets a new, increasing start id, as Android gives.
				controller.withIntent(service).startCommand(0, ++startId);
			}
			ShadowActivity.IntentForResult screen;
			while ((screen = shadowOf(game.get()).getNextStartedActivityForResult()) != null) {
				// A negative request code marks a plain start, which returns no result, so it is
				// skipped.
				if (screen.requestCode < 0) {
					continue;
				}
				Activity shown = Robolectric.buildActivity(Class.forName(screen.intent.getComponent()
						.getClassName()).asSubclass(Activity.class), screen.intent).setup().get();
				System.out.println("  screen: " + shown.getClass().getSimpleName() + " shows "
						+ screen.intent.getStringExtra("url") + "; the player leaves it");
				// The screen is left at once, and its result code and intent go back to the game's
				// onActivityResult.
				shown.finish();
				ShadowActivity left = shadowOf(shown);
				shadowOf(game.get()).receiveResult(screen.intent, left.getResultCode(), left.getResultIntent());
			}
			// Gives work on other threads, such as pushes posted from their own thread, time to
			// finish before the report.
			Thread.sleep(100);
		}
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
		for (; unitySeen < unity.size(); unitySeen++) {
			System.out.println("  Unity: " + unity.get(unitySeen).msg);
		}
		// Only the latest toast is printed, even when several were shown since the last settle.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification sbn : nm.getActiveNotifications()) {
			Notification n = sbn.getNotification();
			// put returns null only the first time a notification object is seen.
			if (shown.put(n, true) == null) {
				System.out.println("  notification " + sbn.getId() + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + ", "
						+ ((n.defaults & Notification.DEFAULT_SOUND) != 0 ? "sound" : "silent")
						+ (n.contentIntent == null ? "" : ", opens "
								+ shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName()));
			}
		}
		if (game.get().isFinishing()) {
			System.out.println("  the game has finished");
		}
	}
}
