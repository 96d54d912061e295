package com.galrero.mhdxh.ui.main_activity;

import java.util.TimerTask;

final class CloseOrderPollTask extends TimerTask {
    final TradeFragment owner;

    CloseOrderPollTask(TradeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void run() {
        // Cancelling the owner's timer first means this task runs only once per schedule.
        owner.refreshTimer.cancel();
        owner.tradeListener.requestTodayOrders();
        if ((!owner.closeOrder.orderId.isEmpty()) && owner.app.tradeAccount.loggedIn) {
            // The order is submitted only when its status is "1", and a refresh follows either
            // way.
            if (owner.closeOrder.status.equals("1")) {
                owner.tradeListener.modifyOrder(owner.closeOrder);
            }
            owner.tradeListener.requestTodayOrders();
        }
    }
}
