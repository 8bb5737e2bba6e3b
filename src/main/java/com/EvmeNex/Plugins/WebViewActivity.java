/*
 * Shows the url extra in a WebView and, however the screen is closed, returns the address last
 * shown under the same extra key.
 */
package com.EvmeNex.Plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面. 离开时的结果是最后显示的网址.
 */
public class WebViewActivity extends Activity {

	public static final String EXTRA_URL = "url";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// A WebViewClient keeps followed links inside this view instead of handing them to another
		// app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_URL, webView.getUrl()));
		super.finish();
	}
}
