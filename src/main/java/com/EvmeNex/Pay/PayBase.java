/*
 * Declares the purchase plus the lifecycle, more, exit and music hooks that a pay method answers;
 * PaySDKMt returns 1 from isMusicEnabled and leaves More empty.
 */
package com.EvmeNex.Pay;

/**
 * 支付方式的基类, EvmeNexPay 通过它支付
 */
public abstract class PayBase {

	/** 为 EvmeNexPay.CURRENTPAYBEAN 支付, 结果交给 listener */
	public abstract void pay(IPayListener listener);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract void More();

	public abstract void Exit();

	public abstract int isMusicEnabled();
}
