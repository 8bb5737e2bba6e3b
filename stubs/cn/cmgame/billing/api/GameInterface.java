package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the China Mobile billing SDK's exit confirm: the player confirms the exit. */
public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// This always confirms without asking, whereas the billing SDK shows an exit
				// dialog for the player to answer.
				callback.onConfirmExit();
			}
		});
	}
}
