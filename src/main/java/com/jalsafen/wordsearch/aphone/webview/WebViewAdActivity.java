package com.jalsafen.wordsearch.aphone.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page ad: shows the page named by the "unit_id" extra. When it finishes loading within
 * "timeout" seconds the result is 7001 (filled) and the user closes the page with Back; when it
 * fails or the time runs out first the result is RESULT_CANCELED and the screen closes.
 */
public class WebViewAdActivity extends Activity {

	/**
	 * Seconds allowed when the "timeout" extra is missing or not a number.
	 */
	private static final int DEFAULT_TIMEOUT = 10;

	boolean isLoaded = false, isFailed = false;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		// An empty unit id is an unfilled entry of the waterfall.
		String unit_id = getIntent().getStringExtra("unit_id");
		if (TextUtils.isEmpty(unit_id)) {
			finish();
			return;
		}

		int timeout = DEFAULT_TIMEOUT;
		try {
			timeout = Integer.parseInt(getIntent().getStringExtra("timeout").trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!isLoaded) {
					isFailed = true;
					finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isFailed && !isFinishing()) {
					isLoaded = true;
					setResult(7001);
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(unit_id);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLoaded) {
					finish();
				}
			}
		}, timeout * 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
