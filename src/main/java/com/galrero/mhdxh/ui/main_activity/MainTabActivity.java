/*
 * Hosts the app's main screens in a TabHost driven by a RadioGroup: home, watchlist, market info,
 * news and order. A checked radio button is mapped to a tab tag and recorded in currentTab, and
 * onNewIntent and onResume use currentTab to restore the selection. The order button is hidden.
 * When app.tradeAccount.showDetailPage is set, selecting the order button opens
 * XianHuoDetailActivity instead of the order tab. The start tab follows the watchlist-on-start
 * setting, and showUpdate forwards an update prompt to the home or watchlist tab's handler.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.ValueFormatter;

public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener
{
	private static final String TAG = MainTabActivity.class.getSimpleName();
	
	private RadioGroup tabGroup;

	private TabHost tabHost;

	/**
	 * Index of the selected tab, 0 to 4 in the order the tabs are added. It is written by
	 * setCurrentTab and syncTabWithSettings.
	 */
	private int currentTab = 1;
		
	private MyApp app;
	
	private boolean startOnWatchlist = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Keeps the screen on unless auto-lock is enabled. This runs before super.onCreate and
		// again in onResume, so a changed setting takes effect on return.
		final boolean screenLockAllowed = AppSettings.getInstance().isAutoLockEnabled();
		if(screenLockAllowed)
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);			
		setContentView(R.layout.activity_main_tab);
		
		app = (MyApp)getApplication();
		// Stored on the application object, so code holding the app can reach this activity.
		app.mainTab = this;
		
		tabHost = getTabHost();
		
		tabHost.addTab(tabHost.newTabSpec("first")
				.setIndicator("first")
				.setContent(new Intent(this, HomeActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("optional")
				.setIndicator("optional")
				.setContent(new Intent(this, MyStockActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("screen")
				.setIndicator("screen")
				.setContent(new Intent(this, MarketInfoActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("news")
				.setIndicator("news")
				.setContent(new Intent(this, NewsActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("order")
				.setIndicator("order")
				.setContent(new Intent(this, XHOrderActivity.class)));

		tabGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		// The listener is set before syncTabWithSettings, so its setChecked call fires
		// onCheckedChanged and actually switches the TabHost.
		tabGroup.setOnCheckedChangeListener(this);		
		// 根据设置同步选择的标签页
		syncTabWithSettings();
		
		RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_e);
		// Hidden from the bar, so in the code shown the order button is checked only from
		// onNewIntent.
		radioButton.setVisibility(View.GONE);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.tab_rb_a:
			setCurrentTab(0);
			tabHost.setCurrentTabByTag("first");
			break;
		case R.id.tab_rb_b:
			setCurrentTab(1);
			tabHost.setCurrentTabByTag("optional");
			break;
		case R.id.tab_rb_c:
			setCurrentTab(2);
			tabHost.setCurrentTabByTag("screen");
			break;
		case R.id.tab_rb_d:
			setCurrentTab(3);
			tabHost.setCurrentTabByTag("news");
			break;
		case R.id.tab_rb_e:
			app.isPaused = true;
			setCurrentTab(4);
			// With showDetailPage set, the detail screen is started on top and the TabHost keeps
			// its previous tab, while currentTab is already 4. onResume relies on that value to
			// resync on return.
			if(app.tradeAccount.showDetailPage)
			{
				Intent intent = new Intent(this, XianHuoDetailActivity.class);
				intent.putExtra("page", 2);
				startActivity(intent);				
			}
			else
			{
				tabHost.setCurrentTabByTag("order");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		app.isPaused = true;
		// Re-checks the button for the recorded tab. Calling setChecked on a button that is
		// already checked does not fire onCheckedChanged, which is why case 4 switches to the
		// order tab directly in that case.
		switch (currentTab)
		{
		case 0:
			RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_a);
			radioButton.setChecked(true);
			break;
			
		case 1:
			radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_b);
			radioButton.setChecked(true);
			break;
			
		case 2:
			radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_c);
			radioButton.setChecked(true);
			break;
			
		case 3:
			radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_d);
			radioButton.setChecked(true);
			break;
			
		case 4:
			radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_e);
			if(!radioButton.isChecked())
			{
				radioButton.setChecked(true);
			}
			else
			{
				tabHost.setCurrentTabByTag("order");
			}
			break;
			
		default:
			break;
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume()
	{
		final boolean screenLockAllowed = AppSettings.getInstance().isAutoLockEnabled();
		if(screenLockAllowed)
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		app.isPaused = true;
		ValueFormatter.enabled = true;
		// Returning while currentTab is 4 and showDetailPage is set means the order button
		// launched the detail screen. The selection is then reset to home or watchlist from the
		// settings.
		if(currentTab == 4)
		{
			if(app.tradeAccount.showDetailPage)
			{
				syncTabWithSettings();
			}
		}
		super.onResume();
	}
	
	/**
	 * "Open the watchlist on start" off selects the home tab (0), on selects the watchlist tab (1).
	 */
	private void syncTabWithSettings()
	{
		startOnWatchlist = AppSettings.getInstance().isWatchlistOnStart();
		if(!startOnWatchlist)
		{
			// currentTab is set before setChecked, so the setCurrentTab call from onCheckedChanged
			// finds the same value and returns early.
			currentTab = 0;
			RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_a);
			radioButton.setChecked(true);	
		}
		else if(startOnWatchlist)
		{
			currentTab = 1;
			RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.tab_rb_b);
			radioButton.setChecked(true);	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and handed to ActivityStack to confirm exit, so this
			// activity never finishes from Back through the default handling.
			ActivityStack.getInstance().confirmExit(true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Hands an update prompt to the home or watchlist tab when one of them is on screen; its handler
	 * shows the dialog (what=100, arg1=204, the text).
	 */
	public final void showUpdate(String text)
	{
		Activity activity = getCurrentActivity();
		Handler handler = null;
		if (activity instanceof HomeActivity)
		{
			handler = ((HomeActivity) activity).handler;
		}
		else if (activity instanceof MyStockActivity)
		{
			handler = ((MyStockActivity) activity).handler;
		}
		// If any other tab is on screen, handler stays null and the text is dropped.
		if (handler != null)
		{
			handler.obtainMessage(100, 204, 0, text).sendToTarget();
		}
	}

	public final void setCurrentTab(int tabId)
	{
		// Only records the index. Switching the visible tab is left to the caller through the
		// TabHost.
		if (currentTab == tabId)
			return;
		currentTab = tabId;
	}
}
