package com.mt.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mt.pay.PayCallBack;

/**
 * Stand-in for the MtPay carrier billing SDK. No payment is made here: each pay answers unpaid
 * (onFail) on the main thread, unless a test's own code sets {@link #answer}.
 */
public class MtPay {
	public static final int PAID = 0, CANCELLED = 1, UNPAID = 2;
	public static int answer = UNPAID;

	public static void start(Activity activity) {
	}

	public static void pay(Activity activity, final String feeCode, String extra,
			final PayCallBack callback) {
		final int result = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result == PAID) {
					callback.onSuccess(feeCode);
				} else if (result == CANCELLED) {
					callback.onCancel(":cancelled");
				} else {
					callback.onFail(":unpaid");
				}
			}
		});
	}

	public static void exit(Activity activity, Object callback) {
	}
}
