/*
 * Receives the outcome of a purchase; PayTest shows that payError may get a null bean.
 */
package com.EvmeNex.Pay;

public interface IPayListener {
	void paySuccess(PayBean bean);

	void payError(PayBean bean, String error);
}
