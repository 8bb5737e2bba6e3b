/*
 * Process-wide switches that any code may change; GameTestBase sets all three back before each
 * test.
 */
package com.EvmeNex.Log;

public class PushConstant {
	/** 统计开关 */
	public static boolean IsOpenCollect = true;
	/** 免费模式: 购买检查, 保持 false */
	public static boolean isPayFree = false;
	/** true: 退出交给 Unity; false: 360 退出界面 */
	public static boolean IsDefaultExit = false;
}
