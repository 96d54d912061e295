/*
 * Handles taps on a stock list row. For its stored position it copies the owner adapter's whole
 * list into the app's cached list, records the chosen stock and opens the detail screen. A new
 * listener is made each time a row is bound, so position and holder match the binding that created
 * it.
 */
package com.galrero.mhdxh.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;

final  class RowClickListener implements View.OnClickListener, View.OnTouchListener {
    final StockListAdapter owner;
    private int position;
    private StockRowHolder holder;

    public RowClickListener(StockListAdapter owner, int position, StockRowHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public final void onClick(View v) {
        // Only the holder's three layouts start navigation; any other view passed in is ignored.
        if(v == holder.blockLayout||v == holder.rootLayout||v == holder.contentLayout){
            holder.rootLayout.setBackgroundResource(R.drawable.list_item_color_bg);
            StockEntry entry = (StockEntry) owner.items.get(position);
            // Clearing and then adding all makes the cache mirror the adapter's list at the moment
            // of the tap, in the same order, so STOCKINDEX points at the same entry in it.
            owner.app.cachedList.clear();
            owner.app.cachedList.addAll(owner.items);


            Intent intent = new Intent();
            intent.putExtra("STOCKINDEX", position);
            intent.setClass(owner.context, XianHuoDetailActivity.class);
            // The static field and the app's current stock are both set before startActivity runs.
            ContractKey selected = XianHuoDetailActivity.selectedStock = new ContractKey(entry.marketId, entry.code, entry.type, entry.name);
            owner.app.setCurrentStock(selected);
            owner.context.startActivity(intent);
        }
    }
}
