/*
 * Lets the user pick and order the non-fixed home markets. onCreate builds the fixed list from
 * app.markets and a drag list from app.homeMarkets and app.markets, marking each Category's
 * checked flag, and hands the drag list and its shown count to HomeEditAdapter. The drop and
 * remove listeners get this activity so they can reach items and adapter. Saving stores the fixed
 * markets, then the adapter's first dragCount rows, through app.setHomeMarkets; Back closes
 * without storing.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.MarketAdapter;
import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.dslv.DragSortListView;
import com.galrero.mhdxh.dslv.DropListener;
import com.galrero.mhdxh.dslv.RemoveListener;

import java.util.ArrayList;

/**
 * Chooses and orders the markets of the home grid. The fixed markets are listed apart and always
 * shown first. In the drag list the shown markets come first (the first dragCount rows), then a
 * separator row with an empty id, then the markets not shown; "保存" stores the shown ones.
 */
public class HomeEditActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView, saveButton;
	private ListView fixedList;
	private DragSortListView listView;
	private ArrayList fixedItems;
	ArrayList items;
	HomeEditAdapter adapter;
	private DropListener dropListener = new HomeEditDropListener(this);

	private RemoveListener removeListener = new HomeEditRemoveListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_edit_activity);
		backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		saveButton = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText("首页编辑");
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);

		fixedItems = new ArrayList();
		items = new ArrayList();
		// Fixed markets are taken from the full list, not from homeMarkets, so they stay at the
		// top whether or not they were stored.
		for (int i = 0; i < app.markets.size(); i++) {
			Category category = (Category) app.markets.get(i);
			if (category.fixed) {
				fixedItems.add(category);
			}
		}
		// Keeps the stored home order; checked is set on the app's own Category objects.
		for (int i = 0; i < app.homeMarkets.size(); i++) {
			Category category = (Category) app.homeMarkets.get(i);
			if (!category.fixed) {
				category.checked = true;
				items.add(category);
			}
		}
		// Taken before the separator is added: with 3 shown markets, rows 0–2 are shown, row 3 is
		// the separator and hidden markets start at row 4.
		int dragCount = items.size();
		Category separator = new Category();
		separator.id = "";
		separator.name = "以下栏目未在首页显示";
		separator.normalImage = "";
		items.add(separator);
		// Hidden markets follow app.markets order; isShown skips any already placed above the
		// separator.
		for (int i = 0; i < app.markets.size(); i++) {
			Category category = (Category) app.markets.get(i);
			if (!category.fixed && !isShown(category.id)) {
				category.checked = false;
				items.add(category);
			}
		}

		fixedList = (ListView) findViewById(R.id.lv_home_fixed);
		fixedList.setAdapter(new MarketAdapter(this, fixedItems));

		listView = (DragSortListView) findViewById(R.id.list);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		// onClick reads adapter.dragCount rather than this local, so its current value is used at
		// save time.
		adapter = new HomeEditAdapter(this, this, items, dragCount);

		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
		listView.setClickable(false);
	}

	/**
	 * Linear scan comparing ids with equals against each stored home market.
	 */
	private boolean isShown(String id) {
		for (int i = 0; i < app.homeMarkets.size(); i++) {
			if (((Category) app.homeMarkets.get(i)).id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_home_yellow_set: {
			// The fixed markets go first, then rows 0 to dragCount-1; the separator at row
			// dragCount and everything below it are left out.
			ArrayList categories = new ArrayList(fixedItems);
			for (int i = 0; i < adapter.dragCount; i++) {
				categories.add(adapter.getItem(i));
			}
			app.setHomeMarkets(categories);
			finish();
		}
			break;
		case R.id.xianhuo_public_head_back:
			finish();
			break;
		}
	}
}
