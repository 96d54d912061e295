/*
 * Routes taps on the paged home grid. The tapped cell's overall index picks one of four targets:
 * the editor, main tab 1, an external link or main tab 2. The index combines the current screen of
 * scrollLayout with the cell position, at eight cells per screen.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.data.Category;
import com.galrero.market.tools.DataUtils;
import com.galrero.mhdxh.ui.activity.HomeEditActivity;

final class HomeGridItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity activity;

	HomeGridItemClickListener(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		int j = activity.scrollLayout.getCurScreen();
		// Screen 1, cell 3 gives index 11. An index equal to the item count is the extra cell
		// after the last item. With an empty list, index 0 matches here before the tab-1 check.
		if (j * 8 + i == activity.gridItems.size()) {
			Intent intent = new Intent(activity, HomeEditActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);

		} else if (j * 8 + i == 0) {
			Intent intent = new Intent();
			MainTabActivity mainactivity = ActivityStack.getMainTabActivity();
			// If no main tab activity is on the stack, the intent still starts MainTabActivity,
			// just without choosing tab 1 here.
			if (mainactivity != null) {
				mainactivity.setCurrentTab(1);
			}
			intent.setClass(activity, MainTabActivity.class);
			activity.startActivity(intent);
		} else {
			Category category = (Category)activity.gridItems.get(j * 8 + i);
			if (category != null) {
				// pendingCount is set from the category id whichever branch follows. Categories
				// with a non-empty url open it through a VIEW intent.
				activity.app.pendingCount = DataUtils.parseIntSafe(category.id);
				if (category.url != null && !category.url.isEmpty()) {
					Uri uri = Uri.parse(category.url);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					MainTabActivity mainactivity = ActivityStack.getMainTabActivity();
					if (mainactivity != null) {
						mainactivity.setCurrentTab(2);
					}
					intent.setClass(activity, MainTabActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	}
}
