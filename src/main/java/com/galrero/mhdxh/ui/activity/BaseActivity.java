/*
 * Base for the app's activities. In onCreate, a marketCount of zero or less on the MyApp instance
 * makes any activity other than SplashActivity finish every activity on the ActivityStack, start
 * SplashActivity and finish itself. Otherwise it pushes itself onto the stack, and onDestroy
 * removes it again. onCreate and onResume set or clear the keep-screen-on window flag from the
 * auto-lock setting, and onResume also sets ValueFormatter.enabled.
 */
package com.galrero.mhdxh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	public MyApp app;

	protected List itemList = new ArrayList();

	// 表格
	public CHScrollView scrollView;

	public void onScrollPositionChanged(int x, int y) {

	}

	public void onScrollViewAttached(CHScrollView scrollView) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (MyApp) getApplication();
		// A marketCount of 0 gives appRestart true; any positive count lets the activity start
		// normally.
		boolean appRestart = app.marketCount <= 0;

		// Without this exemption, SplashActivity would start another SplashActivity and finish
		// whenever the count is zero, looping.
		if (this instanceof SplashActivity) {
			appRestart = false;
		}

		// Keep the screen on unless screen sleep is allowed.
		if (AppSettings.getInstance().isAutoLockEnabled()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		super.onCreate(savedInstanceState);
		
		if (appRestart) {
			// This activity finishes without being pushed onto the stack.
			ActivityStack.getInstance().finishAll();

			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else {
			// 加入bean 的堆栈中
			ActivityStack.getInstance().push(this);
		}
	}

	@Override
	protected void onDestroy() {
		// 把推出的栈移除堆栈
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Checked again on every resume so a changed auto-lock setting applies when the user
		// returns to the screen.
		if (AppSettings.getInstance().isAutoLockEnabled()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		ValueFormatter.enabled = true;
		super.onResume();
	}
}
