package com.qihoo.gamecenter.sdk.demosp.utils;

/** Stand-in for the 360 SDK demo's user info callback. */
public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
