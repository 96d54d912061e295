/*
 * Shows the trade-login layout with its title set, and overrides onKeyDown to return false for
 * every key instead of passing it on to ProgressActivity.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.ui.activity.ProgressActivity;

public class XHOrderActivity extends ProgressActivity {
	 private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_trade_login_activity);
		titleView = (TextView)findViewById(R.id.makinfo_middle_tv);
		titleView.setVisibility(View.VISIBLE);
		// The title is a literal string here, while the other screens load their titles from
		// resources.
		titleView.setText("交易登录");
		
	}
	
	// Swallows every key, including back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
