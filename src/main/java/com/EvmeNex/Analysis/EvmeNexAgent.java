/*
 * Sends analytics events as HTTP GET requests. Each public on* method hands key, value pairs to
 * send, which appends them URL-encoded to the collect address and queues the request on one
 * background thread, so callers never wait on the network. init must come first, because it sets
 * the address and the preferences that onSelfItemOnce reads.
 */
package com.EvmeNex.Analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计: 每个事件是对统计地址的一次 GET, 参数跟在地址后面, 在后台线程发送.
 * 系统属性 evmenex.collect 可以替换 init 给的地址.
 */
public class EvmeNexAgent {

	private static final String TAG = "EvmeNexAgent";

	public enum LogLevel {
		Verbose
	}

	private static boolean debugEnabled = false;
	private static LogLevel debugLevel = LogLevel.Verbose;
	private static String collectUrl;
	private static SharedPreferences sp;
	/**
	 * A single worker sends the requests one at a time, in the order send queued them.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void setDebugLevel(LogLevel level) {
		debugLevel = level;
	}

	public static void init(Context c, String url) {
		collectUrl = System.getProperty("evmenex.collect", url);
		// The application context keeps this static field from holding on to the Activity passed
		// in.
		sp = c.getApplicationContext().getSharedPreferences("EvmeNexAgent", Context.MODE_PRIVATE);
	}

	public static String getOrderId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void onPayResult(String name, String price, String userId, String orderId,
			String status) {
		send("event", "pay", "name", name, "price", price, "userId", userId, "orderId", orderId,
				"status", status);
	}

	public static void onUseItem(String userId, String useName, String useNum, String getName,
			String getNum) {
		send("event", "useItem", "userId", userId, "useName", useName, "useNum", useNum,
				"getName", getName, "getNum", getNum);
	}

	public static void onSelfItem(String id, String label) {
		send("event", "selfItem", "id", id, "label", label);
	}

	/** 同一个 id 在本机只发送一次 */
	public static void onSelfItemOnce(String id, String label) {
		if (sp.getBoolean("once_" + id, false)) {
			return;
		}
		// The flag is committed before the send, so this id is never sent again, even when this
		// send fails.
		sp.edit().putBoolean("once_" + id, true).commit();
		send("event", "selfItemOnce", "id", id, "label", label);
	}

	private static void send(String... params) {
		// Keys go straight after collectUrl, with & only between pairs. For an address U ending in
		// ?, send("event", "pay", "name", "a b") gives U + event=pay&name=a+b. Keys are not
		// encoded, and a null value is sent as the text null.
		final StringBuilder url = new StringBuilder(collectUrl);
		try {
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "utf-8"));
			}
		} catch (Exception e) {
			// An odd count of params fails here on the missing value, so the event is logged and
			// dropped.
			Log.e(TAG, e.toString());
			return;
		}
		if (debugEnabled && debugLevel == LogLevel.Verbose) {
			Log.v(TAG, url.toString());
		}
		sender.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString())
							.openConnection();
					// Asking for the response code is what makes the connection send the request;
					// the reply body is never read.
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "send failed: " + e);
				}
			}
		});
	}
}
