/*
 * Stores push data as strings and longs in the EvmeNexPush preferences, through one shared
 * instance.
 */
package com.EvmeNex.Log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送消息的存储
 */
public class PushRelaxUtils {

	private static PushRelaxUtils mPushRelaxUtils = null;
	private SharedPreferences sp;

	public static PushRelaxUtils getInstance(Context c) {
		if (mPushRelaxUtils == null) {
			mPushRelaxUtils = new PushRelaxUtils();
		}
		// The preferences are rebound on every call, so they come from the Context given last.
		mPushRelaxUtils.sp = c.getSharedPreferences("EvmeNexPush", Context.MODE_PRIVATE);
		return mPushRelaxUtils;
	}

	public void commit(String key, String value) {
		// commit writes synchronously, so a read right after it sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public void commit(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public String getStringValueFromSp(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public long getLongValueFromSp(String key, long defValue) {
		return sp.getLong(key, defValue);
	}
}
