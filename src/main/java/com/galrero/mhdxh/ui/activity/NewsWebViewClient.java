package com.galrero.mhdxh.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient {
    final NewsDetailActivity activity;

    private NewsWebViewClient(NewsDetailActivity newsDetailActivity) {
        activity = newsDetailActivity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    NewsWebViewClient(NewsDetailActivity newsDetailActivity, byte marker) {
        this(newsDetailActivity);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded into the activity's own WebView.
        activity.webView.loadUrl(url);
        return true;
    }
}
