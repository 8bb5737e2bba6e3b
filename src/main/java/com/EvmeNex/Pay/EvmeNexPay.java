/*
 * Keeps one process-wide payment facade built from the first Activity passed in. It holds the pay
 * backend, sets the carrier pay type and serves a bean list read lazily from assets. Pay resolves
 * an id to a bean, then fails, succeeds at once when isPayFree is set, or hands the listener to
 * the backend. Lifecycle and menu calls go to that same backend.
 */
package com.EvmeNex.Pay;

import android.app.Activity;

import com.EvmeNex.Analysis.EvmeNexAgent;
import com.EvmeNex.Log.PushConstant;
import com.EvmeNex.Utils.EvmeNexUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EvmeNexPay {

	public static final String Channel = "TestChannel";
	private static final String TAG = "EvmeNexPay";
	// 获取支付方式id
	private static int initPayType = -1;
	public static String ORDERID;

	public static PayBean CURRENTPAYBEAN;
	public static boolean PayCtrl = false;

	public ArrayList<PayBean> payBeans = null;

	/** 计费点列表, 第一次调用时从 assets/payBeans.txt 读取 (payID;计费代码;名字;价格) */
	public ArrayList<PayBean> getPayBeans() {
		// The list is created before reading, so a failed read leaves an empty or partial list.
		// Later calls return that list and do not read the file again.
		if (payBeans == null) {
			payBeans = new ArrayList<PayBean>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						gContext.getAssets().open("payBeans.txt"), "utf-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split(";");
					// Lines without exactly four fields are skipped, e.g. "p1;5;Coins;2" gives
					// PayBean("p1", 5, "Coins", "2"). A second field that is not an integer
					// throws, which ends the read but keeps the beans added so far.
					if (f.length == 4) {
						payBeans.add(new PayBean(f[0], Integer.parseInt(f[1]), f[2], f[3]));
					}
				}
				reader.close();
			} catch (Exception e) {
				EvmeNexUtils.Debug_e(TAG, e.toString());
			}
		}
		return payBeans;
	}

	private static EvmeNexPay mEvmeNexPay = null;
	private PayBase payBase = null;
	private Activity gContext;

	private EvmeNexPay(final Activity c) {
		gContext = c;
		payBase = new PaySDKMt(c);

		// Runs after gContext is assigned because the carrier lookup uses it.
		SetPayChannelID(0);
		if (PushConstant.IsOpenCollect) {
			EvmeNexAgent.setDebugEnabled(true);
			EvmeNexAgent.setDebugLevel(EvmeNexAgent.LogLevel.Verbose);
			EvmeNexAgent.init(c, "http://collect.example/index.php?");
		}
	}

	public static EvmeNexPay getInstance(Activity c) {
		if (mEvmeNexPay == null) {
			// Only the first caller's Activity is kept; later arguments are ignored.
			mEvmeNexPay = new EvmeNexPay(c);
		}
		return mEvmeNexPay;
	}

	public void Pay(String payID, IPayListener listener) {
		System.out.println("------ORDERID" + ORDERID);
		// Stored in a static field and overwritten on every call; it is null when the id is
		// unknown.
		CURRENTPAYBEAN = this.GetPayBeanByPayID(payID);
		if(CURRENTPAYBEAN == null)
		{
			listener.payError(null, "");
		}
		else if (PushConstant.isPayFree == true) {
			listener.paySuccess(CURRENTPAYBEAN);
		} else {
			payBase.pay(listener);
		}
	}

	public void SetPayChannelID(int channel) {

		EvmeNexUtils.MobileType mobileType = EvmeNexUtils
				.getInstance(gContext).GetMobileType();

		EvmeNexUtils.Debug_e(TAG, mobileType.toString());

		// 0: 移动, 1: 联通, 2: 电信
		if (mobileType == null|| mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_YD)) {
			PayConfig.PayType = 0;
			return;
		}

		if (mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_LT)) {
			PayConfig.PayType = 1;
			return;
		}

		if (mobileType.equals(EvmeNexUtils.MobileType.MOBILE_TYPE_DX)) {
			PayConfig.PayType = 2;
			return;
		}

	}

	public void onPause() {
		payBase.onPause();
	}

	public void onResume() {
		payBase.onResume();
	}

	public void onDestroy() {
		payBase.onDestroy();
	}

	public void More() {
		payBase.More();
	}

	public void Exit() {
		payBase.Exit();
	}

	public int isMusicEnabled() {
		return payBase.isMusicEnabled();
	}

	/**
	 * Linear search over the pay bean list that skips null entries. Returns null for an empty list
	 * or no match, and a null payID never matches.
	 */
	public PayBean GetPayBeanByPayID(String payID) {
		if (getPayBeans() == null || getPayBeans().size() == 0)
			return null;

		for (int i = 0; i < getPayBeans().size(); ++i) {
			PayBean tempBean = getPayBeans().get(i);
			if (tempBean != null) {
				if (tempBean.getPayID().equals(payID)) {
					return tempBean;
				}
			}
		}

		return null;
	}

}
