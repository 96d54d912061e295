/*
 * Sets up the shared header, with a back button handled by BackClickListener and a fixed title. It
 * then loads the article page whose URL NewsClient.detailUrl builds from the "news_id" intent
 * extra.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.net.NewsClient;

/**
 * Shows the article of the item passed as "news_id", as the news server's page.
 */
public class NewsDetailActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleView;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);
		backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setText("资讯详情");

		webView = (WebView) findViewById(R.id.wv_news_detail);
		// The client is set before loadUrl so it already applies to the first page load.
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.loadUrl(NewsClient.detailUrl(getIntent().getStringExtra("news_id")));
	}
}
