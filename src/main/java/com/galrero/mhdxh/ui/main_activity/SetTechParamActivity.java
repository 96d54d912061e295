/*
 * Lists the current parameter strings for five indicators and opens the detail editor for
 * whichever row is tapped. onResume reloads every string from AppSettings and redraws the text
 * views, so values saved by SetTechParamDetailActivity appear when the user comes back. Each row's
 * click sends the detail screen a type code from 0 to 4 plus the current string under a matching
 * extra key. The detail screen uses that code to choose both the extra it reads and its label set,
 * so codes and keys here must stay in step with it.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.activity.BaseActivity;

public class SetTechParamActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView saveButton;
	private TextView titleView;
	private ListView listView;

	/**
	 * Row containers. Each one is wired to onClick in onCreate, and its view id picks the
	 * indicator.
	 */
	public LinearLayout macdLayout,kdjLayout,rsiLayout,wrLayout,biasLayout;
	/**
	 * Filled in onResume and passed on by the click handlers, so the detail screen always starts
	 * from the most recently saved value rather than from the value at onCreate time.
	 */
	private String macdParam,kdjParam,rsiParam,wrParam,biasParam;
	private TextView macdText,kdjText,rsiText,wrText,biasText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;
		case R.id.llayout_tech_macd:
			// Code 0 goes with the "MACD" extra. The detail screen looks up the string under the
			// key that matches the code, so the code and the key must change together.
			Intent intent = new Intent(this,SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", 0);
			intent.putExtra("MACD", macdParam);
			startActivity(intent);
			break;
		case R.id.llayout_tech_kdj:
			intent = new Intent(this,SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", 1);
			intent.putExtra("KDJ", kdjParam);
			startActivity(intent);
			break;
		case R.id.llayout_tech_rsi:
			intent = new Intent(this,SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", 2);
			intent.putExtra("RSI", rsiParam);
			startActivity(intent);
			break;
		case R.id.llayout_tech_wr:
			intent = new Intent(this,SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", 3);
			intent.putExtra("WR", wrParam);
			startActivity(intent);
			break;
		case R.id.llayout_tech_bias:
			intent = new Intent(this,SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", 4);
			intent.putExtra("BIAS", biasParam);
			startActivity(intent);
			break;			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tech_param_activity);
		backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		saveButton = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("技术指标参数设置");
		backButton.setVisibility(View.VISIBLE);
		// This screen only lists values and has no save action; each indicator is saved from its
		// detail screen.
		saveButton.setVisibility(View.GONE);
		saveButton.setText("保存");
		backButton.setOnClickListener(this);
		macdText = (TextView) findViewById(R.id.tv_tech_macd);
		kdjText = (TextView) findViewById(R.id.tv_tech_kdj);
		rsiText = (TextView) findViewById(R.id.tv_tech_rsi);
		wrText = (TextView) findViewById(R.id.tv_tech_wr);
		biasText = (TextView) findViewById(R.id.tv_tech_bias);
		macdLayout = (LinearLayout) findViewById(R.id.llayout_tech_macd);
		macdLayout.setOnClickListener(this);
		kdjLayout = (LinearLayout) findViewById(R.id.llayout_tech_kdj);
		kdjLayout.setOnClickListener(this);
		rsiLayout = (LinearLayout) findViewById(R.id.llayout_tech_rsi);
		rsiLayout.setOnClickListener(this);
		wrLayout = (LinearLayout) findViewById(R.id.llayout_tech_wr);
		wrLayout.setOnClickListener(this);
		biasLayout = (LinearLayout) findViewById(R.id.llayout_tech_bias);
		biasLayout.setOnClickListener(this);		
	}

	@Override
	protected void onResume() {
        // Runs after onCreate on first start and again each time the detail screen closes, which
        // is how saved changes reach this list. It relies on onCreate having already found the
        // text views it fills.
        macdParam = AppSettings.getInstance().getMacdParams();
        kdjParam = AppSettings.getInstance().getKdjParams();
        rsiParam = AppSettings.getInstance().getRsiParams();
        wrParam = AppSettings.getInstance().getWrParams();
        biasParam = AppSettings.getInstance().getBiasParams();
      
        macdText.setText(macdParam);
        kdjText.setText(kdjParam);
        rsiText.setText(rsiParam);
        wrText.setText(wrParam);
        biasText.setText(biasParam);
		super.onResume();
	}
	
	
}
