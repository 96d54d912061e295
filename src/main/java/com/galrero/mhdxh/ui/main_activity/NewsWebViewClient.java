/*
 * Keeps link navigation inside the NewsActivity's webView instead of leaving it to the default
 * handling.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient {
	final NewsActivity activity;
	
	NewsWebViewClient(NewsActivity newsActivity) {
		super();
		this.activity = newsActivity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webView.loadUrl(url);
		// Returning true tells WebView the URL was handled here, after it was loaded into
		// activity.webView.
		return true;
	}
	
}
