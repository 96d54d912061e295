package com.galrero.mhdxh.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrero.mhdxh.app.MyApp;

/**
 * The stored settings of the app, kept in one SharedPreferences file. The settings screens write
 * most keys themselves through getPreferences(); the getters here give each key its default.
 */
public final class AppSettings {

	private static AppSettings instance;

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public SharedPreferences getPreferences() {
		return MyApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * The version code last stored by MyApp.onCreate, or "" before the first start.
	 */
	public String getStoredVersion() {
		return getPreferences().getString("stored_version", "");
	}

	public void setStoredVersion(String version) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("stored_version", version);
		editor.commit();
	}

	public void finishRegistration() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("registered", true);
		editor.commit();
	}

	// Indicator parameters, comma-separated. KLineView needs exactly 5 MA periods and 3, 3, 2, 1
	// and 3 values for MACD, KDJ, RSI, WR and BIAS.
	public String getMaParams() {
		return getPreferences().getString("set_ma", "5,10,20,60,120");
	}

	public String getMacdParams() {
		return getPreferences().getString("set_macd", "12,26,9");
	}

	public String getKdjParams() {
		return getPreferences().getString("set_kdj", "9,3,3");
	}

	public String getRsiParams() {
		return getPreferences().getString("set_rsj", "6,12");
	}

	public String getWrParams() {
		return getPreferences().getString("set_wr", "10");
	}

	public String getBiasParams() {
		return getPreferences().getString("set_bias", "6,12,24");
	}

	/**
	 * "Allow the screen to sleep" (set_yxpmzdjrxm). When false the screens keep the screen on.
	 */
	public boolean isAutoLockEnabled() {
		return getPreferences().getBoolean("set_yxpmzdjrxm", true);
	}

	/**
	 * "Open the watchlist tab on start" (set_qdsfmrjrzx).
	 */
	public boolean isWatchlistOnStart() {
		return getPreferences().getBoolean("set_qdsfmrjrzx", false);
	}

	public boolean isSkipConfirm() {
		return getPreferences().getBoolean("trade_xdwxqr", false);
	}

	public void setSkipOrderConfirm(boolean skip) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("trade_xdwxqr", skip);
		editor.commit();
	}

	public int getDefaultQuantity() {
		return getPreferences().getInt("trade_jysl_mrjl", 1);
	}

	public void setDefaultVolume(int volume) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("trade_jysl_mrjl", volume);
		editor.commit();
	}

	/**
	 * Price type of quick orders and quick reverse: 0 opposite price, 1 last price, 9 market price.
	 */
	public int getQuickOrderPriceType() {
		return getPreferences().getInt("trade_kjfs_price_type", 0);
	}

	/**
	 * Seconds after which a quick-reverse close order still working is cancelled (10, 20 or 30).
	 */
	public int getQuickOrderCancelTime() {
		return getPreferences().getInt("trade_kjfs_auto_cd_time", 10);
	}

	public int getLoginOption() {
		return getPreferences().getInt("trade_login_option", 0);
	}

	public boolean isSecureKeyboardEnabled() {
		return getPreferences().getBoolean("trade_secure_keyboard", true);
	}
}
