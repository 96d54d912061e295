/*
 * Leaves the detail screen for MainTabActivity. It tears down trade state, dismisses open popups
 * and dialogs, and selects tab 4 when a main tab activity exists.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.data.ContractKey;

final class XianHuoDetailExitClickListener implements View.OnClickListener {
	final XianHuoDetailActivity activity;

	XianHuoDetailExitClickListener(XianHuoDetailActivity xianhuodetailactivity) {
		super();
		activity = xianhuodetailactivity;
	}

	public final void onClick(View view) {
		// The trade handler is cleared on both the app and the connection before the connection
		// closes. The account is then marked logged out and reset.
		activity.app.setTradeHandler((Handler) null);
		activity.app.tradeConnection.setHandler(null);
		activity.app.tradeConnection.close();
		activity.app.tradeAccount.loggedIn = false;
		activity.app.setCurrentStock((ContractKey) null);
		activity.app.tradeAccount.reset();
		if (activity.tradeFragment != null) {
			if (activity.tradeFragment.keyboardPopup != null) {
				activity.tradeFragment.keyboardPopup.dismiss();
			}
			if (activity.tradeFragment.confirmDialog != null) {
				activity.tradeFragment.confirmDialog.dismiss();
			}
			if (activity.tradeFragment.priceKeypad != null) {
				activity.tradeFragment.priceKeypad.dismiss();
			}
		}
		if (activity.chengjiaoPopup != null) {
			activity.chengjiaoPopup.dismiss();
		}
		if (activity.alertDialog != null) {
			activity.alertDialog.dismiss();
		}
		Intent intent = new Intent();
		ActivityStack.getInstance();
		MainTabActivity mainactivity = ActivityStack.getMainTabActivity();
		// With no main tab activity on the stack, MainTabActivity still starts, just without a tab
		// chosen here.
		if (mainactivity != null) {
			mainactivity.setCurrentTab(4);
		}
		intent.setClass(activity, MainTabActivity.class);
		activity.startActivity(intent);
	}
}
