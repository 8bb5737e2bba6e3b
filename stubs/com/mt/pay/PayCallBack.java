package com.mt.pay;

/** Stand-in for the MtPay billing SDK's result callback. */
public interface PayCallBack {
	void onSuccess(String message);

	void onFail(String message);

	void onCancel(String message);
}
