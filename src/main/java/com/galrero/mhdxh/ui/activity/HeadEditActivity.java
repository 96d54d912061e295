/*
 * Edits the watchlist order. It copies app.getMyStocks() into items and shows them in a
 * DragSortListView through HeadEditAdapter, where HeadEditDropListener and HeadEditRemoveListener
 * reorder or delete entries in that copy. The header's left button, relabelled "保存", collects the
 * adapter's items in their current order, passes them to app.replaceMyStocks and finishes. Only
 * this button sends the edits back.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.dslv.DragSortListView;
import com.galrero.mhdxh.dslv.DropListener;
import com.galrero.mhdxh.dslv.RemoveListener;
import com.galrero.market.tools.ValueFormatter;

import java.util.ArrayList;

public class HeadEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView, saveButton, searchView;

	private DragSortListView listView;
	public ArrayList items;
	HeadEditAdapter adapter;
	/**
	 * Built during field initialisation; the listeners read adapter only when called, after
	 * onCreate has assigned it.
	 */
	private DropListener dropListener = new HeadEditDropListener(this);

	private RemoveListener removeListener = new HeadEditRemoveListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_edit_activity);
		saveButton = (TextView) findViewById(R.id.header_left_edit);
		titleView = (TextView) findViewById(R.id.header_middle_textview);
		searchView = (TextView) findViewById(R.id.header_right_search);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		// 标题
		titleView.setText("自选编辑 ");
		searchView.setVisibility(View.GONE);
		saveButton.setOnClickListener(this);

		// The adapter gets a copy, so drags and removals reach the watchlist only through save.
		items = new ArrayList(app.getMyStocks());

		listView = (DragSortListView) findViewById(R.id.list);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		adapter = new HeadEditAdapter(this, this, items);

		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
		listView.setClickable(false);
	}

	@Override
	public void onResume() {
		ValueFormatter.enabled = true;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_edit: {
			// Reads the entries back through the adapter so the saved order matches what the list
			// shows after drags and removals.
			ArrayList ccKeys = new ArrayList();
			for (int i = 0; i < adapter.getCount(); i++) {
				ContractKey ccKey = (ContractKey) adapter.getItem(i);
				ccKeys.add(ccKey);
			}

			app.replaceMyStocks(ccKeys);
			finish();
		}
			break;
		}
	}

}
