package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.market.tools.CaptchaGenerator;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.ui.activity.SplashActivity;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support: starts the app as the launcher does and logs in to the stand-in trade server. */
public final class TradeSession {
    private static final int[] DIGITS = {R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2, R.id.btn_digit_3,
            R.id.btn_digit_4, R.id.btn_digit_5, R.id.btn_digit_6, R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9};

    private TradeSession() {
    }

    /** Runs the splash screen until it opens the main tabs, so the code tables are loaded. */
    public static MyApp startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandIns.await(() -> shadowOf(splash).getNextStartedActivity() != null, 20000));
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Types the account, the password on the in-app digit keyboard and the code, then taps login. */
    static void login(XHTradeLoginActivity screen, String account, String password, String code) {
        ((TextView) screen.findViewById(R.id.trade_activity_business_trade_account)).setText(account);
        long now = SystemClock.uptimeMillis();
        screen.passwordInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        View keys = screen.digitKeyboard.getContentView();
        for (char c : password.toCharArray()) {
            keys.findViewById(DIGITS[c - '0']).performClick();
        }
        screen.codeInput.setText(code);
        screen.findViewById(R.id.btn_login_trade_activity).performClick();
    }

    /** The code of the captcha the login screen drew last. */
    static String captcha() {
        return CaptchaGenerator.getInstance().getCode();
    }

    /** Logs in to the stand-in's account and returns the intent that opens the trade page. */
    public static Intent login() throws Exception {
        XHTradeLoginActivity screen = Robolectric.buildActivity(XHTradeLoginActivity.class).setup().get();
        login(screen, "100001", "123456", captcha());
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        assertEquals(XianHuoDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The message of the app's dialog on screen, after waiting for it to come up. */
    public static String dialogMessage(long timeoutMillis) throws Exception {
        final Dialog[] shown = new Dialog[1];
        assertTrue(StandIns.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.alert_msg) != null, timeoutMillis));
        return ((TextView) shown[0].findViewById(R.id.alert_msg)).getText().toString();
    }

    /** Taps the positive button of the app's dialog on screen. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
    }

    /** Logs in and opens the trade page of the quote detail screen, once the contract table is in. */
    public static XianHuoDetailActivity tradePage() throws Exception {
        XianHuoDetailActivity detail = Robolectric.buildActivity(XianHuoDetailActivity.class, login()).setup().get();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertTrue(StandIns.await(() -> app.tradeAccount.codeTable.count > 0, 10000));
        return detail;
    }

    /** Opens the trade page's menu, taps the item and returns the intent that starts the screen. */
    public static Intent menu(XianHuoDetailActivity detail, int itemId, Class<?> screen) {
        detail.tradeNavButton.performClick();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View item = windows.getRootView(name).findViewById(itemId);
            if (item != null && item.isShown()) {
                item.performClick();
            }
        }
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The first row of the list whose record has the fields {id, value, id, value, ...}, or -1. */
    public static int row(ListView list, Object... fields) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FieldSet record = (FieldSet) list.getAdapter().getItem(i);
            boolean all = true;
            for (int k = 0; k < fields.length; k += 2) {
                all &= record.getString((Integer) fields[k]).equals(fields[k + 1]);
            }
            if (all) {
                return i;
            }
        }
        return -1;
    }
}
