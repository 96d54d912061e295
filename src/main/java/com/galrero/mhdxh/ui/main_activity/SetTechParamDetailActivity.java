/*
 * Edits the comma-separated parameters of one indicator chosen by the caller. onCreate takes the
 * type code (0 to 4) and the current string from the Intent, then picks the title and label row
 * for that code. It builds one ParamItem per split value for ParamListAdapter. The save click
 * joins the items back together and commits them to the preference key for the same code before
 * closing, so SetTechParamActivity rereads the new value in its onResume.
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

public class SetTechParamDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView saveButton;
	private TextView titleView;
	private ListView listView;
	private List items;
	private ParamListAdapter adapter;
	// 参数值，值的长度与参数的名称数组相同
	private String paramValues;
	/**
	 * Split form of paramValues; its length decides how many rows are shown.
	 */
	private String[] paramArray;

	/**
	 * Set once from the "TECHTYPE" extra. It indexes paramNames and selects both the extra read in
	 * onCreate and the preference key written on save.
	 */
	private int techType = 0;

	/**
	 * Label rows indexed by techType: 0 MACD, 1 KDJ, 2 RSI, 3 WR, 4 BIAS, matching the title
	 * switch in onCreate. A row's length caps how many values that type can display.
	 */
	private final String[][] paramNames = { { "参数Short", "参数Long", "参数M" },
			{ "参数N", "参数M1", "参数M2" }, { "参数N1", "参数N2" }, { "参数N" },
			{ "参数L1", "参数L2", "参数L3" } };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			this.finish();
			break;
		case R.id.tv_main_home_yellow_set:
			// 产生新的参数值字符串
			String paramValue = "";
			// For example, rows holding 12, 26 and 9 give "12,26,9", the same format onCreate
			// splits.
			for (int i = 0; i < adapter.getCount(); i++) {
				ParamItem item = (ParamItem) adapter.getItem(i);
				paramValue += item.value;
				if (i < adapter.getCount() - 1) {
					paramValue += ",";
				}
			}
			// 将新的参数保存起来
			switch (techType) {
			// Each case commits synchronously, so the value is already in the preferences when
			// finish() lets the list screen resume and read it.
			case 0:
				SharedPreferences.Editor editor = AppSettings.getInstance().getPreferences().edit();
				editor.putString("set_macd", paramValue);
				editor.commit();
				break;
			case 1:
				editor = AppSettings.getInstance().getPreferences().edit();
				editor.putString("set_kdj", paramValue);
				editor.commit();
				break;
			case 2:
				editor = AppSettings.getInstance().getPreferences().edit();
				editor.putString("set_rsj", paramValue);
				editor.commit();
				break;
			case 3:
				editor = AppSettings.getInstance().getPreferences().edit();
				editor.putString("set_wr", paramValue);
				editor.commit();
				break;
			case 4:
				editor = AppSettings.getInstance().getPreferences().edit();
				editor.putString("set_bias", paramValue);
				editor.commit();
				break;
			default:
				break;
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the moving-average layout, so the header, save button and list ids are the same
		// ones SetAverageParamActivity uses.
		setContentView(R.layout.set_average_param_activity);		
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		// 获取技术指标类型
		techType = this.getIntent().getIntExtra("TECHTYPE", 0);
		// The extra key must match the type code. An unknown code gets an empty title and an empty
		// string.
		switch (techType) {
		case 0:
			paramValues = this.getIntent().getStringExtra("MACD");
			titleView.setText("MACD");
			break;
		case 1:
			paramValues = this.getIntent().getStringExtra("KDJ");
			titleView.setText("KDJ");
			break;
		case 2:
			paramValues = this.getIntent().getStringExtra("RSI");
			titleView.setText("RSI");
			break;
		case 3:
			paramValues = this.getIntent().getStringExtra("WR");
			titleView.setText("WR");
			break;
		case 4:
			paramValues = this.getIntent().getStringExtra("BIAS");
			titleView.setText("BIAS");
			break;
		default:
			titleView.setText("");
			paramValues = "";
			break;
		}
		
		backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		saveButton = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		listView = (ListView) findViewById(R.id.listview);
		backButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		items = new ArrayList();
		// split drops trailing empty entries, so "12,26,9" gives three rows and "" gives one empty
		// row. The value count must not exceed the label row for techType, or
		// paramNames[techType][i] goes out of range.
		paramArray = paramValues.split(",");
		int len = paramArray.length;
		for (int i = 0; i < len; i++) {
			ParamItem item = new ParamItem();
			item.label = paramNames[techType][i];
			item.value = paramArray[i];
			item.unit = "";
			items.add(item);
		}
		adapter = new ParamListAdapter(this, items);
		listView.setAdapter(adapter);
	}
}
