/*
 * Handles a tap on a news list row by opening NewsDetailActivity for that row's item.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.model.NewsItem;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;

final class NewsItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final NewsActivity activity;

	NewsItemClickListener(NewsActivity newsActivity) {
		activity = newsActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes activity.newsItems directly, so the adapter's rows must follow that
		// list's order; the item's id travels as the extra news_id.
		intent.putExtra("news_id", ((NewsItem) activity.newsItems.get(position)).id);
		intent.setClass(activity, NewsDetailActivity.class);
		activity.startActivity(intent);
	}
}
