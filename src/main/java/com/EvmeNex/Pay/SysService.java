/*
 * Runs as a sticky foreground service that turns "key;minutes;title;text" strings from the Push
 * extra into scheduled notifications. Each start stores the string and its due time through
 * PushRelaxUtils. Once a minute the time-tick receiver checks nine fixed keys, and a due entry is
 * cleared and passed through a Handler to a worker thread. That thread posts the notification,
 * with sound from 07:00 to 23:59 and silently before. The isopen flag suppresses posting.
 */
package com.EvmeNex.Pay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Utils.EvmeNexUtils;

import java.util.List;

public class SysService extends Service {
	private static final String TAG = "SysService";
	/**
	 * Guards register and unregister, since onCreate and every onStartCommand call register and
	 * the same receiver must not be registered twice.
	 */
	private boolean isRegistered = false;
	public static boolean isopen = false;
	private BroadcastReceiver receive_Screen = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
				onScreenWakeup();
			else
				onScreenSleep();
		}
	};

	private BroadcastReceiver receive_Time_tick = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onTimeTick();
		}
	};

	private void setForeground() {
		Notification note = new Notification(0, null, System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		// 42 is the foreground notification id; FLAG_NO_CLEAR keeps the user from dismissing it.
		startForeground(42, note);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregister();
		stopForeground(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setForeground();
		register();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can deliver a null intent, which then only re-registers the
		// receivers.
		if (intent != null) {
			String pushString = intent.getStringExtra("Push");
			if (pushString != null && !pushString.equals("")) {
				String str[] = pushString.split(";");// "PUSH11;60;1;2;"
				// split drops trailing empty strings, so "PUSH11;60;1;2;" yields four fields;
				// shorter strings are ignored.
				if (str.length >= 4) {
					PushRelaxUtils.getInstance(this).commit(
							str[0], pushString);
					// The due time is now plus the minutes field in milliseconds, e.g.
					// "PUSH11;60;1;2;" is due 60*60*1000 = 3,600,000 ms later. A later string for
					// the same key replaces the earlier one.
					PushRelaxUtils.getInstance(this).commit(str[0] + "Time",
							System.currentTimeMillis() + Long.parseLong(str[1])*60*1000);
					EvmeNexUtils.Debug_e(TAG,"-------onStartCommand:"+pushString);
				}
			}

		}

		register();
		return START_STICKY;
	}

	private void register() {
		if (!isRegistered) {
			IntentFilter screen = new IntentFilter();
			screen.addAction(Intent.ACTION_SCREEN_ON);
			screen.addAction(Intent.ACTION_SCREEN_OFF);
			IntentFilter time_tick = new IntentFilter(Intent.ACTION_TIME_TICK);

			registerReceiver(receive_Screen, screen);
			registerReceiver(receive_Time_tick, time_tick);
			this.isRegistered = true;
		}
	}

	private void unregister() {
		if (isRegistered) {
			unregisterReceiver(receive_Screen);
			unregisterReceiver(receive_Time_tick);
			this.isRegistered = false;
		}
	}

	protected void onScreenWakeup() {

	}

	protected void onScreenSleep() {

	}

	/**
	 * Targets the first MAIN activity found in this package and falls back to Agent when the
	 * package lookup fails.
	 */
	private Intent getIntent() {
		Intent intent;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(ri.activityInfo.packageName,
						ri.activityInfo.name);
				intent.setComponent(cn);
				return intent;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		intent = new Intent(this, Agent.class);

		return intent;
	}

	protected void notifySilently(int id, int icon, String tickerText,
			String contentTitle, String contentText) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent m_PendingIntent = PendingIntent.getActivity(this, 0,
				getIntent(), 0);
		Notification m_Notification = new Notification();
		m_Notification.icon = icon;
		m_Notification.tickerText = tickerText;
		// Clearing defaults gives no sound, vibration or lights; FLAG_AUTO_CANCEL removes the
		// notification when it is tapped.
		m_Notification.defaults = 0;
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		m_Notification.setLatestEventInfo(this, contentTitle, contentText,
				m_PendingIntent);

		notificationManager.notify(id, m_Notification);
	}

	protected void notifyWithSound(int id, int icon, String tickerText,
			String contentTitle, String contentText) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent m_PendingIntent = PendingIntent.getActivity(this, 0,
				getIntent(), 0);
		Notification m_Notification = new Notification();

		m_Notification.icon = icon;
		m_Notification.tickerText = tickerText;
		// Adds sound, vibration and lights to an otherwise identical notification.
		m_Notification.defaults |= Notification.DEFAULT_SOUND;
		m_Notification.defaults |= Notification.DEFAULT_VIBRATE;
		m_Notification.defaults |= Notification.DEFAULT_LIGHTS;
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		m_Notification.setLatestEventInfo(this, contentTitle, contentText,
				m_PendingIntent);

		notificationManager.notify(id, m_Notification);
	}

	protected void onTimeTick() {		
		// Runs on each ACTION_TIME_TICK, once a minute, so a push fires up to a minute after its
		// due time.
		String[] tPushArr = {"PUSH11", "PUSH12", 
				"PUSH21", "PUSH22" ,
				"PUSH31", "PUSH32", "PUSH33", "PUSH34",
				"PUSH41"};
		for(int i =0;i<tPushArr.length;i++)
		{
			checkPushLogic(tPushArr[i], System.currentTimeMillis());
		}
		
		
	}
	
	
	private void checkPushLogic(String _pushKey, final long _curTime)
	{
		String tStr = PushRelaxUtils.getInstance(this).getStringValueFromSp(_pushKey, "");
		// An empty record means nothing is scheduled or it has already fired. A missing time key
		// defaults to the current time, giving a difference of 0, so the entry keeps waiting.
		if(tStr.isEmpty()) return;
		
		// 尚未到达推送时间
		if((_curTime - PushRelaxUtils.getInstance(this).getLongValueFromSp(_pushKey+"Time", _curTime)) <= 0) return;
		
		// Clearing the record before posting makes each push fire once; scheduling it again takes
		// a new Push extra.
		PushRelaxUtils.getInstance(this).commit(_pushKey+"Time", _curTime);
		PushRelaxUtils.getInstance(this).commit(_pushKey, "");
		
		MessagePush(tStr);
	}
	
	/**
	 * MessagePush sends through this handler, so push runs on the thread that created the service.
	 */
	Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{			
				case 0 :
					push((String)msg.obj);
				break;
			}
		}
		
	};

	private void MessagePush(String _tStr)
	{		
		Message msg = new Message();
		msg.what = 0;
		msg.obj = _tStr;
		handler.sendMessage(msg);		
	}
	
	private void push(String _str) {
		// While isopen is true nothing is posted, and the record already cleared by checkPushLogic
		// is not retried.
		if(isopen) return;
		
		final String str[] = _str.split(";");// "PUSH11;60;1;2;"
		if (str.length < 4) {
			EvmeNexUtils.Debug_e(TAG, "str length less than 4!!!!");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				String contentTitle = str[2];
				String contentText = str[3];
				// The two digits after "PUSH" become the notification id, e.g. "PUSH31" gives 31,
				// so each key replaces only its own notification. The ticker and the title both
				// use the third field.
				int id = Integer.parseInt(str[0].substring(4, 6));
				if (isDaytime()) {
					notifyWithSound(id, EvmeNexUtils
									.getInstance(SysService.this)
									.getResources("app_icon", "drawable"),
							contentTitle, contentTitle, contentText);
				} else {
					notifySilently(id, EvmeNexUtils
							.getInstance(SysService.this)
							.getResources("app_icon", "drawable"), contentTitle,
							contentTitle, contentText);
				}
			}
		}).start();

	}

	private boolean isDaytime() {
		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		// hour runs from 0 to 23, so this is true from 07:00 through 23:59 and false from midnight
		// to 06:59.
		return hour < 0 || hour > 6;
	}
	
	
}
