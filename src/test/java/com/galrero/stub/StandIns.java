package com.galrero.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the stand-in servers on the addresses the app's assets name, and waits on the main looper. */
public final class StandIns {
    public static QuoteServer quotes;
    public static TradeServer trade;
    public static WebServer web;

    private StandIns() {
    }

    public static void start() throws Exception {
        quotes = new QuoteServer(new File("stubs/server/quotes.txt"));
        quotes.start(17001, 200);
        trade = new TradeServer(new File("stubs/server/trade.txt"), quotes);
        trade.start(17002);
        web = new WebServer(new File("stubs/server/news.txt"), new File("stubs/server/files"));
        web.start(17003);
    }

    public static void stop() throws Exception {
        quotes.stop();
        trade.stop();
        web.stop();
    }

    /** Runs the main looper until the condition holds; false after timeoutMillis. */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
