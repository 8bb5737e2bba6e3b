/*
 * Tests paying through Agent.Billing, whose results reach Unity as
 * "object.method(RESULT;code;id;result:...)", and through EvmeNexPay.Pay with a listener that
 * writes what it hears into heard. MtPay.answer and Matrix.nextAnswer choose each outcome, and the
 * SIM set first decides the route.
 */
package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.EvmeNex.Log.PushConstant;
import com.mt.util.MtPay;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;

import org.junit.Test;

public class PayTest extends GameTestBase {

	private final StringBuilder heard = new StringBuilder();
	private final IPayListener listener = new IPayListener() {
		public void paySuccess(PayBean bean) {
			// A success reads like "success 250 15": the id, then the price.
			heard.append("success ").append(bean.getPayID()).append(' ').append(bean.payPrice);
		}

		public void payError(PayBean bean, String error) {
			// A null bean prints as null, as happens for an unknown id.
			heard.append("error ").append(bean == null ? null : bean.getPayID()).append(" [")
					.append(error).append(']');
		}
	};

	@Test
	public void billingThroughCarrierAnswersEachOutcomeToUnity() {
		setSim("46000", TelephonyManager.SIM_STATE_READY);
		int[] answers = { MtPay.PAID, MtPay.UNPAID, MtPay.CANCELLED };
		for (int answer : answers) {
			MtPay.answer = answer;
			agent.Billing("13");
			// Each purchase is allowed to finish before the next one, because a Billing made while
			// another is still going is ignored.
			idle();
		}
		assertEquals(Arrays.asList("Shop.OnPayResult(SUCCESS;0;13;result:0)",
				"Shop.OnPayResult(FAILED;payFail:unpaid;13;result:)",
				"Shop.OnPayResult(FAILED;-1;13;result:)"), unity());
	}

	@Test
	public void billingThrough360AfterSetPgPayChannelOrWithoutSim() {
		setSim("46000", TelephonyManager.SIM_STATE_READY);
		// After SetPgPayChannel(1), and later with channel 0 but no SIM, the outcome follows
		// Matrix.nextAnswer: error_code 0 gives SUCCESS for 231, and error_code -1 gives FAILED;-1
		// for 2.
		agent.SetPgPayChannel(1);
		Matrix.nextAnswer = "{\"error_code\":0}";
		agent.Billing("231");
		idle();
		agent.Billing("232");
		idle();
		agent.SetPgPayChannel(0);
		setSim("", TelephonyManager.SIM_STATE_ABSENT);
		Matrix.nextAnswer = "{\"error_code\":-1,\"error_msg\":\"closed\"}";
		agent.Billing("2");
		assertEquals(Arrays.asList("Shop.OnPayResult(SUCCESS;0;231;result:0)",
				"Shop.OnPayResult(FAILED;payFailunpaid;232;result:)",
				"Shop.OnPayResult(FAILED;-1;2;result:)"), unity());
	}

	@Test
	public void secondBillingWhileOneIsUnderWayIsIgnored() {
		setSim("46000", TelephonyManager.SIM_STATE_READY);
		agent.Billing("2");
		agent.Billing("13");
		// Only the first purchase is reported, because the second call came while the first was
		// still going.
		assertEquals(Arrays.asList("Shop.OnPayResult(FAILED;payFail:unpaid;2;result:)"), unity());
	}

	@Test
	public void evmeNexPayPaysKnownIdsThroughItsPayBase() {
		EvmeNexPay pay = EvmeNexPay.getInstance(agent);
		MtPay.answer = MtPay.PAID;
		pay.Pay("250", listener);
		idle();
		assertEquals("success 250 15", heard.toString());

		heard.setLength(0);
		pay.Pay("99", listener);
		// An unknown id fails at once, before any idle, with a null bean and an empty reason.
		assertEquals("error null []", heard.toString());

		heard.setLength(0);
		MtPay.answer = MtPay.CANCELLED;
		pay.Pay("2", listener);
		idle();
		assertEquals("error 2 [payCancel:cancelled]", heard.toString());

		assertEquals(1, pay.isMusicEnabled());
		pay.More();
		pay.onPause();
		pay.onResume();
		// Exit ends with the activity finishing, so the exit dialog was confirmed.
		pay.Exit();
		idle();
		assertTrue(agent.isFinishing());
	}

	@Test
	public void freeModePaysAtOnce() {
		PushConstant.isPayFree = true;
		EvmeNexPay.getInstance(agent).Pay("17", listener);
		// Free mode succeeds synchronously, so neither the listener nor Unity needs an idle.
		assertEquals("success 17 20", heard.toString());
		agent.Billing("17");
		assertEquals(Arrays.asList("Shop.OnPayResult(SUCCESS;0;17;result:0)"), unity());
	}

	@Test
	public void payChannelFollowsTheCarrier() {
		EvmeNexPay pay = EvmeNexPay.getInstance(agent);
		String[][] carriers = { { "46002", "0" }, { "46006", "1" }, { "46011", "2" } };
		for (String[] carrier : carriers) {
			setSim(carrier[0], TelephonyManager.SIM_STATE_READY);
			pay.SetPayChannelID(0);
			assertEquals(Integer.parseInt(carrier[1]), PayConfig.PayType);
		}
		// 31026 is in none of the carrier lists, yet PayType still comes out as 2.
		setSim("31026", TelephonyManager.SIM_STATE_READY);
		pay.SetPayChannelID(0);
		assertEquals(2, PayConfig.PayType);
	}
}
