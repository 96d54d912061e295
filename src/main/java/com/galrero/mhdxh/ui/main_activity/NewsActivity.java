/*
 * The news tab reads defaultConfig.ini and builds the category strip, the news list and a web
 * view. With sourceType 0 the web view is hidden and the first category is loaded on a background
 * NewsLoadTask into loadedNews. That task then sends what=1 to NewsHandler. Category clicks reuse
 * loadNews with the same loadedNews list. Any other sourceType hides the strip and list and shows
 * the weburl page.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.NewsAdapter;
import com.galrero.mhdxh.adapter.TextListAdapter;
import com.galrero.mhdxh.model.InstrumentInfo;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.IniFile;
import com.galrero.mhdxh.ui.activity.ProgressActivity;
import com.galrero.mhdxh.wheel.widget.MHSVListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tab. defaultConfig.ini [news]: sourcetype 0 shows the news server's lists, with a strip
 * of the categories categoryN = "code,name" (N from 1); any other sourcetype shows the page weburl.
 */
public class NewsActivity extends ProgressActivity {
	private TextView titleView;
	private MHSVListView categoryView;
	ArrayList newsItems;
	List loadedNews;
	List categoryList;
	ListView newsListView;
	WebView webView;
	NewsAdapter newsAdapter;
	TextListAdapter categoryAdapter;
	/**
	 * Set true when a category is clicked.
	 */
	boolean scrollToTop = false;
	int sourceType;
	String categoryCode;
	Handler handler = new NewsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		newsItems = new ArrayList();
		loadedNews = new ArrayList();
		categoryList = new ArrayList();

		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setText("资讯");

		IniFile iniFile = new IniFile();
		iniFile.load(getApplicationContext(), "defaultConfig.ini");
		// A missing key falls back to "0", so the list mode is the default.
		sourceType = DataUtils.parseIntSafe(iniFile.getValue("news", "sourcetype", "0"));
		// Stops at the first categoryN that is missing or has no comma. With category1 and
		// category2 set and category3 absent, two entries are read, and a later category4 is never
		// seen.
		for (int i = 1; ; i++) {
			String s = iniFile.getValue("news", "category" + i, "");
			int comma = s.indexOf(',');
			if (comma < 0) {
				break;
			}
			InstrumentInfo info = new InstrumentInfo();
			info.code = s.substring(0, comma);
			// Splits at the first comma only: "01,A,B" gives code "01" and name "A,B".
			info.name = s.substring(comma + 1);
			categoryList.add(info);
		}

		categoryView = (MHSVListView) findViewById(R.id.hlv_news_category);
		categoryAdapter = new TextListAdapter(this, categoryList);
		categoryView.setAdapter(categoryAdapter);
		categoryView.setOnItemClickListener(new NewsCategoryClickListener(this));

		newsListView = (ListView) findViewById(R.id.lv_news);
		newsAdapter = new NewsAdapter(this, newsItems);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(new NewsItemClickListener(this));

		webView = (WebView) findViewById(R.id.wv_news);
		webView.setWebViewClient(new NewsWebViewClient(this));
		if (sourceType == 0) {
			webView.setVisibility(View.GONE);
			// The first category is shown at start.
			if (!categoryList.isEmpty()) {
				categoryCode = ((InstrumentInfo) categoryList.get(0)).code;
				showProgress();
				loadNews(categoryCode, loadedNews);
			}
		} else {
			categoryView.setVisibility(View.GONE);
			newsListView.setVisibility(View.GONE);
			// If weburl is missing, an empty URL is loaded.
			webView.loadUrl(iniFile.getValue("news", "weburl", ""));
		}
	}

	/** Loads the category's news into out off the UI thread; what=1 shows them. */
	void loadNews(String code, List out) {
		// Each call starts a new thread.
		new Thread(new NewsLoadTask(this, new String[] { code }, out)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
