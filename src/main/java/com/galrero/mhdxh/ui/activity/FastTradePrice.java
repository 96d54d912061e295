/*
 * Shows the three quick-order price types in a grid with the current one marked. A tap stores the
 * chosen code and returns it to the caller.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.SetOnlineListAdapter;
import com.galrero.mhdxh.net.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the price type of quick orders: 对手价 0, 最新价 1, 市价 9. Returns it with result code 10004
 * under "key_kjfstype".
 */
public class FastTradePrice extends ProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView backButton;
	private GridView gridView;
	private List labelList;
	private SetOnlineListAdapter adapter;

	/**
	 * Labels and codes pair up by index: index 1 is 最新价 with code 1, and index 2 is 市价 with code
	 * 9.
	 */
	String[] priceTypeLabels = { "对手价（默认）", "最新价", "市价" };
	int[] priceTypeValues = { 0, 1, 9 };
	private int selectedIndex;
	private int priceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_trade_price);
		Intent intent = getIntent();
		priceType = intent.getIntExtra("key_kjfstype", 0);

		// A passed code not in priceTypeValues leaves selectedIndex at 0, which marks 对手价.
		for (int i = 0; i < priceTypeValues.length; i++) {
			if (priceType == priceTypeValues[i]) {
				selectedIndex = i;
				break;
			}
		}

		gridView = (GridView) findViewById(R.id.fasttradeprice_gv);
		backButton = (TextView) findViewById(R.id.fasttradeprice_backbtn);

		labelList = new ArrayList();
		for (int i = 0; i < priceTypeLabels.length; i++) {
			labelList.add(priceTypeLabels[i]);
		}
		adapter = new SetOnlineListAdapter(labelList, this);
		adapter.setSelectedPosition(selectedIndex);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fasttradeprice_backbtn) {
			// Back leaves without calling setResult, so the caller gets no code.
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		selectedIndex = position;
		// The tapped position is turned into a code: position 2 gives 9.
		priceType = priceTypeValues[selectedIndex];

		SharedPreferences.Editor editor = AppSettings.getInstance().getPreferences().edit();
		// This is the key AppSettings.getQuickOrderPriceType reads, so the choice is kept even if
		// the caller ignores the result.
		editor.putInt("trade_kjfs_price_type", priceType);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("key_kjfstype", priceType);
		// The caller reads the code under "key_kjfstype" when the result code is 10004.
		setResult(10004, intent);
		finish();
	}
}
