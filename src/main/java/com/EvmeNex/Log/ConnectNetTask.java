/*
 * Gives channel information through one shared ConnectNetMessage, whose getChannel reads
 * EvmeNexPay.Channel on every call, so later changes show up; the Context is not used.
 */
package com.EvmeNex.Log;

import android.content.Context;

import com.EvmeNex.Pay.EvmeNexPay;

public class ConnectNetTask {

	/** 渠道信息 */
	public static class ConnectNetMessage {

		private static ConnectNetMessage mConnectNetMessage = null;

		public static ConnectNetMessage getInstance(Context c) {
			if (mConnectNetMessage == null) {
				mConnectNetMessage = new ConnectNetMessage();
			}
			return mConnectNetMessage;
		}

		public String getChannel() {
			return EvmeNexPay.Channel;
		}
	}
}
