package com.galrero.mhdxh.download;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Opens one connection to a "host:port" address for a SocketPool. With reconnect set it keeps
 * trying until it connects or is shut down.
 */
final class SocketWorker extends Thread {
    private final SocketPool pool;
    private String address;
    private int index;
    boolean reconnect;
    private volatile boolean stopped;

    SocketWorker(SocketPool pool) {
        this.pool = pool;
    }

    static void init(SocketWorker worker, String address, int index) {
        worker.address = address;
        worker.index = index;
    }

    final void shutdown() {
        stopped = true;
        interrupt();
    }

    @Override
    public final void run() {
        try {
            int colon = address.lastIndexOf(':');
            InetSocketAddress target = new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1).trim()));
            while (!stopped) {
                try {
                    SocketChannel channel = SocketChannel.open();
                    channel.socket().connect(target, 5000);
                    if (stopped || pool.addChannel(channel, index) < 0) {
                        channel.close();
                    }
                    return;
                } catch (IOException e) {
                    if (!reconnect) {
                        return;
                    }
                    Thread.sleep(3000);
                }
            }
        } catch (Exception e) {
            // a malformed address or a shutdown while waiting ends the attempt
        } finally {
            pool.markConnected();
        }
    }
}
