/*
 * Opens WebViewActivity for a result and routes the returned text to one listener, the Activity
 * given to getInstance last. The hosting activity must pass its own onActivityResult calls on to
 * this class.
 */
package com.EvmeNex.Plugins;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件: 网页界面. 打开网址, 界面关闭后把结果交给监听者.
 */
public class PGPluginsController {

	public static final int REQUEST_OPEN_URL = 0x5047;

	public static String callback_Target;
	public static String callback_Method;
	public static String url_open;
	public static String callback_Result;

	private static PGPluginsController mPGPluginsController = null;
	private IPluginsListener listener;

	/** 传入的 Activity 即结果的监听者 */
	public static PGPluginsController getInstance(Activity c) {
		if (mPGPluginsController == null) {
			mPGPluginsController = new PGPluginsController();
		}
		// The cast throws ClassCastException for an Activity that does not implement
		// IPluginsListener.
		mPGPluginsController.listener = (IPluginsListener) c;
		return mPGPluginsController;
	}

	public void OpenURL(Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_URL, url);
		activity.startActivityForResult(intent, REQUEST_OPEN_URL);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_OPEN_URL) {
			return;
		}
		// Results from other screens were skipped above. A missing intent gives an empty result,
		// and the result code is not checked.
		callback_Result = data == null ? "" : data.getStringExtra(WebViewActivity.EXTRA_URL);
		listener.OnOpenURL_Result(callback_Result);
	}
}
