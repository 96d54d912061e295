package com.galrero.mhdxh.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of K-line periods under the anchor. It opens as soon as its adapter is set; a
 * picked row goes to the listener and closes the menu, as does a touch outside it.
 */
public final class PeriodMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private View anchor;
    private ListView listView;
    private OnPeriodSelectedListener listener;

    public PeriodMenuPopup(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // At least as wide as the anchor, with room for the longest label.
        setWidth(Math.max(anchor.getWidth(), (int) (100 * context.getResources().getDisplayMetrics().density)));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xf02e3139));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        showAsDropDown(anchor);
    }

    public void setOnPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemSelected(position);
        dismiss();
    }
}
