/*
 * Keeps link navigation inside the news detail WebView: each requested URL is loaded into the
 * activity's webView, and true is returned to mark it handled.
 */
package com.galrero.mhdxh.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient {
    final NewsDetailActivity activity;

    NewsWebViewClient(NewsDetailActivity newsDetailActivity) {
        activity = newsDetailActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        return true;
    }
}
