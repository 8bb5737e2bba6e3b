package com.qihoo.gamecenter.sdk.demosp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the 360 SDK demo's progress helper: a cancelable ProgressDialog. */
public class ProgressUtil {
	public static ProgressDialog show(Context context, int messageId, int cancelId,
			DialogInterface.OnCancelListener listener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageId));
		dialog.setCancelable(true);
		dialog.setOnCancelListener(listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelId),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						dialog.cancel();
					}
				});
		dialog.show();
		return dialog;
	}
}
