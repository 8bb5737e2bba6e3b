package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the 360 game SDK's answer callback. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
