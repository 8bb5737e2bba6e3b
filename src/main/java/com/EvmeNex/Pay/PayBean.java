/*
 * The id is fixed at construction, while the other three are public fields anyone may change;
 * PaySDKMt passes feeCode to MtPay.pay as text.
 */
package com.EvmeNex.Pay;

/**
 * 计费点: payID, 运营商计费代码, 名字和价格 (元)
 */
public class PayBean {

	private String payID;
	public int feeCode;
	public String payName;
	public String payPrice;

	public PayBean(String payID, int feeCode, String payName, String payPrice) {
		this.payID = payID;
		this.feeCode = feeCode;
		this.payName = payName;
		this.payPrice = payPrice;
	}

	public String getPayID() {
		return payID;
	}
}
