/*
 * Tests the trade login screen against the StandIns servers, started once for the class, with the
 * app run through its splash before each test. A helper rewrites trade_addr.ini in the app's
 * private files to set the brokers and addresses the screen offers. Each test then types
 * credentials through TradeSession.login. It checks either the intent to the trade page and the
 * account state, or the dialog shown for a wrong captcha, unknown broker, refused connection,
 * wrong password or silent server.
 */
package com.galrero.mhdxh.ui.main_activity;

import static com.galrero.mhdxh.ui.main_activity.TradeSession.captcha;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.confirmDialog;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.dialogMessage;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.keyvalue.trade.CashField;
import com.galrero.mhdxh.ui.trade_activity.TradeQSListActivity;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XHTradeLoginActivityTest {
    private MyApp app;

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
        app = TradeSession.startApp();
    }

    /** Replaces the broker list of trade_addr.ini; each broker is {name, "host:port"}. */
    private void brokers(String[]... list) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            b.append("[券商").append(i + 1).append("]\r\n券商名称=").append(list[i][0]).append("\r\n券商id=").append(i + 1)
                    .append("\r\n帐号类型=资金账号\r\nip=").append(list[i][1]).append("\r\n");
        }
        try (FileOutputStream out = app.openFileOutput("trade_addr.ini", 0)) {
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Builds and sets up a new login screen on each call; tests write the broker file before
     * calling it.
     */
    private XHTradeLoginActivity open() {
        return Robolectric.buildActivity(XHTradeLoginActivity.class).setup().get();
    }

    @Test
    public void pickedBrokerLogsInWithKeyboardPasswordAndOpensTheTradePage() throws Exception {
        // Two brokers: the first at port 1, the second at 17002, which the picker's row 1 chooses.
        brokers(new String[] {"停用券商", "127.0.0.1:1"}, new String[] {"模拟券商", "127.0.0.1:17002"});
        XHTradeLoginActivity screen = open();

        screen.findViewById(R.id.trade_activity_linearlayout1).performClick();
        // Tapping the broker row starts the picker; its result is handed back with receiveResult,
        // so the login screen gets the picked broker as the app would.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TradeQSListActivity.class.getName(), pick.getComponent().getClassName());
        TradeQSListActivity picker = Robolectric.buildActivity(TradeQSListActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.trade_qs_listview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // The picker finishes with result code 1 after a row is clicked.
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, 1, shadowOf(picker).getResultIntent());

        login(screen, "100001", "123456", captcha());
        // The six digits typed on the in-app keyboard show as six asterisks.
        assertEquals("******", screen.passwordInput.getText().toString());
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        assertEquals(XianHuoDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The trade page is opened with extra page set to 2.
        assertEquals(2, next[0].getIntExtra("page", 0));
        assertTrue(app.tradeAccount.loggedIn);
        // The picked broker's address becomes the first trade server.
        assertEquals("127.0.0.1:17002", app.tradeServers[0]);
        assertEquals("可用资金", ((CashField) app.tradeAccount.cashFields.get(0)).title);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        XHTradeLoginActivity screen = open();
        login(screen, "100001", "654321", captcha());
        assertEquals("资金账号或密码错误", dialogMessage(10000));
        assertFalse(app.tradeAccount.loggedIn);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongCaptchaShowsItsDialogAndStartsNoLogin() throws Exception {
        // Clearing the servers first means a count of 0 afterwards shows no login was started.
        app.clearTradeServers();
        XHTradeLoginActivity screen = open();
        // An extra "0" makes the code wrong; after the dialog the code field is emptied and no
        // progress dialog exists.
        login(screen, "100001", "123456", captcha() + "0");
        assertEquals("验证码不正确！", dialogMessage(1000));
        confirmDialog();
        assertEquals("", screen.codeInput.getText().toString());
        assertEquals(0, app.tradeServerCount);
        assertNull(screen.progressDialog);
    }

    @Test
    public void unknownBrokerAndRefusedConnectionShowTheirDialogs() throws Exception {
        brokers();
        XHTradeLoginActivity screen = open();
        // Only the captcha is filled in before login is tapped; with the broker file emptied the
        // screen answers 站点不存在！.
        screen.codeInput.setText(captcha());
        screen.findViewById(R.id.btn_login_trade_activity).performClick();
        assertEquals("站点不存在！", dialogMessage(1000));
        confirmDialog();

        // Nothing is expected to answer at port 1, so the connection is refused and the login
        // fails without opening any screen.
        brokers(new String[] {"停用券商", "127.0.0.1:1"});
        screen = open();
        login(screen, "100001", "123456", captcha());
        assertEquals("连接交易服务器失败，请重新登录！", dialogMessage(10000));
        confirmDialog();
        assertFalse(app.tradeAccount.loggedIn);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void silentServerShowsTheTimeoutDialog() throws Exception {
        // Port 0 picks a free port; the thread accepts one connection and reads and discards
        // everything without ever replying, so the login has to time out, hence the 40 s wait.
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                // Closing the server socket when the test ends makes accept or the read throw,
                // which is swallowed here.
                try (Socket s = silent.accept()) {
                    s.getInputStream().transferTo(OutputStream.nullOutputStream());
                } catch (Exception e) {
                    // closed at the end of the test
                }
            }).start();
            brokers(new String[] {"无应答券商", "127.0.0.1:" + silent.getLocalPort()});
            login(open(), "100001", "123456", captcha());
            assertEquals("网络请求超时，请重新登录！", dialogMessage(40000));
            confirmDialog();
            assertFalse(app.tradeAccount.loggedIn);
        }
    }
}
