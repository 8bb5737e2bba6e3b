/*
 * Shared helper bound to the application context: it looks up resources by name, reports the SIM's
 * carrier as a MobileType and tells whether the SIM is ready.
 */
package com.EvmeNex.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 工具类: 日志, 资源 id, 运营商和 SIM 卡状态
 */
public class EvmeNexUtils {

	/** 运营商: 0 移动, 1 联通, 2 电信, 3 其他 */
	public enum MobileType {
		MOBILE_TYPE_YD, MOBILE_TYPE_LT, MOBILE_TYPE_DX, MOBILE_TYPE_OTHER;

		/**
		 * The ordinal is the value, so the order of the constants fixes the numbers 0 to 3 that
		 * AgentTest expects from GetMobileType.
		 */
		public int value() {
			return ordinal();
		}
	}

	private static EvmeNexUtils mEvmeNexUtils = null;
	private Context gContext;

	public static EvmeNexUtils getInstance(Context c) {
		if (mEvmeNexUtils == null) {
			mEvmeNexUtils = new EvmeNexUtils();
		}
		// The context is rebound on every call; using the application context avoids keeping an
		// Activity alive.
		mEvmeNexUtils.gContext = c.getApplicationContext();
		return mEvmeNexUtils;
	}

	public static void Debug_e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 按名字取资源 id, 不存在时为 0 */
	public int getResources(String name, String type) {
		return gContext.getResources().getIdentifier(name, type, gContext.getPackageName());
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) gContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 由 SIM 卡的 MCC+MNC 判断运营商 */
	public MobileType GetMobileType() {
		// Unknown, empty or null codes fall through to OTHER, because equals is called on the
		// literals; AgentTest expects 45400 to give 3.
		String operator = getTelephonyManager().getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return MobileType.MOBILE_TYPE_YD;
		}
		if ("46001".equals(operator) || "46006".equals(operator)) {
			return MobileType.MOBILE_TYPE_LT;
		}
		if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
			return MobileType.MOBILE_TYPE_DX;
		}
		return MobileType.MOBILE_TYPE_OTHER;
	}

	public boolean isCanUseSim() {
		return getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
