/*
 * Lets the user pick one of the Account entries from app.getMarketPages(), listed by name. The
 * caller's index in "zd_index" preselects a row. A tap sends the tapped position back under the
 * same key, while back finishes without setting any result.
 */
package com.galrero.mhdxh.ui.trade_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.SetOnlineListAdapter;
import com.galrero.mhdxh.keyvalue.Account;
import com.galrero.mhdxh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Broker picker of the trade login. Gets the current broker in "zd_index" and returns the picked
 * one there with result code 1.
 */
public class TradeQSListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private SetOnlineListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_qs_list_activity);

		ImageView backView = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		backView.setOnClickListener(this);

		// Raw lists; every element of getMarketPages is cast to Account, so an element of any
		// other type throws ClassCastException here.
		List names = new ArrayList();
		ArrayList qsList = app.getMarketPages();
		for (int i = 0; i < qsList.size(); i++) {
			names.add(((Account) qsList.get(i)).name);
		}
		adapter = new SetOnlineListAdapter(names, this);
		// Falls back to 0, the first row, when the caller passes no index.
		adapter.setSelectedPosition(getIntent().getIntExtra("zd_index", 0));
		ListView listView = (ListView) findViewById(R.id.trade_qs_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xianhuo_public_head_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight moves to the tapped row before the screen closes.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("zd_index", position);
		// The result code is 1, not RESULT_OK, so the caller has to test for 1 to read the index.
		setResult(1, intent);
		finish();
	}
}
