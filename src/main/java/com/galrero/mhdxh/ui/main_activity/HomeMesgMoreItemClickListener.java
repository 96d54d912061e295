package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.model.NewsItem;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;

final class HomeMesgMoreItemClickListener implements AdapterView.OnItemClickListener {
	final HomeMesgMoreActivity activity;

	HomeMesgMoreItemClickListener(HomeMesgMoreActivity homemesgmoreactivity) {
		super();
		activity = homemesgmoreactivity;
	}

	/**
	 * The row position indexes shownItems, the list the adapter shows. The item's id goes to the
	 * detail screen under the news_id extra.
	 */
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = new Intent();
		intent.putExtra("news_id", ((NewsItem) activity.shownItems.get(i)).id);
		intent.setClass(activity, NewsDetailActivity.class);
		activity.startActivity(intent);
	}
}
