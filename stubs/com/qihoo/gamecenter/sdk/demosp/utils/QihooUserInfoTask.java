package com.qihoo.gamecenter.sdk.demosp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * Stand-in for the 360 SDK demo's user info request: it answers on the main thread with the local
 * player for the token that Matrix signs in with, and with no user for any other token.
 */
public class QihooUserInfoTask {
	private boolean cancelled = false;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, final String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!cancelled) {
					listener.onGotUserInfo(Matrix.LOCAL_TOKEN.equals(accessToken)
							? new QihooUserInfo("1001", "LocalPlayer") : null);
				}
			}
		});
	}

	public void doCancel() {
		cancelled = true;
	}
}
