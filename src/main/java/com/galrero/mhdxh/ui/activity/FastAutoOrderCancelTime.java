/*
 * Lets the user pick an automatic cancel time of 10, 20 or 30 seconds from a grid. onCreate reads
 * the current value from the "key_kjfscdtime" extra and marks the matching option in
 * SetOnlineListAdapter. onItemClick saves the choice under "trade_kjfs_auto_cd_time" in the
 * AppSettings preferences, returns it to the caller with result code 10005 and finishes. The back
 * button finishes without setting a result.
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

public class FastAutoOrderCancelTime extends ProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView backButton;
	private GridView gridView;
	private List labelList;
	private SetOnlineListAdapter adapter;

	/**
	 * Labels and values are paired by index, so both arrays must keep the same length and order.
	 */
	String[] timeOptionLabels = { "10秒（默认） ", "20秒", "30秒" };
	int[] timeOptionValues = { 10, 20, 30 };
	private int selectedIndex;
	private int cancelTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setonlinetime);
		Intent intent = getIntent();
		// Falls back to 10 when the caller passes no extra.
		cancelTime = intent.getIntExtra("key_kjfscdtime", 10);

		// A value not in the table, e.g. 15, leaves selectedIndex at its default 0, so the
		// 10-second option is highlighted.
		for (int i = 0; i < timeOptionValues.length; i++) {
			if (cancelTime == timeOptionValues[i]) {
				selectedIndex = i;
				break;
			}
		}

		gridView = (GridView) findViewById(R.id.setonlinetime_gv);
		backButton = (TextView) findViewById(R.id.setonlinetime_backbtn);

		labelList = new ArrayList();
		for (int i = 0; i < timeOptionLabels.length; i++) {
			labelList.add(timeOptionLabels[i]);
		}
		adapter = new SetOnlineListAdapter(labelList, this);
		adapter.setSelectedPosition(selectedIndex);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setonlinetime_backbtn: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		selectedIndex = position;
		// For example, position 2 gives cancelTime 30.
		cancelTime = timeOptionValues[selectedIndex];

		SharedPreferences.Editor editor = AppSettings.getInstance().getPreferences().edit();
		editor.putInt("trade_kjfs_auto_cd_time", cancelTime);
		// commit writes synchronously, so the value is stored before the result is sent back.
		editor.commit();

		Intent intent = new Intent();

		// 设置返回码和返回携带的数据
		intent.putExtra("key_kjfscdtime", cancelTime);
		setResult(10005, intent);
		finish();
	}
}
