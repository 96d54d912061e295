/*
 * Dispatches messages from the quote and trade connections to XianHuoDetailActivity, reading and
 * changing the activity's fields directly. msg.what picks the source: 100 carries quote-server
 * replies and 200 trade-server replies, each as a DownloadState with the reply code in arg1; 202
 * to 204 show timeout and connect-failure dialogs, while -100, 1 and 10 resend the login, dismiss
 * a popup and reset the request counter. Which fragment is updated depends on
 * activity.currentPage: 0 the time-share chart, 1 the K-line chart, 2 the trade screen. On the
 * K-line page, replies are counted in activity.requestTick so that a chart needing both K-line and
 * trend data is redrawn once both have arrived.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class XianHuoDetailHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        // Passed to klineFragment.refreshData in the 184 branch; it becomes true once the current
        // quote has been merged into the chart data, or for chart types that need no merge.
        boolean isAll = false;
        byte status;
        // arg2 is compared with activity.requestIds to tell which request a reply answers.
        final int code = msg.arg1;
        final int requestNo = msg.arg2;
        
        switch (msg.what) {
            // Re-registers the activity's handler with the server client and resends the login
            // with the credentials and jgId stored on the app.
            case -100:
                activity.app.setServerHandler(activity.handler);
                PacketBuilder.sendLogin(activity.app.serverClient, activity.app.versionCode, activity.app.loginName, activity.app.loginPwd, 0, activity.app.jgId, false);
                break;

            // Dismisses the chengjiao popup if one exists.
            case 1:
                if (activity.chengjiaoPopup != null) {
                    activity.chengjiaoPopup.dismiss();
                }

                break;

            // Resets the activity's request counter; on the trade page the lists are refreshed and
            // the selected stock is selected again.
            case 10:
                XianHuoDetailActivity.resetRequestCounter(activity);
                
                if (activity.currentPage == 2 && activity.tradeFragment != null) {
                    activity.tradeFragment.refreshLists(false);
                    activity.onStockSelected(XianHuoDetailActivity.selectedStock);
                }
                
                break;

            case 100:
                // Replies without a DownloadState are ignored.
                if (msg.obj == null || !(msg.obj instanceof DownloadState)) {
                    break;
                }
                
                DownloadState state = (DownloadState)msg.obj;
                // The first byte of the reply buffer is a status byte; code 180 is acted on only
                // when it is 1.
                status = ByteUtils.readByte(state.buffer.data, 0);
                
                if (code == 180 && status == 1) {
                    // Page 0 requests trend data, page 1 resets requestTick and re-picks the
                    // period index, page 2 sets up the trade screen; on every page, K-line data is
                    // requested afterwards.
                    switch (activity.currentPage) {
                        case 0:
                            activity.refreshTitle();
                            activity.requestTrendData();
                            break;
                            
                        case 1:
                            activity.refreshTitle();
                            XianHuoDetailActivity.resetRequestTick(activity);

                            // Maps the K-line period type to an index: 2, 10 and 11 give 0; 3 and
                            // 6 give 1; 4, 7 and 8 give 2; 5 and 9 give 3; type 1 and any other
                            // value change nothing. For example, period 7 calls onIndexChanged(2).
                            switch (activity.klineFragment.periodType) {
                                case 1:
                                default:
                                    break;
                                case 2:
                                case 10:
                                case 11:
                                    activity.onIndexChanged(0);
                                    break;
                                    
                                case 3:
                                case 6:
                                    activity.onIndexChanged(1);
                                    break;
                                    
                                case 4:
                                case 7:
                                case 8:
                                    activity.onIndexChanged(2);
                                    break;
                                    
                                case 5:
                                case 9:
                                    activity.onIndexChanged(3);
                                    break;
                            }

                            break;
                            
                        case 2:
                            // A logged-in account gets the activity handler back on the trade
                            // connection; otherwise a non-cancelable alert is shown whose button
                            // ends the trade session through TradeLoginExitListener.
                            if (activity.app.tradeAccount.loggedIn) {
                                activity.app.tradeConnection.setHandler(activity.handler);
                            } else {
                                new AlertDialogBuilder(activity.context).builder().
                                        setTitle("提示").
                                        setMessage("交易连接失败，请重新登录！").
                                        setNotCancelable().setSingleButton().
                                        setPositiveButton("确定", new TradeLoginExitListener(this)).
                                        show();
                            }

                            // The title and buttons switch to the trade layout whether or not the
                            // account is logged in.
                            activity.addCutButton.setVisibility(View.GONE);
                            activity.tradeNavButton.setVisibility(View.VISIBLE);
                            activity.titleText.setText("交易");

                            if (activity.tradeFragment != null) {
                                activity.tradeFragment.setSelectedContract(activity.currentQuote);
                                activity.tradeFragment.updateContractPanel(true, 0);
                            }

                            break;
                    }

                    activity.requestKLineData();
                } else if (code == 183) {
                    // Only a reply with position 0 is parsed; others are dropped.
                    if (state.position == 0) {
                        // A reply to requestIds[0] is parsed as trend data and one to
                        // requestIds[2] as K-line data; a reply matching neither is ignored.
                        if (activity.requestIds[0] == requestNo) {
                            XianHuoDetailActivity.parseTrendData(activity, state.buffer.data, state.buffer.size);
                            // On the time-share page the fragment gets the current quote and
                            // redraws, and the break leaves the whole switch.
                            if (activity.currentPage == 0 && activity.timeShareFragment != null) {
                                activity.timeShareFragment.setQuote(activity.currentQuote);
                                activity.timeShareFragment.refreshTrend();
                                break;
                            } else if (activity.currentPage == 1 && activity.klineFragment != null) {
                                // Each intraday chart type folds the trend data into its K-line:
                                // types 7, 4 and 5 call their own append method, while 8, 6, 9 and
                                // 10 first compress the trend data by 3, 15, 30 and 240 and then
                                // merge. For example, type 9 calls compressTrendData with 30.
                                if (activity.klineFragment.getChartType() == 7) {
                                    XianHuoDetailActivity.appendTrendToKLine(activity);
                                    
                                    // A trend reply adds 2 and a K-line reply adds 1 to
                                    // requestTick, so counting from zero a total of 3 means one
                                    // reply of each kind has been handled.
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 4) {
                                    XianHuoDetailActivity.appendFiveMinuteKLine(activity);
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 5) {
                                    XianHuoDetailActivity.appendSixtyMinuteKLine(activity);
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 8) {
                                    XianHuoDetailActivity.compressTrendData(activity, 3);
                                    XianHuoDetailActivity.buildMergedKLine(activity, activity.klineFragment.getChartType());
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 6) {
                                    XianHuoDetailActivity.compressTrendData(activity, 15);
                                    XianHuoDetailActivity.buildMergedKLine(activity, activity.klineFragment.getChartType());
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 9) {
                                    XianHuoDetailActivity.compressTrendData(activity, 30);
                                    XianHuoDetailActivity.buildMergedKLine(activity, activity.klineFragment.getChartType());
                                    activity.requestTick += 2;
                                } else if (activity.klineFragment.getChartType() == 10) {
                                    XianHuoDetailActivity.compressTrendData(activity, 240);
                                    XianHuoDetailActivity.buildMergedKLine(activity, activity.klineFragment.getChartType());
                                    activity.requestTick += 2;
                                }

                                // The chart reloads after any trend reply on the K-line page,
                                // including chart types with no branch above.
                                activity.klineFragment.reloadChart();
                                activity.klineFragment.setStockInfo(activity.currentQuote);
                                activity.klineFragment.refreshData(true);
                            }

                            // A trend reply on any other page stops after parsing.
                            break;
                        } else if (activity.requestIds[2] == requestNo && activity.klineFragment != null) {
                            XianHuoDetailActivity.parseKLineData(activity, state.buffer.data, state.buffer.size);
                            activity.requestTick += 1;
                            // Chart types that build their bars from trend data request it now;
                            // types 1, 2 and 3 instead merge the current quote into klineData,
                            // weekData or monthData, building the week and month data first.
                            if (activity.klineFragment.getChartType() == 7 || activity.klineFragment.getChartType() == 4 || activity.klineFragment.getChartType() == 5) {
                                activity.requestTrendData();
                            } else if (activity.klineFragment.getChartType() == 1) {
                                XianHuoDetailActivity.mergeDayBar(activity.currentQuote, activity.klineData);
                            } else if (activity.klineFragment.getChartType() == 2) {
                                XianHuoDetailActivity.buildWeekKLine(activity);
                                XianHuoDetailActivity.mergeWeekBar(activity.currentQuote, activity.weekData);
                            } else if (activity.klineFragment.getChartType() == 3) {
                                XianHuoDetailActivity.buildMonthKLine(activity);
                                XianHuoDetailActivity.mergeMonthBar(activity.currentQuote, activity.monthData);
                            } else if (activity.klineFragment.getChartType() == 8 || activity.klineFragment.getChartType() == 6 || activity.klineFragment.getChartType() == 9 || activity.klineFragment.getChartType() == 10) {
                                activity.requestTrendData();
                            }

                            if (activity.currentPage == 1 && activity.klineFragment != null) {
                                // Redraws when requestTick has reached 3, or at once for types 1,
                                // 2 and 3, which do not wait for trend data. For example, with
                                // type 6 and counting from zero, the K-line reply alone leaves
                                // requestTick at 1, so no redraw happens until the trend reply
                                // adds 2.
                                if (activity.requestTick == 3 || activity.klineFragment.getChartType() == 1 || activity.klineFragment.getChartType() == 2 || activity.klineFragment.getChartType() == 3) {
                                    activity.klineFragment.reloadChart();
                                    activity.klineFragment.setStockInfo(activity.currentQuote);
                                    activity.klineFragment.refreshData(true);
                                }
                            }
                        }
                    }
                } else if (code == 184) {
                    // Code 184 refreshes from the app's stored quotes. On the trade page
                    // maybeCloseOrders runs first, and the list is refreshed only when tab 0 is
                    // open.
                    if (activity.tradeFragment != null && activity.currentPage == 2) {
                        XianHuoDetailActivity.maybeCloseOrders(activity);
                        if (activity.tradeFragment.currentTab == 0) {
                            activity.tradeFragment.refreshLists(true);
                        }
                    }

                    if (XianHuoDetailActivity.selectedStock != null) {
                        QuoteData quote = new QuoteData();
                        // A fresh quote is filled from optionDataStore for the selected stock; if
                        // fillQuote returns false, nothing below runs and currentQuote keeps its
                        // old value.
                        if (activity.app.optionDataStore.fillQuote(quote, XianHuoDetailActivity.selectedStock.marketId, XianHuoDetailActivity.selectedStock.code, false)) {
                            activity.currentQuote = quote;
                            if (activity.currentPage == 2 && activity.tradeFragment != null) {
                                activity.tradeFragment.setSelectedContract(quote);
                                activity.tradeFragment.updateContractPanel(false, 0);
                                // The trade page stops here; the break leaves the whole switch.
                                break;
                            } else if (activity.currentPage == 0 && activity.timeShareFragment != null) {
                                // The new quote is added as a trend point before the time-share
                                // page redraws.
                                activity.addTrendPoint(quote);
                                activity.timeShareFragment.setQuote(activity.currentQuote);
                                activity.timeShareFragment.refreshTrend();
                            } else if (activity.currentPage == 1 && activity.klineFragment != null) {
                                if (activity.klineFragment.getChartType() == 1) {
                                    XianHuoDetailActivity.mergeDayBar(activity.currentQuote, activity.klineData);
                                    isAll = true;
                                } else if (activity.klineFragment.getChartType() == 2) {
                                    XianHuoDetailActivity.mergeWeekBar(activity.currentQuote, activity.weekData);
                                    isAll = true;
                                } else if (activity.klineFragment.getChartType() == 3) {
                                    XianHuoDetailActivity.mergeMonthBar(activity.currentQuote, activity.monthData);
                                    isAll = true;
                                } else if (activity.klineFragment.getChartType() == 8 || activity.klineFragment.getChartType() == 6 || activity.klineFragment.getChartType() == 9 || activity.klineFragment.getChartType() == 10) {
                                    // Periods 6, 8, 9, 10 merge into mergedKline, and 4, 5, 7 into
                                    // klineData, only when requestTick is 3. Before that, the
                                    // chart gets a refresh with isAll false.
                                    if (activity.requestTick == 3) {
                                        activity.updateMergedKLine(activity.currentQuote, activity.mergedKline);
                                        isAll = true;
                                    }
                                } else if (activity.klineFragment.getChartType() == 7 || activity.klineFragment.getChartType() == 4 || activity.klineFragment.getChartType() == 5) {
                                    if (activity.requestTick == 3) {
                                        activity.updateKLine(activity.currentQuote, activity.klineData);
                                        isAll = true;
                                    }
                                } else {
                                    // Any other chart type needs no merge and gets a full refresh.
                                    isAll = true;
                                }

                                activity.klineFragment.setStockInfo(activity.currentQuote);
                                activity.klineFragment.refreshData(isAll);
                            }
                        }
                    }
                }

                break;

            // Trade-side replies. A negative position marks an error whose text is in path. Code
            // 6071 is exempt from that check, and no branch below handles 6071, so it shows no
            // dialog. A 6021 reply to the quick reverse is exempt too: its own branch below clears
            // the pending flag and shows the order error.
            case 200: {
                if (msg.obj == null || !(msg.obj instanceof DownloadState)) {
                    break;
                }

                DownloadState downloadState = (DownloadState)msg.obj;
                if (downloadState.position < 0 && code != 6071 && !(code == 6021 && requestNo == activity.requestIds[11])) {
                    // The alert is created once and reused; dismissing it first closes any earlier
                    // message before the new text is shown.
                    if (activity.alertDialog == null) {
                        activity.alertDialog = new AlertDialogBuilder(activity.context).builder();
                    }

                    activity.alertDialog.dismiss();
                    activity.alertDialog.setTitle("委托").
                            setMessage(downloadState.path).
                            setNotCancelable().setSingleButton().
                            setPositiveButton("确认", new EntrustErrorListener(this)).
                            show();
                    
                    break;
                }

                // 6014 subscribes the quote fields and, on the trade page, refreshes the lists and
                // selects the selected stock again.
                if (code == 6014) {
                    activity.app.tradeAccount.subscribeQuote(activity.quoteFieldSet);

                    if (activity.currentPage == 2 && activity.tradeFragment != null) {
                        activity.tradeFragment.refreshLists(false);
                        activity.onStockSelected(XianHuoDetailActivity.selectedStock);
                    }
                } else if (code == 6018) {
                    // Empty
                } else if (code == 6013) {
                    // 6013 requests account info and refreshes the trade lists.
                    activity.requestAccountInfo();

                    if (activity.currentPage == 2 && activity.tradeFragment != null) {
                        activity.tradeFragment.refreshLists(false);
                    }
                } else if (code == 6020) {
                    if (activity.currentPage == 2 && activity.tradeFragment != null) {
                        activity.tradeFragment.refreshLists(false);
                    }
                } else if (code == 56006) {
                    // When the detail query returns rows, the trade report is shown and, on the
                    // trade page, the order panel refreshes and the open tab is queried again: tab
                    // 0 positions, tabs 1 and 2 today's orders, tab 3 deals. Zero rows do nothing.
                    if (activity.app.tradeAccount.query(activity.detailFieldSet) > 0) {
                        activity.showTradeReport();

                        if (activity.currentPage == 2 && activity.tradeFragment != null) {
                            activity.tradeFragment.refreshOrderPanel();
                            
                            switch (activity.tradeFragment.currentTab) {
                                case 0:
                                    activity.requestPositions();
                                    break;
                                case 1:
                                case 2:
                                    activity.requestTodayOrders();
                                    break;
                                case 3:
                                    activity.queryDeals();
                                    break;
                            }
                        }
                    }
                } else if (code == 6019) {
                    // 6019 loads the trade fields, subscribes to pushes and requests positions
                    // before the quick-reverse check.
                    activity.app.tradeAccount.loadTrade(activity.tradeFieldSet);
                    activity.app.tradeAccount.subscribePush(activity.pushFieldSet);
                    activity.requestPositions();

                    // Quick reverse step. On this reply, a pending reversal whose second order is
                    // not sent yet (status empty or "0") and has a code submits closeOrder.
                    // Then its status is set to "1" and quickReversePending is cleared.
                    if (activity.currentPage == 2 && activity.tradeFragment != null && 
                            activity.tradeFragment.checkCloseOrderStatus() && 
                            (activity.tradeFragment.openOrder.status.isEmpty() || 
                            activity.tradeFragment.openOrder.status.equals("0")) && 
                            !activity.tradeFragment.openOrder.code.isEmpty()) {
                        
                        // The order sent and marked "1" is tradeFragment.openOrder, the same order
                        // whose status and code the condition checked, so a later 6019 reply does
                        // not send it again.
                        activity.submitOrder(activity.tradeFragment.openOrder);
                        activity.tradeFragment.openOrder.status = "1";
                        activity.quickReversePending = false;
                    }

                    if (activity.currentPage == 2 && activity.tradeFragment != null) {
                        activity.tradeFragment.refreshLists(false);
                    }
                } else if (code == 6021 && (requestNo == activity.requestIds[5] || requestNo == activity.requestIds[10] || requestNo == activity.requestIds[11])) {
                    if (downloadState.position < 0) {
                        if (requestNo == activity.requestIds[11]) {
                            activity.quickReversePending = false;
                        }

                        if (activity.alertDialog == null) {
                            activity.alertDialog = new AlertDialogBuilder(activity.context).builder();
                        }
                        
                        activity.alertDialog.dismiss();
                        activity.alertDialog.setTitle("委托").
                                setMessage(downloadState.path).
                                setNotCancelable().setSingleButton().
                                setPositiveButton("确认", new OrderErrorListener(this)).
                                show();
                        
                        break;
                    }

                    // Today's orders are requested again at once. The string at field 65 of the
                    // result is shown in the toast when fetchResult returns a positive count;
                    // otherwise a plain sent message is shown. Either way the trade page's holding
                    // selection is cleared.
                    activity.requestTodayOrders();
                    FieldSet resultFieldSet = new FieldSet();
                    int itemCount = activity.app.tradeAccount.fetchResult(resultFieldSet);
                    String entrustNo = resultFieldSet.getString(65);

                    if (itemCount > 0) {
                        String toastString = String.format("委托编号：%s", entrustNo);
                        Toast.makeText(activity.context, toastString, Toast.LENGTH_SHORT).show();
                        
                        if (activity.tradeFragment != null && activity.currentPage == 2) {
                            activity.tradeFragment.clearHoldingSelection();
                        }
                    } else {
                        Toast.makeText(activity.context, "委托请求已发送", Toast.LENGTH_SHORT).show();
                        
                        if (activity.tradeFragment != null && activity.currentPage == 2) {
                            activity.tradeFragment.clearHoldingSelection();
                        }
                    }

                    // A successful quick-reverse request sets quickReversePending, which is
                    // cleared when a 6019 reply submits the pending order or when a 6021 error
                    // arrives for this request.
                    if (requestNo == activity.requestIds[11]) {
                        activity.quickReversePending = true;

                        if (activity.currentPage == 2 && activity.tradeFragment != null) {
                            // The new entrust number is stored on closeOrder before the timer
                            // starts.
                            activity.tradeFragment.closeOrder.orderId = entrustNo;
                            activity.tradeFragment.startCloseOrderTimer();
                        }
                    }
                } else if (code == 6022) {
                    // A failed cancel shows the server's error text from path; a successful one
                    // shows a fixed message.
                    if (downloadState.position < 0) {
                        Toast.makeText(activity.context, downloadState.path, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.context, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                    }
                    
                    // Orders are queried again 1.5 s later, whether cancelling succeeded or failed.
                    // The query is posted, so the UI thread is not held while it waits.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.requestTodayOrders();
                        }
                    }, 1500L);
                } else if (code == 6040 || code == 6044) {
                    // Empty
                } else if (code == 56013) {
                    // 56013 requests today's orders again.
                    activity.requestTodayOrders();
                }

                break;
            }
            
            // Codes 202, 203 and 204 show the login-timeout, request-timeout and connect-failed
            // dialogs.
            case 202:
                XianHuoDetailActivity.showLoginTimeoutDialog(activity);
                break;
            case 203:
                XianHuoDetailActivity.showRequestTimeoutDialog(activity);
                break;
            case 204:
                XianHuoDetailActivity.showConnectFailedDialog(activity);
        }
    }

    /**
     * The activity is read and changed by every message case, and TradeLoginExitListener reaches
     * it through this field.
     */
    XianHuoDetailHandler(XianHuoDetailActivity activity) {
        this.activity = activity;
    }

    final XianHuoDetailActivity activity;
}
