package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.net.NewsClient;

import java.util.List;

/**
 * Saves names and list through NewsClient, then sends message 1 to the owner's handler. flag is
 * always false.
 */
final class NewsSaveTask implements Runnable {
	final NewsActivity owner;

	final String[] names;

	final List list;

	final boolean flag;

	NewsSaveTask(NewsActivity activity, String[] str, List l) {
		owner = activity;
		flag = false;
		names = str;
		list = l;
	}

	@Override
	public final void run() {
		String names[] = this.names;
		List list = this.list;
		boolean flag = this.flag;
		NewsClient.load(names, list);
		this.owner.handler.sendEmptyMessage(1);
	}

}
