/*
 * Drives the splash screen's startup download chain from handler messages: arg1 carries a
 * transaction id, arg2 a request id, and obj either a DownloadState reply or an error String. Each
 * reply is matched against the request ids the activity stored when sending. The handler then
 * saves the data and sends the next request, so market info, code tables, the default watchlist,
 * push config and customization files are fetched in turn. Matched slots are set to -1, so a later
 * message with that id no longer matches.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    // 处理接收到的消息
    @Override
    public final void handleMessage(Message msg) {
        DownloadState resp = null;
        int transactionId = msg.arg1;
        int requestId = msg.arg2;
        // An obj that is a String is shown as an error, and the method returns before the switch,
        // whatever msg.what is.
        if (msg.obj != null && (msg.obj instanceof DownloadState)) {
            resp = (DownloadState) msg.obj;
        } else if (msg.obj != null && (msg.obj instanceof String)) {
            String data = (String) msg.obj;
            String str = "handleMessage return" + data;
            activity.showError(data);
            super.handleMessage(msg);
            return;
        }
        switch (msg.what) {
            case -100:
                activity.showError((String) msg.obj);
                break;
            case 10:
                activity.onInitTimeout();
                activity.requestMarket();
                activity.initDownload();
                break;
            case 100:
                // A nonzero position sends the reply's path to showError and skips all saving.
                if (resp.position != 0) {
                    activity.showError(resp.path);
                    break;
                }
                if (transactionId == 180) {
                    if (!activity.app.marketInfoCache.loaded)
                        activity.requestMarketInfo();

                    activity.requestCodeTables();

                } else if (transactionId == 183) {// 代码表

                    // Slot 2 fetches code tables one market at a time: a failed save resends the
                    // same market and stores the new id, and a successful one moves to the next
                    // index. With marketCount 3, the third success makes marketIndex 3, and push
                    // config is requested.
                    if (activity.requestIds[2] == requestId) {
                        activity.requestIds[2] = -1;

                        if (!activity.saveCodeTable(resp.buffer.data,resp.buffer.size,activity.app.marketIndexes[activity.marketIndex])){
                            activity.requestIds[2] = PacketBuilder.sendCodeRequest(activity.app.serverClient,
                                    0, 0, (short)activity.app.marketIndexes[activity.marketIndex], (short)0, (short)0, (short)0);
                        }else {
                            activity.marketIndex++;
                            if (activity.marketIndex < activity.app.marketCount) {
                                activity.downloadCodeTable(activity.app.marketIndexes[activity.marketIndex], activity.marketIndex);
                            } else {
                                activity.sendPushConfigRequest();
                            }
                        }

                    } else if (activity.requestIds[3] == requestId) {
                        activity.requestIds[3] = -1;
                        activity.saveDefaultBlock(resp.buffer.data, resp.buffer.size);// 写入服务器的数据
                        activity.initDefaultWatchlist();
                    } else {
                        // Replies to requests tracked in pendingIds are matched by index, over at
                        // most marketCount and 100 entries; a failed save resends that market and
                        // replaces its id.
                        for (int i = 0; i < activity.app.marketCount && i < 100; i++) {
                            if (requestId == ((Integer) activity.pendingIds.get(i)).intValue()) {
                                if (!activity.saveCodeTable(resp.buffer.data,resp.buffer.size,activity.app.marketIndexes[i])){
                                    int id = PacketBuilder.sendCodeRequest(activity.app.serverClient, 0,
                                            0, (short)activity.app.marketIndexes[i], (short)0, (short)0, (short)0);
                                    activity.pendingIds.set(i, id);
                                }
                                break;
                            }
                        }
                        // Customization settings are requested when the reply carries the id last
                        // stored in pendingIds. If that last save failed, its id was just
                        // replaced, so the check waits for the resent reply.
                        if (requestId == ((Integer) activity.pendingIds.get(activity.pendingIds.size()-1)).intValue()) {
                            activity.requestCustomizationSettings();
                        }
                    }

                } else if (transactionId == 181) {
                    if (activity.requestIds[1] == requestId) {
                        activity.saveMarketList(resp.buffer.data, resp.buffer.size);
                        activity.sendPushConfigRequest();
                        try {
                            // These 5 ms sleeps block this handler's thread between the three
                            // requests.
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.requestCustomizeConfigData(); // 首页栏目
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.requestSelfHelpSecurityData();// 自选股定制数据
                    }
                } else if (activity.requestIds[4] == requestId) {
                    activity.requestIds[4] = -1;

                    activity.app.isStarted = true;
                    activity.saveCustomizationSettings(resp.buffer.data, resp.buffer.size, "1000.ini");

                } else {
                    if (activity.requestIds[5] == requestId) {
                        activity.requestIds[5] = -1;
                        activity.saveCustomizationSettings(resp.buffer.data, resp.buffer.size, "CustomColumn.ini");
                    }
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
