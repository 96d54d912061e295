/*
 * Runs one SocketWorker per host, up to 10, each constructed with this pool, and keeps a
 * first-in-first-out queue of SocketChannels with a tag for each. connectAll starts the workers,
 * addChannel queues a channel and markConnected counts finished connection threads. takeChannel
 * waits until a channel is queued or the finished count reaches the worker count, then moves the
 * oldest channel into a SocketHolder. closeAll stops the workers, closes queued channels and
 * resets all three counters so connectAll can start again.
 */
package com.galrero.mhdxh.download;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class SocketPool {
    static final String TAG = SocketPool.class.getSimpleName();

    /**
     * Fixed capacity of 10; channels[i] and channelTags[i] stay paired as entries are added and
     * shifted.
     */
    private SocketChannel[] channels = new SocketChannel[10];
    private int[] channelTags = new int[10];
    /**
     * Volatile so the wait loop in takeChannel, which reads it outside the lock, sees updates from
     * addChannel.
     */
    private volatile int channelCount = 0;

    /**
     * 添加到channel集合中
     * @param channel : socket
     * @param tag : 连接标记
     * @return 添加后的channel数量, 已满时返回-1
     */
    synchronized int addChannel(SocketChannel channel, int tag) {
        int iIndex = -1;

        if (channelCount < channels.length) {
            channels[channelCount] = channel;
            channelTags[channelCount] = tag;
            ++channelCount;

            // Returns the count after adding, so the first channel yields 1; when all 10 slots are
            // used the channel is not stored and -1 is returned.
            iIndex = channelCount;
        }

        return iIndex;
    }

    /**
     * 已结束的连接线程数
     */
    private volatile int readyCount;

    /**
     * 已结束的连接线程数+1
     */
    synchronized final void markConnected() {
        ++readyCount;
    }

    /**
     * 断掉所有连接
     */
    public final synchronized void closeAll() {
        // Workers are shut down and their slots cleared before the queued channels are closed.
        for (int i = 0; i < workerCount; ++i) {
            workers[i].shutdown();
            workers[i] = null;
            hosts[i] = null;
        }

        workerCount = 0;

        for (int i = 0; i < channelCount; ++i) {
            try {
                // A failing close is printed and the loop goes on, so every slot is still cleared.
                channels[i].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            channels[i] = null;
            channelTags[i] = 0;
        }

        channelCount = 0;

        readyCount = 0;
    }

    /**
     * 是否自动重连
     */
    private boolean reconnectEnabled = false;

    /**
     * 设置新建连接线程是否自动重连
     * @param enabled 是否自动重连
     */
    public final synchronized void setReconnectEnabled(boolean enabled) {
        reconnectEnabled = enabled;
    }

    /**
     * 服务器地址集合
     */
    private String[] hosts = new String[10];
    /**
     * 服务器地址数量
     */
    private volatile int workerCount = 0;
    /**
     * 连接线程集合
     */
    private SocketWorker[] workers = new SocketWorker[10];

    /**
     * 建立连接
     * @param hosts host集合
     * @param iCount 连接数量
     */
    public final synchronized void connectAll(String[] hosts, int iCount) {
        readyCount = 0;
        // At most 10 workers are started whatever iCount is; hosts must have at least that many
        // entries.
        workerCount = Math.min(this.hosts.length, iCount);
        for (int i = 0; i < workerCount; ++i) {
            this.hosts[i] = hosts[i];
            workers[i] = new SocketWorker(this);
            SocketWorker.init(workers[i], this.hosts[i], i);
            // The reconnect setting is copied at start, so setReconnectEnabled affects only
            // workers started afterwards.
            workers[i].reconnect = reconnectEnabled;
            workers[i].start();
        }
    }

    /**
     * 可用的Channel
     * @param iTimeout 等待超时(毫秒)
     * @param holder channel引用者
     * @return 是否取到channel
     */
    public final boolean takeChannel(SocketHolder holder, int iTimeout) {
        boolean bRet = true;

        // Waiting happens only when the queue is empty and iTimeout is positive; otherwise the
        // method goes straight to taking a channel.
        if (channelCount == 0 && iTimeout > 0) {
            long begin = System.currentTimeMillis();

            while (System.currentTimeMillis() - begin < iTimeout) {
                // Polls every 10 ms and stops early once a channel is queued or readyCount reaches
                // workerCount, else gives up after iTimeout ms; an interrupt is printed and
                // polling continues.
                if (readyCount == workerCount || channelCount > 0) {
                    // connections ready now
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized (this) {
            if (channelCount > 0) {
                // Takes the oldest entry from slot 0 and shifts the rest down, so channels come
                // out in the order they were added; the tag becomes the holder's addressIndex.
                SocketChannel channel = channels[0];
                int tag = channelTags[0];
                for (int i = 1; i < channelCount; ++i) {
                    channels[i - 1] = channels[i];
                    channelTags[i - 1] = channelTags[i];
                }

                --channelCount;
                channels[channelCount] = null;
                channelTags[channelCount] = 0;

                holder.channel = channel;
                holder.addressIndex = tag;
            } else {
                bRet = false;
            }
        }

        return bRet;
    }
}
