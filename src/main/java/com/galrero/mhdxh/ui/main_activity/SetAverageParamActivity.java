/*
 * Lets the user edit five moving-average periods. onCreate splits the stored comma-separated
 * string from AppSettings into five ParamItem rows and shows them through ParamListAdapter. The
 * save click reads each row's value back from the adapter, joins them into one string and writes
 * it under the "set_ma" preference before closing.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.ParamListAdapter;
import com.galrero.mhdxh.model.ParamItem;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SetAverageParamActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView saveButton;
	private TextView titleView;
	private ListView listView;
	private List items;
	private ParamListAdapter adapter;
	private String paramValues;
	private String[] paramArray;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			this.finish();
			break;
		case R.id.tv_main_home_yellow_set:
			String paramValue = "";
			// Joins the values with commas and no trailing separator, so rows 5,10,20,30,60 give
			// "5,10,20,30,60", the same format onCreate splits.
			for (int i = 0; i < adapter.getCount(); i++) {
				ParamItem item = (ParamItem) adapter.getItem(i);
				paramValue += item.value;
				if (i<adapter.getCount()-1) {
					paramValue += ",";
				}
			}
			SharedPreferences.Editor editor = AppSettings.getInstance().getPreferences().edit();
			editor.putString("set_ma", paramValue);
			// commit() writes synchronously, so the value is stored before finish() hands control
			// back to the calling screen.
			editor.commit();
			finish();
			break;			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_average_param_activity);
		backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		saveButton = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("均线参数设置");
		listView = (ListView) findViewById(R.id.listview);
		backButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		items = new ArrayList();
		paramValues = AppSettings.getInstance().getMaParams();
		paramArray = paramValues.split(",");
		// Reads exactly the first five split entries, so the stored string must hold at least five
		// comma-separated values. Any entries beyond the fifth are not shown and are lost on the
		// next save.
		for (int i = 0; i < 5; i++) {
			ParamItem item = new ParamItem();
			item.label = "第" + (i + 1) + "条 均线";
			item.value = paramArray[i];
			item.unit = "日";
			items.add(item);
		}
		adapter = new ParamListAdapter(this, items);
		listView.setAdapter(adapter);
	}
}
