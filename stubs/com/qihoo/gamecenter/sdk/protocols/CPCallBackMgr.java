package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/** Stand-in for the 360 game SDK's callbacks into the game. */
public class CPCallBackMgr {
	public interface MatrixCallBack {
		void execute(Context context, int function, String paymessage);
	}
}
