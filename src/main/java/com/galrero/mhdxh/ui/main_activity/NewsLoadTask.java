package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

import java.util.List;

/**
 * Loads the news of the given category codes into list through NewsClient, then sends message 1
 * to the owner's handler.
 */
final class NewsLoadTask implements Runnable {
	final NewsActivity owner;

	final String[] names;

	final List list;

	NewsLoadTask(NewsActivity activity, String[] str, List l) {
		owner = activity;
		names = str;
		list = l;
	}

	@Override
	public final void run() {
		NewsClient.load(names, list);
		this.owner.handler.sendEmptyMessage(1);
	}

}
