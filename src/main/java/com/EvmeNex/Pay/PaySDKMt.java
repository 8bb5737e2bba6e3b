/*
 * Pays through MtPay with the current bean's fee code and turns its three outcomes into
 * IPayListener calls. onDestroy tells MtPay to exit, and Exit finishes the activity only when the
 * exit dialog is confirmed.
 */
package com.EvmeNex.Pay;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;

/**
 * 运营商计费 (MtPay), 与 Agent.dobilling 同一个接口
 */
public class PaySDKMt extends PayBase {

	private Activity gContext;

	public PaySDKMt(Activity c) {
		gContext = c;
	}

	@Override
	public void pay(final IPayListener listener) {
		// The bean is read once, so a later change of CURRENTPAYBEAN does not change whose result
		// is reported.
		final PayBean bean = EvmeNexPay.CURRENTPAYBEAN;
		MtPay.pay(gContext, String.valueOf(bean.feeCode), null, new PayCallBack() {
			@Override
			public void onSuccess(String message) {
				listener.paySuccess(bean);
			}

			@Override
			public void onFail(String message) {
				listener.payError(bean, "payFail" + message);
			}

			@Override
			public void onCancel(String message) {
				// The message is appended as it comes, so ":cancelled" gives
				// "payCancel:cancelled", as PayTest expects.
				listener.payError(bean, "payCancel" + message);
			}
		});
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		MtPay.exit(gContext, null);
	}

	@Override
	public void More() {
	}

	@Override
	public void Exit() {
		GameInterface.exit(gContext, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				gContext.finish();
			}

			public void onCancelExit() {
			}
		});
	}

	@Override
	public int isMusicEnabled() {
		return 1;
	}
}
