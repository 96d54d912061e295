/*
 * Main settings screen. It reads stored flags from AppSettings and its preferences, sets each
 * switch to that state, and then attaches a listener class built with this activity. Tapping the
 * moving-average row opens SetAverageParamActivity, and tapping the indicator row opens
 * SetTechParamActivity; those screens write their own results, so nothing here saves on return.
 * Listeners are attached only after setChecked, so restoring the stored state does not reach them.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.widget.SwitchButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	private TextView titleView;
	private View jxcLayout,bdgdLayout,zscLayout;

	private SwitchButton switchButton1,switchButton2,switchButton3;
    private Switch zdjgSwitch;  
    /**
     * Loaded from "set_jdjsbjjg" and off when that key is absent; drives zdjgSwitch.
     */
    boolean zdjgjsbjEnabled = false;

    private SwitchButton cjhbSwitch;
    /**
     * Loaded from "set_cjhbzdtx" and off when absent; drives cjhbSwitch.
     */
    boolean cjhbEnabled = false;
    
    /**
     * Loaded from "set_xsbdgdj" and, unlike the other preference flags, on when absent; drives
     * switchButton1.
     */
    boolean xsbdgdjEnabled = false;
    
    /**
     * These initial values are replaced in onCreate by the AppSettings getters before any switch
     * reads them.
     */
    boolean switch2Enabled = false;
    boolean switch3Enabled = true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;
		case R.id.llayout_set_jxcssz:
			startActivity(new Intent(this,SetAverageParamActivity.class));
			break;
		case R.id.llayout_set_zscssz:
			startActivity(new Intent(this,SetTechParamActivity.class));
			break;			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

        // All flags are read before any view is looked up, so every setChecked call below sees the
        // stored value.
        zdjgjsbjEnabled = AppSettings.getInstance().getPreferences().getBoolean("set_jdjsbjjg", false);
        xsbdgdjEnabled = AppSettings.getInstance().getPreferences().getBoolean("set_xsbdgdj", true);
        switch2Enabled = AppSettings.getInstance().isWatchlistOnStart();
        switch3Enabled = AppSettings.getInstance().isAutoLockEnabled();
        cjhbEnabled = AppSettings.getInstance().getPreferences().getBoolean("set_cjhbzdtx", false);
        
		titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
	    backButton =(ImageView )findViewById(R.id.xianhuo_public_head_back);
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("设置");
        backButton.setOnClickListener(this);

		jxcLayout = findViewById(R.id.llayout_set_jxcssz);
		bdgdLayout = findViewById(R.id.llayout_set_bdgdjfw);
		zscLayout = findViewById(R.id.llayout_set_zscssz);
		jxcLayout.setOnClickListener(this);
		bdgdLayout.setOnClickListener(this);
		zscLayout.setOnClickListener(this);
		
		//第三个开关
		switchButton3 = (SwitchButton) findViewById(R.id.btn_set_switchbtn3);
		switchButton3.setChecked(switch3Enabled);
		// 添加Switch Button 的事件侦听器。
		switchButton3.setOnCheckedChangeListener(new SettingKeepScreenListener(this));
		
 		// Uses the platform Switch, while the other toggles use the app's SwitchButton widget;
 		// each gets its own listener class.
 		zdjgSwitch = (Switch) findViewById(R.id.switch_zdjgjsbj);
 		zdjgSwitch.setChecked(zdjgjsbjEnabled);
		// 添加Switch Button 的事件侦听器。
 		zdjgSwitch.setOnCheckedChangeListener(new SettingJdListener(this));
		
		//第一个开关
		switchButton1 = (SwitchButton) findViewById(R.id.btn_set_switchbtn1);
		switchButton1.setChecked(xsbdgdjEnabled);
		// 添加Switch Button 的事件侦听器。
		switchButton1.setOnCheckedChangeListener(new SettingSwitchOneListener(this));
		
		switchButton2 = (SwitchButton) findViewById(R.id.btn_set_switchbtn2);
		switchButton2.setChecked(switch2Enabled);
		// 添加Switch Button 的事件侦听器。
		switchButton2.setOnCheckedChangeListener(new SettingSwitchTwoListener(this));

	    cjhbSwitch =(SwitchButton)this.findViewById(R.id.btn_cjhbzdtx);
	    cjhbSwitch.setChecked(cjhbEnabled);
        // 添加Switch Button 的事件侦听器。 
	    cjhbSwitch.setOnCheckedChangeListener(new SettingCjhbListener(this));
	}
}
