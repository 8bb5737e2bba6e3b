/*
 * Holds the process-wide carrier index; PayTest checks that SetPayChannelID sets it.
 */
package com.EvmeNex.Pay;

public class PayConfig {
	/** 0: 移动, 1: 联通, 2: 电信 */
	public static int PayType = 0;
}
