/*
 * Tests SysService's pushes. A SetPushTime string such as "PUSH11;60;Title;Some text" becomes
 * notification 11, posted once, 60 minutes on, with that title and text, while the game is paused.
 * The clock is set by hand in UTC, each check follows a TIME_TICK broadcast, and posted polls
 * because notifications come from another thread.
 */
package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.excelliance.sdkapk.R;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends GameTestBase {

	private static final long HOUR = 3600 * 1000;
	private ServiceController<SysService> service;

	/** Unity's SetPushTime, and Android starting the service it asks for. */
	private void schedule(String push) {
		agent.SetPushTime(push);
		// The service Android was asked to start is built once and afterwards only handed each new
		// intent, so it keeps what earlier calls scheduled.
		Intent intent = shadowOf(agent.getApplication()).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(SysService.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
	}

	/** The wall clock, in UTC, moves on to the given time, and a minute tick follows. */
	private void tickAt(long millis) {
		SystemClock.setCurrentTimeMillis(millis);
		agent.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
	}

	/** The game leaves the front at this hour of a day (UTC); returns that time. */
	private long awayAt(int hour) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The time is day 10 plus the given hour, so awayAt(9) is 864,000,000 + 32,400,000 =
		// 896,400,000 ms.
		long start = 10 * 24 * HOUR + hour * HOUR;
		SystemClock.setCurrentTimeMillis(start);
		game.pause();
		return start;
	}

	private NotificationManager nm() {
		return (NotificationManager) agent.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification with this id, waited for a while as it is posted from its own thread. */
	private Notification posted(int id) throws InterruptedException {
		// Makes up to 20 tries 50 ms apart, about one second, before giving up with null.
		for (int i = 0; i < 20; i++) {
			for (StatusBarNotification sbn : nm().getActiveNotifications()) {
				if (sbn.getId() == id) {
					return sbn.getNotification();
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void scheduledPushIsPostedOnceWhenDueWhileTheGameIsAway() throws Exception {
		long start = awayAt(9);
		schedule("PUSH11;60;Title;Some text");
		// At 59 minutes nothing is due yet. At 61 minutes the push appears with its title, text,
		// icon, sound and a content intent that opens SplashActivity.
		tickAt(start + 59 * 60 * 1000);
		assertNull(posted(11));

		tickAt(start + 61 * 60 * 1000);
		Notification n = posted(11);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Some text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_icon, n.icon);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// After the user dismisses the notification, a later tick does not post it again.
		nm().cancel(11);
		tickAt(start + 2 * HOUR);
		assertNull(posted(11));
	}

	@Test
	public void illFormedIsIgnoredAndTheSameKeyReplaces() throws Exception {
		long start = awayAt(12);
		// This string has only three fields, so it is dropped; the second PUSH11 replaces the
		// first.
		schedule("PUSH12;1;Title");
		schedule("PUSH11;1;First;one");
		schedule("PUSH11;2;Second;two");
		tickAt(start + 3 * 60 * 1000);
		assertNull(posted(12));
		assertEquals("two", posted(11).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void dueWhileTheGameIsInFrontIsDropped() throws Exception {
		long start = awayAt(9);
		// A push that falls due while the game is resumed is dropped, not kept for the later
		// pause.
		game.resume();
		schedule("PUSH11;1;Title;text");
		tickAt(start + 2 * 60 * 1000);
		game.pause();
		tickAt(start + 3 * 60 * 1000);
		assertNull(posted(11));
	}

	@Test
	public void atNightTheNotificationIsSilent() throws Exception {
		long start = awayAt(2);
		schedule("PUSH11;1;Title;text");
		tickAt(start + 2 * 60 * 1000);
		// At 02:00 UTC the notification has no defaults, so it makes no sound.
		assertEquals(0, posted(11).defaults);
	}
}
