package com.galrero.mhdxh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.DataPacket;
import com.galrero.mhdxh.data.MarketDataEntry;
import com.galrero.mhdxh.data.PacketParser;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.FileDownloader;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.mhdxh.service.UnderService;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.XHRegisterActivity;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.FileStorage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The launcher. After a short delay (what=10 from a timer) it logs in to the quote server and loads
 * the market list, every market's code table and the configuration blocks (SplashHandler), then
 * opens the main tabs. Request slots: 0 login, 1 market list (181), 2 code table of the market at
 * marketIndex (183/15, one after the other), 3 default block (183/15 market 0), 4 1000.ini and
 * 5 CustomColumn.ini (182); pendingIds holds the code-table requests sent all at once.
 */
public class SplashActivity extends BaseActivity {
    private static final long INIT_DELAY = 1000;
    private static final String MARKET_FILE = "pb_marketinfo_xh.cfg";

    final int[] requestIds = new int[6];
    int marketIndex;
    List pendingIds = new ArrayList();
    private final Handler handler = new SplashHandler(this);
    private final SplashServiceConnection serviceConnection = new SplashServiceConnection(this);
    private Timer initTimer;
    private AlertDialog errorDialog;
    private ArrayList defaultBlock = new ArrayList();
    private int tablesLoaded;
    private boolean pushConnected;
    private boolean mainStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        Arrays.fill(requestIds, -1);
        app.setServerHandler(handler);
        // The watchdog (and its home-key receiver) lives as long as the app.
        getApplicationContext().bindService(new Intent(this, UnderService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        initTimer = new Timer(true);
        initTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(10);
            }
        }, INIT_DELAY);
    }

    /** The splash delay is over. */
    void onInitTimeout() {
        initTimer.cancel();
    }

    /** Shows a failure with the choice to start over or to quit. */
    void showError(String text) {
        if (isFinishing() || (errorDialog != null && errorDialog.isShowing())) {
            return;
        }
        errorDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setCancelable(false)
                .setPositiveButton("重试", new RetryDialogListener(this))
                .setNegativeButton("退出", new ExitDialogListener(this)).create();
        errorDialog.show();
    }

    /** Starts the sequence over with the login on the quote connection. */
    void requestMarket() {
        Arrays.fill(requestIds, -1);
        marketIndex = 0;
        tablesLoaded = 0;
        pendingIds.clear();
        app.setServerHandler(handler);
        requestIds[0] = PacketBuilder.sendLogin(app.serverClient, app.versionCode, app.loginName, app.loginPwd, 0,
                app.jgId, false);
    }

    /** Starts the file check; its update notice goes to the app's handler. */
    void initDownload() {
        app.refresher = new FileDownloader(app, app.uiHandler, 100, "发现新版本，是否下载更新？版本：");
        app.refresher.start();
    }

    /** Asks for the market list; saveMarketList stores the reply. */
    void requestMarketInfo() {
        requestIds[1] = PacketBuilder.sendQuoteRange(app.serverClient, 0, 100);
    }

    /**
     * With the market list of an earlier run all code tables are asked for at once; otherwise the
     * market list reply starts them one by one.
     */
    void requestCodeTables() {
        if (!app.marketInfoCache.loaded) {
            return;
        }
        readMarketList();
        for (int i = 0; i < app.marketCount; i++) {
            pendingIds.add(PacketBuilder.sendCodeRequest(app.serverClient, 0, 0, (short) app.marketIndexes[i],
                    (short) 0, (short) 0, (short) 0));
        }
    }

    void downloadCodeTable(int market, int index) {
        marketIndex = index;
        requestIds[2] = PacketBuilder.sendCodeRequest(app.serverClient, 0, 0, (short) market, (short) 0, (short) 0,
                (short) 0);
    }

    /**
     * Connects and logs in the push connection (app.pushClient) on the server that answered, once,
     * and asks for the default block.
     */
    void sendPushConfigRequest() {
        if (!pushConnected) {
            pushConnected = true;
            app.connectDefaultServer();
            PacketBuilder.sendLogin(app.pushClient, app.versionCode, app.loginName, app.loginPwd, 0, app.jgId, false);
        }
        requestIds[3] = PacketBuilder.sendCodeRequest(app.serverClient, 0, 0, (short) 0, (short) 0, (short) 0,
                (short) 0);
    }

    void requestCustomizationSettings() {
        sendPushConfigRequest();
        requestCustomizeConfigData();
        requestSelfHelpSecurityData();
    }

    /** The home columns: the reply is the text of 1000.ini. */
    void requestCustomizeConfigData() {
        requestIds[4] = PacketBuilder.sendStockRequest(app.serverClient, "1000.ini", 0, 0, 0);
    }

    /** The watchlist columns: the reply is the text of CustomColumn.ini. */
    void requestSelfHelpSecurityData() {
        requestIds[5] = PacketBuilder.sendStockRequest(app.serverClient, "CustomColumn.ini", 0, 0, 0);
    }

    /**
     * Stores one market's code table. Reply body of 183/15: int32 packet length, then a PacketParser
     * packet (msgType 15) with one table holding a row per contract: 10 code (text), 12 name (text),
     * 13 group code (text), 14 price decimals (int), 15 price rate (int, prices are ints in units of
     * 1/rate; 0 = 10000), 16 price tick (int), 17 trade unit (int, lots per volume unit). False when
     * the body cannot be read, so the market is asked for again.
     */
    boolean saveCodeTable(byte[] data, int size, int market) {
        DataPacket packet = readPacket(data, size);
        if (packet == null) {
            return false;
        }
        MarketDataEntry entry = new MarketDataEntry();
        entry.marketId = (short) market;
        for (int i = 0; i < packet.getCount(0); i++) {
            StockEntry stock = new StockEntry();
            stock.marketId = (short) market;
            stock.code = packet.getField(10, i).getString();
            stock.name = packet.getField(12, i).getString();
            stock.groupCode = packet.getField(13, i).getString();
            stock.priceDecimal = packet.getField(14, i).getInt();
            stock.priceRate = packet.getField(15, i).getInt();
            stock.tickSize = packet.getField(16, i).getInt();
            stock.tradeUnit = packet.getField(17, i).getInt();
            entry.stockList.add(stock);
        }
        for (int i = 0; i < app.marketCount; i++) {
            if (app.marketIndexes[i] == market) {
                app.marketDataArray[i] = entry;
            }
        }
        tablesLoaded++;
        startMainIfReady();
        return true;
    }

    /** The body of a 183/15 reply, or null when it is cut short. */
    private static DataPacket readPacket(byte[] data, int size) {
        if (size < 4) {
            return null;
        }
        int length = ByteUtils.readInt(data, 0);
        DataPacket packet = new DataPacket();
        if (length <= 0 || length > size - 4 || PacketParser.parse(data, 4, length, packet) != length) {
            return null;
        }
        return packet;
    }

    /**
     * Stores the market list. Reply body of 181: UTF-8 text, one market per line (lines end in
     * "\r\n"): market id, a comma, then its trading sessions as HHMM-HHMM joined by '|', e.g.
     * "1001,0900-1130|1330-1500". It is kept as pb_marketinfo_xh.cfg for the next runs of this
     * version; then the code tables are asked for one by one.
     */
    void saveMarketList(byte[] data, int size) {
        new FileStorage(this).writeBytes(MARKET_FILE, data, size);
        app.marketInfoCache.load();
        getSharedPreferences("mhdcx", Context.MODE_PRIVATE).edit()
                .putString(app.getPackageInfo().versionName, "true").commit();
        readMarketList();
        if (app.marketCount > 0) {
            downloadCodeTable(app.marketIndexes[0], 0);
        }
    }

    /** Fills marketCount, marketIndexes and empty code tables from the stored market list. */
    private void readMarketList() {
        FileStorage storage = new FileStorage(this);
        byte[] bytes = new byte[Math.max(storage.getFileSize(MARKET_FILE), 0)];
        int size = storage.readFile(MARKET_FILE, bytes);
        String[] lines = new String(bytes, 0, Math.max(size, 0), StandardCharsets.UTF_8).split("\r?\n");
        int count = 0;
        for (int i = 0; i < lines.length && count < 100; i++) {
            int market = DataUtils.parseIntSafe(lines[i].split(",")[0].trim());
            if (market > 0) {
                app.marketIndexes[count] = market;
                app.marketDataArray[count] = new MarketDataEntry();
                app.marketDataArray[count].marketId = (short) market;
                count++;
            }
        }
        app.marketCount = count;
    }

    /**
     * Stores the default block: the contracts a new watchlist starts with. Reply body as for a code
     * table (rows with 10 code, 11 market (int), 12 name).
     */
    void saveDefaultBlock(byte[] data, int size) {
        DataPacket packet = readPacket(data, size);
        defaultBlock.clear();
        for (int i = 0; packet != null && i < packet.getCount(0); i++) {
            defaultBlock.add(new ContractKey(packet.getField(11, i).asShort(), packet.getField(10, i).getString(),
                    (short) 0, packet.getField(12, i).getString()));
        }
    }

    /** A watchlist that was never saved starts with the default block. */
    void initDefaultWatchlist() {
        if (app.stockFromDefault && app.getMyStocks().isEmpty() && !defaultBlock.isEmpty()) {
            app.replaceMyStocks(defaultBlock);
            app.stockFromDefault = false;
        }
    }

    /** Writes a configuration reply (the file's text) to the private file IniFile reads. */
    void saveCustomizationSettings(byte[] data, int size, String fileName) {
        new FileStorage(this).writeBytes(fileName, data, size);
        startMainIfReady();
    }

    /** The main tabs open once every code table and 1000.ini are in. */
    private void startMainIfReady() {
        if (!mainStarted && app.isStarted && app.marketCount > 0 && tablesLoaded >= app.marketCount) {
            mainStarted = true;
            // main.cfg [hq] needregister: the user registers once before the main tabs open.
            boolean register = app.needRegister
                    && !AppSettings.getInstance().getPreferences().getBoolean("registered", false);
            startActivity(new Intent(this, register ? XHRegisterActivity.class : MainTabActivity.class));
            finish();
        }
    }
}
