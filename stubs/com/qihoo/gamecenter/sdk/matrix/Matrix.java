/*
 * Imitates the 360 game SDK with fixed answers: unlike the real SDK, invokeActivity shows no
 * screen, and init and the lifecycle calls do no SDK work.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

/**
 * Stand-in for the 360 game SDK. invokeActivity answers on the main thread by "function_code":
 * 258 signs in the local player, 1025 (pay) answers unpaid, 2050 (quit) answers that the player
 * quits. A test's own code may set {@link #nextAnswer} to give the next answer instead.
 */
public class Matrix {
	private static final String TAG = "Matrix";
	public static final String LOCAL_TOKEN = "local-player-token";
	public static String nextAnswer = null;

	public static void init(Activity activity, CPCallBackMgr.MatrixCallBack callback) {
		Log.i(TAG, "init");
	}

	/**
	 * This stub returns a fixed key, whereas the real SDK reads the app key from the manifest's
	 * meta-data.
	 */
	public static String getAppKey(Context context) {
		return "local-app-key";
	}

	public static void invokeActivity(Context context, Intent intent,
			final IDispatcherCallback callback) {
		String answer = nextAnswer;
		nextAnswer = null;
		if (answer == null) {
			switch (intent.getIntExtra("function_code", 0)) {
			case 258:
				answer = "{\"errno\":0,\"data\":{\"access_token\":\"" + LOCAL_TOKEN + "\"}}";
				break;
			case 1025:
				answer = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
				break;
			case 2050:
				answer = "{\"which\": 2, \"label\": \"quit\"}";
				break;
			default:
				answer = "{\"error_code\":1,\"error_msg\":\"unknown function\"}";
			}
		}
		final String data = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void destroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
	}
}
