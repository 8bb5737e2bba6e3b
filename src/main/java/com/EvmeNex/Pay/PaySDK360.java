package com.EvmeNex.Pay;

import android.content.Intent;

import com.EvmeNex.Utils.EvmeNexUtils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class PaySDK360 {

	private final static String TAG = "PaySDK360";
	Agent gContext = null;
	protected String mAccessToken = null;
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;

	private String mUserName;
	private String mUserID;

	public PaySDK360(Agent c) {
		gContext = c;
	}

	public void sdkInit() {
		EvmeNexUtils.Debug_e(TAG, "------------sdkInit");
	}

	/**
	 * The bean may be null when payID is unknown and is passed on as is. The result arrives later
	 * in mPayCallback, not as a return value.
	 */
	protected void doSdkPay(boolean isLandScape, final int functionCode,
			final String payID) {
		EvmeNexUtils.Debug_e(TAG, "------------doSdkPay:" + payID);
		PayBean payBean = EvmeNexPay.getInstance(gContext)
				.GetPayBeanByPayID(payID);

		Intent intent = getPayIntent(isLandScape, payBean, functionCode);
		Matrix.invokeActivity(gContext, intent, mPayCallback);
	}

	protected native Intent getPayIntent(final boolean isLandScape,
			PayBean payBean, final int functionCode);

	// 支付回调
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public native void onFinished(String data);
	};
}
