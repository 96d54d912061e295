/*
 * Drives the trade fragment of the quote detail screen with Robolectric against the StandIns
 * servers, which start once before the class and stop after it. Before each test, TradeSession
 * starts the app, logs in and opens the trade page, and the detail activity and its trade fragment
 * are kept in fields. Each test picks a contract from the dropdown and types price and quantity by
 * touching a field and clicking keys on its popup keypad. It then presses the buy-open button,
 * answers the app's dialog and polls with await until fills, cancellations or positions show in
 * the fragment's lists.
 */
package com.galrero.mhdxh.ui.main_activity;

import static com.galrero.mhdxh.ui.main_activity.TradeSession.confirmDialog;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.dialogMessage;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.row;
import static com.galrero.stub.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each test trades its own contract, so the stand-in's positions of one test don't meet another's. */
@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {
    /**
     * Replaced before every test by openTradePage, so each test works on a freshly logged-in trade
     * page.
     */
    private XianHuoDetailActivity detail;
    private TradeFragment trade;

    /**
     * The servers are shared by every test of the class; only the contracts differ between tests.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void openTradePage() throws Exception {
        // startApp runs the splash screen until it starts the next screen, so the code tables are
        // in before tradePage logs in and waits for the account's code table to fill.
        TradeSession.startApp();
        detail = TradeSession.tradePage();
        trade = detail.tradeFragment;
    }

    /** Picks a contract from the dropdown and waits for its quote. */
    private void pick(String code) throws Exception {
        // Clicking the option text shows the dropdown popup, whose device_list is read from the
        // popup's content view.
        trade.optionText.performClick();
        ListView list = (ListView) trade.optionPopup.getContentView().findViewById(R.id.device_list);
        // The loop counts the list's adapter rows but reads codes from contractList at the same
        // index, so both must be in the same order. Every matching row is clicked; if none
        // matches, nothing is clicked and the await below fails after 10 s.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ContractKey) trade.contractList.get(i)).code.equals(code)) {
                list.performItemClick(null, i, i);
            }
        }
        // The quote must have data and carry the picked code, so a quote still showing an earlier
        // contract does not pass.
        assertTrue(await(() -> trade.selectedContract != null && trade.selectedContract.quote.hasData
                && code.equals(trade.selectedContract.quote.code), 10000));
    }

    /**
     * Only an ACTION_UP at (1, 1) is sent, with down time and event time both now; the tests rely
     * on it bringing up the field's keypad popup, which keys then clicks in.
     */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Keys are clicked in the given order, so a digit sequence types left to right; an id missing
     * from the popup's content view throws a NullPointerException.
     */
    private static void keys(PopupWindow keypad, int... ids) {
        for (int id : ids) {
            keypad.getContentView().findViewById(id).performClick();
        }
    }

    /**
     * The two deletes clear a field of up to two characters before the single key, so the quantity
     * becomes that one digit; a longer existing value would keep its leading digits.
     */
    private void quantity(int key) {
        touch(trade.quantityEdit);
        keys(trade.keyboardPopup, R.id.btn_digit_delete, R.id.btn_digit_delete, key);
    }

    private View button(int id) {
        return trade.rootView.findViewById(id);
    }

    private ListView list(int id) {
        return (ListView) trade.rootView.findViewById(id);
    }

    /**
     * Walks the holdings cursor with moveTo and returns field 135 as an int for the first row
     * whose field 63 equals the code and field 112 the side. It returns 0 when no row matches, so
     * a missing row and an empty position read the same.
     */
    private int holding(String code, String side) {
        for (int i = 0; i < trade.holdingsList.count; i++) {
            trade.holdingsList.moveTo(i);
            if (trade.holdingsList.getString(63).equals(code) && trade.holdingsList.getString(112).equals(side)) {
                return trade.holdingsList.getInt(135);
            }
        }
        return 0;
    }

    @Test
    public void confirmedMarketBuyFillsReportsTheDealAndShowsInPositionsAndDeals() throws Exception {
        pick("AU");
        touch(trade.priceEdit);
        // With the btn_guadanjiachaoyi key the confirmation shows the price as 市价 instead of a
        // number.
        keys(trade.priceKeypad, R.id.btn_guadanjiachaoyi);
        quantity(R.id.btn_digit_2);
        // The confirmation message ends with price, direction and lots, here the 2 lots set by
        // quantity.
        button(R.id.llayout_left_jiacang).performClick();
        assertTrue(dialogMessage(1000).endsWith("市价, 买开, 2手"));
        confirmDialog();

        // After the confirm, the order goes out and the fill comes back asynchronously, so the
        // detail activity's deal report popup is polled for.
        assertTrue(await(() -> detail.chengjiaoPopup != null && detail.chengjiaoPopup.isShowing(), 10000));
        TextView report = (TextView) detail.chengjiaoPopup.getContentView().findViewById(R.id.cjhb_buysell_and_shoushu);
        assertEquals("买开2手", report.getText().toString());
        // The position arrives later than the report, so side "0" of AU is polled until it holds
        // the 2 lots.
        assertTrue(await(() -> holding("AU", "0") == 2, 10000));

        button(R.id.radiobutton_chengjiao).performClick();
        ListView deals = list(R.id.xh_trade_listview_cj);
        // row matches a list record on fields 63, 270, 118 and 113 at once.
        assertTrue(await(() -> row(deals, 63, "AU", 270, "买", 118, "开仓", 113, "2") >= 0, 10000));
    }

    @Test
    public void workingLimitOrderIsCancelledFromTheCancelableList() throws Exception {
        pick("CU");
        touch(trade.priceEdit);
        // The quantity is not touched, so the field's default gives the 1 lot the message ends
        // with.
        keys(trade.priceKeypad, R.id.btn_digit_6, R.id.btn_digit_0, R.id.btn_digit_0, R.id.btn_digit_0, R.id.btn_digit_0);
        button(R.id.llayout_left_jiacang).performClick();
        assertTrue(dialogMessage(1000).endsWith("60000, 买开, 1手"));
        confirmDialog();

        button(R.id.radiobutton_keche).performClick();
        ListView cancelable = list(R.id.xh_trade_listview_kc);
        assertTrue(await(() -> row(cancelable, 63, "CU", 129, "60000") >= 0, 10000));
        // The index is found again because the await's lambda cannot hand out the row it found.
        int i = row(cancelable, 63, "CU", 129, "60000");
        // Each click goes to a view that getView builds anew for the same row; the header is
        // clicked before the cancel button.
        cancelable.getAdapter().getView(i, null, cancelable).findViewById(R.id.lLayout_order_list_header_keche).performClick();
        cancelable.getAdapter().getView(i, null, cancelable).findViewById(R.id.xh_keche).performClick();
        assertTrue(dialogMessage(1000).endsWith("您确认撤单吗？"));
        confirmDialog();
        // The reply is shown at once; the orders are asked for again 1.5 s later.
        long sent = System.currentTimeMillis();
        assertTrue(await(() -> "撤单请求已发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The toast must come within 1500 ms of the confirm, before the delayed request for the
        // orders can have run.
        assertTrue(System.currentTimeMillis() - sent < 1500);
        // idleFor moves the main looper's clock on by 1.5 s, which runs the delayed request for
        // the orders; without it the CU row could stay in the cancelable list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(await(() -> row(cancelable, 63, "CU") < 0, 10000));

        button(R.id.radiobutton_weituo).performClick();
        ListView orders = list(R.id.xh_trade_listview_wt);
        // On the orders tab the same order must now carry 已撤单 in field 157.
        assertTrue(await(() -> row(orders, 63, "CU", 129, "60000", 157, "已撤单") >= 0, 10000));
    }

    @Test
    public void quickReverseClosesTheLongAndOpensAShortWithoutConfirmingTheFirstOrder() throws Exception {
        // With confirmation skipped, the buy goes out on the button press with no dialog; both
        // settings are written before the contract is picked.
        AppSettings.getInstance().setSkipOrderConfirm(true);
        AppSettings.getInstance().getPreferences().edit().putInt("trade_kjfs_price_type", 9).commit();
        pick("AG");
        touch(trade.priceEdit);
        keys(trade.priceKeypad, R.id.btn_guadanjiachaoyi);
        button(R.id.llayout_left_jiacang).performClick();
        // One lot, since the quantity is left at its default.
        assertTrue(await(() -> holding("AG", "0") == 1, 10000));

        ListView positions = list(R.id.xh_trade_listview_cc);
        int i = row(positions, 63, "AG");
        positions.getAdapter().getView(i, null, positions).findViewById(R.id.lLayout_order_list_header_chicang).performClick();
        positions.getAdapter().getView(i, null, positions).findViewById(R.id.xh_fanshou).performClick();
        // The reverse still opens the fragment's own two-leg confirm dialog even with order
        // confirmation skipped.
        assertTrue(await(() -> trade.confirmDialog != null, 1000));
        assertEquals("卖出平仓", trade.confirmDialog.firstDirectionText.getText().toString());
        assertEquals("卖出开仓", trade.confirmDialog.secondDirectionText.getText().toString());
        confirmDialog();
        // A second reverse before the first is through is refused.
        positions.getAdapter().getView(i, null, positions).findViewById(R.id.xh_fanshou).performClick();
        confirmDialog();
        assertEquals("之前的快捷反手还未完成，请稍后再操作！", ShadowToast.getTextOfLatestToast());
        // The long side ends at 0 and the short side "1" at 1 lot, so only one reverse went
        // through.
        assertTrue(await(() -> holding("AG", "0") == 0 && holding("AG", "1") == 1, 10000));
    }

    @Test
    public void priceOffTheTickAndMissingQuantityAreRefusedBeforeSending() throws Exception {
        pick("AU");
        touch(trade.priceEdit);
        // 345.01 is off AU's tick, so the app refuses it in a dialog before any order is built.
        keys(trade.priceKeypad, R.id.btn_digit_3, R.id.btn_digit_4, R.id.btn_digit_5, R.id.btn_digit_dian,
                R.id.btn_digit_0, R.id.btn_digit_1);
        button(R.id.llayout_left_jiacang).performClick();
        assertEquals("下单价格不符合该合约的最小变动价位", dialogMessage(1000));
        confirmDialog();

        touch(trade.quantityEdit);
        // One delete empties the quantity field, which still holds its one-character default.
        keys(trade.keyboardPopup, R.id.btn_digit_delete);
        button(R.id.llayout_left_jiacang).performClick();
        assertEquals("请输入委托数量", dialogMessage(1000));
        confirmDialog();
        // Both refusals leave entry 5 of the detail's requestIds at 0.
        assertEquals(0, detail.requestIds[5]);

        // A price on the 0.01 tick of a contract above 2000 passes to the confirmation.
        pick("XAU");
        touch(trade.priceEdit);
        // 2360.01 reaches the confirmation, the message showing the price as typed.
        keys(trade.priceKeypad, R.id.btn_digit_2, R.id.btn_digit_3, R.id.btn_digit_6, R.id.btn_digit_0,
                R.id.btn_digit_dian, R.id.btn_digit_0, R.id.btn_digit_1);
        quantity(R.id.btn_digit_1);
        button(R.id.llayout_left_jiacang).performClick();
        assertTrue(dialogMessage(1000).endsWith("2360.01, 买开, 1手"));
    }
}
