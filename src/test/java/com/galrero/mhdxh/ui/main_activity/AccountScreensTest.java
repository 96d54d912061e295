/*
 * Walks the trade account screens against the StandIns servers, each test starting from
 * TradeSession.startApp(): the bill check opened from the trade menu, bank transfers in and out
 * with balance and record queries, the trade settings with their pick screens, and the
 * registration form posting to an HTTPS WebServer. Results are read from adapters, message dialogs
 * and AppSettings, and dialogs are answered through TradeSession's confirmDialog() or message()
 * here.
 */
package com.galrero.mhdxh.ui.main_activity;

import static com.galrero.mhdxh.ui.main_activity.TradeSession.confirmDialog;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.dialogMessage;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.menu;
import static com.galrero.stub.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.activity.FastAutoOrderCancelTime;
import com.galrero.mhdxh.ui.activity.FastTradePrice;
import com.galrero.stub.StandIns;
import com.galrero.stub.WebServer;
import com.huatongby.mhdxh.R;

import java.io.File;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The transfers of these tests leave the stand-in account's funds as they were. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void startApp() throws Exception {
        TradeSession.startApp();
    }

    /** The text of a row the list's adapter makes. */
    private static String cell(ListView list, int position, int id) {
        // Asks the adapter for a fresh row with no view to reuse, so the text comes from the
        // adapter's data without the list being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Waits for the screen's message box, closes it and returns its message. */
    private static String message() throws Exception {
        final AlertDialog[] shown = new AlertDialog[1];
        // Only a dialog that is still showing counts, so one already closed by an earlier call is
        // not read twice.
        assertTrue(await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0].isShowing(), 10000));
        shown[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(shown[0]).getMessage().toString();
    }

    @Test
    public void billCheckFromTheTradeMenuListsTheFundsOfTheAccount() throws Exception {
        // menu() yields the intent that the trade page's menu entry starts, which then builds the
        // screen.
        Intent intent = menu(TradeSession.tradePage(), R.id.tv_zhangdanchaxun, XHBillCheckActivity.class);
        XHBillCheckActivity bill = Robolectric.buildActivity(XHBillCheckActivity.class, intent).setup().get();
        ListView list = (ListView) bill.findViewById(R.id.xianjinmingxilist);
        // The price cell reads "--" until the data arrives, so the wait ends once it changes.
        assertTrue(await(() -> !"--".equals(cell(list, 0, R.id.price)), 10000));
        assertEquals("可用资金", cell(list, 0, R.id.name));
        assertEquals("1000000.00", cell(list, 0, R.id.price));
        assertEquals("冻结资金", cell(list, 1, R.id.name));
        assertEquals("0.00", cell(list, 1, R.id.price));
    }

    @Test
    public void bankTransferInAndOutThenBankBalanceAndRecords() throws Exception {
        Intent intent = menu(TradeSession.tradePage(), R.id.tv_churujin, XHBankInOutMoneyActivity.class);
        // The transfer-in page has loaded once the account number appears in its account text.
        XHBankInOutMoneyActivity bank = Robolectric.buildActivity(XHBankInOutMoneyActivity.class, intent).setup().get();
        assertTrue(await(() -> bank.transferInPage.accountText.getText().toString().equals("6222000011112222"), 10000));
        assertEquals("工商银行", bank.transferInPage.getBankName());

        bank.transferInPage.bankPasswordEdit.setText("666666");
        bank.transferInPage.submitButton.performClick();
        // With a password but no amount the screen answers with the amount prompt.
        assertEquals("请输入转账金额", message());
        bank.transferInPage.amountEdit.setText("100");
        bank.transferInPage.submitButton.performClick();
        assertEquals("转账成功", message());

        bank.findViewById(R.id.bank_tab_out).performClick();
        // The out page shows 1000100.00: the 1000000.00 listed by the bill check plus the 100 just
        // moved in; moving it out again restores the funds.
        assertTrue(await(() -> bank.transferOutPage.fundsText.getText().toString().equals("1000100.00"), 10000));
        bank.transferOutPage.amountEdit.setText("100");
        bank.transferOutPage.fundPasswordEdit.setText("888888");
        bank.transferOutPage.submitButton.performClick();
        assertEquals("转账成功", message());

        bank.findViewById(R.id.bank_tab_balance).performClick();
        bank.balanceQueryPage.bankPasswordEdit.setText("666666");
        bank.balanceQueryPage.submitButton.performClick();
        assertEquals("银行余额：500000.00", message());

        bank.findViewById(R.id.bank_tab_records).performClick();
        ListView records = bank.recordQueryPage.recordList;
        assertTrue(await(() -> records.getAdapter().getCount() == 2, 10000));
        // TradeSession.row returns the position of the record whose fields under those numbers
        // hold those texts; the transfer in sits at 0 and the transfer out at 1.
        assertEquals(0, TradeSession.row(records, 216, "工商银行", 220, "100", 207, "银行转期货"));
        assertEquals(1, TradeSession.row(records, 216, "工商银行", 220, "100", 207, "期货转银行"));
    }

    @Test
    public void tradeSettingsKeepSkipConfirmQuickOrderPriceCancelTimeAndVolume() throws Exception {
        Intent intent = menu(TradeSession.tradePage(), R.id.tv_jiaoyishezhi, XHTradeSettingActivity.class);
        // The controller is kept so the settings screen can be paused and resumed around the
        // picks.
        ActivityController<XHTradeSettingActivity> controller = Robolectric.buildActivity(XHTradeSettingActivity.class, intent).setup();
        XHTradeSettingActivity settings = controller.get();

        // Turning on skip-confirm first shows a warning that must be confirmed before the setting
        // is stored.
        settings.xdwxqrSwitch.performClick();
        assertEquals("打开此功能后，下单时将没有确认提示，请谨慎使用", dialogMessage(1000));
        confirmDialog();
        assertTrue(AppSettings.getInstance().isSkipConfirm());

        settings.findViewById(R.id.llayout_xh_trade_set_kjfsmrwtjg).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        FastTradePrice price = Robolectric.buildActivity(FastTradePrice.class, pick).setup().get();
        ((GridView) price.findViewById(R.id.fasttradeprice_gv)).performItemClick(null, 2, 2);
        // The settings screen is paused while the pick screens are in front and gets their results
        // while paused, as when returning from another activity; the labels are checked after
        // resume.
        controller.pause();
        shadowOf(settings).receiveResult(pick, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());

        settings.findViewById(R.id.llayout_xh_trade_set_kjfszdcdsj).performClick();
        pick = shadowOf(settings).getNextStartedActivity();
        FastAutoOrderCancelTime time = Robolectric.buildActivity(FastAutoOrderCancelTime.class, pick).setup().get();
        ((GridView) time.findViewById(R.id.setonlinetime_gv)).performItemClick(null, 2, 2);
        shadowOf(settings).receiveResult(pick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        controller.resume();
        assertEquals("市价", ((TextView) settings.findViewById(R.id.tv_xh_trade_set_kjfsmrwtjg)).getText().toString());
        assertEquals("30秒", ((TextView) settings.findViewById(R.id.tv_xh_trade_set_kjfszdcdsj)).getText().toString());
        assertEquals(9, AppSettings.getInstance().getQuickOrderPriceType());
        assertEquals(30, AppSettings.getInstance().getQuickOrderCancelTime());

        settings.findViewById(R.id.llayout_xh_trade_set_jyslmrjl).performClick();
        assertEquals("请输入默认交易加量数", dialogMessage(1000));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_input)).setText("5");
        confirmDialog();
        assertEquals("5", settings.jyslText.getText().toString());
        assertEquals(5, AppSettings.getInstance().getDefaultQuantity());
    }

    @Test
    public void registrationIsRefusedWithAnEmptyFieldThenRecordedByTheRegistry() throws Exception {
        WebServer registry = new WebServer(new File("stubs/server/news.txt"), new File("stubs/server/files"));
        // The registry serves HTTPS with the key store under target, so the form's request to it
        // is recorded in registrations.
        registry.startHttps(443, new File("target/registry.p12"), "changeit".toCharArray());
        try {
            XHRegisterActivity form = Robolectric.buildActivity(XHRegisterActivity.class).setup().get();
            ((TextView) form.findViewById(R.id.edit_xingming)).setText("张三");
            ((TextView) form.findViewById(R.id.edit_shoujihao)).setText("13800000000");
            ((TextView) form.findViewById(R.id.edit_youxiang)).setText("zs@example.com");
            View register = form.findViewById(R.id.btn_register);
            // The company field is still empty, so the form refuses with a dialog instead of
            // posting.
            register.performClick();
            assertEquals("输入信息不能为空，请重新输入！", dialogMessage(1000));
            confirmDialog();

            ((TextView) form.findViewById(R.id.edit_gongsi)).setText("某公司");
            register.performClick();
            final Intent[] next = new Intent[1];
            assertTrue(await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null, 10000));
            assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(form.isFinishing());
            assertTrue(AppSettings.getInstance().getPreferences().getBoolean("registered", false));
            // Exactly one post reached the registry, carrying the four typed fields.
            assertEquals(1, registry.registrations.size());
            Map<String, String> sent = registry.registrations.get(0);
            assertEquals("张三", sent.get("username"));
            assertEquals("13800000000", sent.get("mobile"));
            assertEquals("zs@example.com", sent.get("email"));
            assertEquals("某公司", sent.get("companyName"));
        } finally {
            // Stopped in finally so its port is released even when an assertion fails.
            registry.stop();
        }
    }
}
