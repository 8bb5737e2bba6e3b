/*
 * Launches the game center SDK's ContainerActivity through Matrix with the bean's amount, name and
 * id. The JSON result then goes to Agent's paySuccess, payCancel or payError callbacks, and when
 * collection is on, the outcome is reported with a status code.
 */
package com.EvmeNex.Pay;

import android.content.Intent;

import com.EvmeNex.Analysis.EvmeNexAgent;
import com.EvmeNex.Log.PushConstant;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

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

	protected void doSdkPay(boolean isLandScape, final int functionCode,
			final String payID) {
		EvmeNexUtils.Debug_e(TAG, "------------doSdkPay:" + payID);
		PayBean payBean = EvmeNexPay.getInstance(gContext)
				.GetPayBeanByPayID(payID);

		// An unknown payID gives a null bean, and the intent then carries only the orientation and
		// function code.
		Intent intent = getPayIntent(isLandScape, payBean, functionCode);
		Matrix.invokeActivity(gContext, intent, mPayCallback);
	}

	protected Intent getPayIntent(final boolean isLandScape,
			PayBean payBean, final int functionCode) {
		Intent intent = new Intent(gContext, ContainerActivity.class);
		// 该字段为true代表横屏，false为竖屏
		intent.putExtra("screen_orientation", isLandScape);
		// 1025: 支付
		intent.putExtra("function_code", functionCode);
		if (payBean != null) {
			intent.putExtra("amount", payBean.payPrice);
			intent.putExtra("product_name", payBean.payName);
			intent.putExtra("product_id", payBean.getPayID());
		}
		return intent;
	}

	// 支付回调
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		// error_code defaults to 1, so data that is not JSON, or lacks that key, takes the failure
		// branch with the raw data as its message. A JSON body without error_msg gives an empty
		// message.
		@Override
		public void onFinished(String data) {
			// error_code: 0 成功, -1 取消, 其他 失败
			int errorCode = 1;
			String errorMsg = data;
			try {
				JSONObject jobj = new JSONObject(data);
				errorCode = jobj.optInt("error_code", 1);
				errorMsg = jobj.optString("error_msg");
			} catch (Exception e) {
			}
			String status;
			// Status sent to analytics: "0" success, "1" cancel, "2" failure. For example,
			// error_code -1 calls payCancel and records "1".
			if (errorCode == 0) {
				gContext.paySuccess(Agent.payID);
				status = "0";
			} else if (errorCode == -1) {
				gContext.payCancel(Agent.payID, "payCancel" + errorMsg);
				status = "1";
			} else {
				gContext.payError(Agent.payID, "payFail" + errorMsg);
				status = "2";
			}
			if (PushConstant.IsOpenCollect) {
				PayBean bean = EvmeNexPay.getInstance(gContext).GetPayBeanByPayID(Agent.payID);
				EvmeNexAgent.onPayResult(bean.payName, bean.payPrice, Agent.userId,
						Agent.ORDERID, status);
			}
		}
	};
}
