package com.qihoo.gamecenter.sdk.demosp.utils;

/** Stand-in for the 360 SDK demo's user info. */
public class QihooUserInfo {
	private String id;
	private String name;

	public QihooUserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return id != null && id.length() > 0;
	}
}
