/*
 * Builds a quote-detail dialog from the pankou_dialog layout and fills twenty value cells from a
 * QuoteData through ValueFormatter. createDialog must run first: it inflates the view, looks up
 * every TextView, creates the Dialog and wires the cancel button, and the other builder methods
 * dereference the fields it assigns. Each method returns this so calls can be chained, e.g.
 * createDialog().bindQuote(q).setCloseOnOutsideTouch(). The class never shows the dialog itself;
 * callers use the public dialog field, which DismissClickListener also reads to dismiss it.
 */
package com.galrero.mhdxh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.market.tools.ValueFormatter;

/**
 * 盘口对话框：显示"最新",“涨跌",“买价",“买量",“卖价",“卖量",“开盘",“成交量",“最高",“持仓量",“最低",“日增",“均价",“结算价",“昨结",“昨收",“涨停",“外盘",“跌停",“内盘"
 */
public final class PankouDialog {

    /**
     * Quote last passed to bindQuote; when it is null, every value cell shows "--".
     */
    private QuoteData quote;
    private QuoteData extraQuote;

    private Context context;
    /**
     * Null until createDialog runs; callers show it through this field, and DismissClickListener
     * dismisses it through this field.
     */
    public Dialog dialog;
    /**
     * Default display captured once in the constructor; createDialog reads its width to size the
     * dialog background.
     */
    private Display display;
    private LinearLayout layoutBg;

    private TextView latestPrice, changeAmount, bidPrice, bidVolume, askPrice, askVolume, openPrice, volume, highPrice, openInterest, lowPrice, dailyIncrease;
    private TextView averagePrice, settlementPrice, prevSettlement, prevClose, limitUp, outerVolume, limitDown, innerVolume;

    /**
     * Value cells written by bindQuote, each paired with a label view above through the same id
     * prefix plus a _content suffix.
     */
    private TextView latestPriceValue, changeAmountValue, bidPriceValue, bidVolumeValue, askPriceValue, askVolumeValue, openPriceValue, volumeValue, highPriceValue, openInterestValue, lowPriceValue, dailyIncreaseValue;
    private TextView averagePriceValue, settlementPriceValue, prevSettlementValue, prevCloseValue, limitUpValue, outerVolumeValue, limitDownValue, innerVolumeValue;

    private View divider;
    private Button cancelButton;

    /**
     * Only stores the context and default display; no views or dialog exist yet, so createDialog
     * must be called before any other method.
     */
    public PankouDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Requires createDialog to have run, because dialog is null until then and this call would
     * throw NullPointerException.
     */
    public final PankouDialog setNotCancelable() {
        dialog.setCancelable(false);
        return this;
    }

    /**
     * Requires createDialog first, since every value TextView is assigned there. A non-null quote
     * fills each cell with ValueFormatter.formatCell for a fixed field code, and price-type cells
     * also get a color from getFieldColor. A null quote writes "--" into all twenty cells. Returns
     * this for chaining.
     */
    public final PankouDialog bindQuote(QuoteData toBindQuoteData) {
        quote = toBindQuoteData;
        extraQuote = null;

        if (null != quote) {
            latestPriceValue.setText(ValueFormatter.formatCell(quote, 5, extraQuote));
            latestPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 5));

            changeAmountValue.setText(ValueFormatter.formatCell(quote, 17, extraQuote));
            changeAmountValue.setTextColor(ValueFormatter.getFieldColor(quote, 5));

            bidPriceValue.setText(ValueFormatter.formatCell(quote, 72, extraQuote));
            bidPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 72));

            // Volume-type cells (bid and ask volume, volume, open interest) get text only and keep
            // the color given by the layout.
            bidVolumeValue.setText(ValueFormatter.formatCell(quote, 60, extraQuote));

            askPriceValue.setText(ValueFormatter.formatCell(quote, 73, extraQuote));
            askPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 73));

            askVolumeValue.setText(ValueFormatter.formatCell(quote, 61, extraQuote));

            openPriceValue.setText(ValueFormatter.formatCell(quote, 2, extraQuote));
            openPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 2));

            volumeValue.setText(ValueFormatter.formatCell(quote, 6, extraQuote));

            highPriceValue.setText(ValueFormatter.formatCell(quote, 3, extraQuote));
            highPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 3));

            openInterestValue.setText(ValueFormatter.formatCell(quote, 305, extraQuote));

            lowPriceValue.setText(ValueFormatter.formatCell(quote, 4, extraQuote));
            lowPriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 4));

            // Daily increase is not read from the quote and shows "--" even when a quote is bound;
            // settlement below is handled the same way.
            dailyIncreaseValue.setText("--");

            averagePriceValue.setText(ValueFormatter.formatCell(quote, 18, extraQuote));
            averagePriceValue.setTextColor(ValueFormatter.getFieldColor(quote, 18));

            settlementPriceValue.setText("--");

            prevSettlementValue.setText(ValueFormatter.formatCell(quote, 163, extraQuote));
            prevSettlementValue.setTextColor(ValueFormatter.getFieldColor(quote, 163));

            prevCloseValue.setText(ValueFormatter.formatCell(quote, 1, extraQuote));
            prevCloseValue.setTextColor(ValueFormatter.getFieldColor(quote, 1));

            limitUpValue.setText(ValueFormatter.formatCell(quote, 70, extraQuote));
            limitUpValue.setTextColor(ValueFormatter.getFieldColor(quote, 70));

            outerVolumeValue.setText(ValueFormatter.formatCell(quote, 75, extraQuote));
            outerVolumeValue.setTextColor(ValueFormatter.getFieldColor(quote, 75));

            limitDownValue.setText(ValueFormatter.formatCell(quote, 71, extraQuote));
            limitDownValue.setTextColor(ValueFormatter.getFieldColor(quote, 71));

            innerVolumeValue.setText(ValueFormatter.formatCell(quote, 62, extraQuote));
            innerVolumeValue.setTextColor(ValueFormatter.getFieldColor(quote, 62));
        } else {
            // Only the texts are reset here; text colors set by an earlier non-null bind stay on
            // the views.
            latestPriceValue.setText("--");
            changeAmountValue.setText("--");
            bidPriceValue.setText("--");
            bidVolumeValue.setText("--");
            askPriceValue.setText("--");
            askVolumeValue.setText("--");
            openPriceValue.setText("--");
            volumeValue.setText("--");
            highPriceValue.setText("--");
            openInterestValue.setText("--");
            lowPriceValue.setText("--");
            dailyIncreaseValue.setText("--");
            averagePriceValue.setText("--");
            settlementPriceValue.setText("--");
            prevSettlementValue.setText("--");
            prevCloseValue.setText("--");
            limitUpValue.setText("--");
            outerVolumeValue.setText("--");
            limitDownValue.setText("--");
            innerVolumeValue.setText("--");
        }

        return this;
    }

    /**
     * Requires createDialog to have run, like setNotCancelable. After this call, a touch outside
     * the dialog window cancels it.
     */
    public final PankouDialog setCloseOnOutsideTouch() {
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * Builds the view hierarchy and the Dialog and must be called before the other methods.
     * Calling it again replaces dialog and every view field with new instances, so this object no
     * longer refers to the earlier dialog.
     */
    public final PankouDialog createDialog() {
        // Inflating with a null parent means the root's XML layout_ attributes are not applied;
        // the background width is set in code further down.
        View inflatedLayout = LayoutInflater.from(context).inflate(R.layout.pankou_dialog, null);
        layoutBg = (LinearLayout) inflatedLayout.findViewById(R.id.lLayout_bg);

        // Label views are looked up by their layout ids, and each label has a matching _content
        // value view looked up below.
        latestPrice = (TextView) inflatedLayout.findViewById(R.id.tv_zuixin);
        changeAmount = (TextView) inflatedLayout.findViewById(R.id.tv_zangdie);
        bidPrice = (TextView) inflatedLayout.findViewById(R.id.tv_buyjia);
        bidVolume = (TextView) inflatedLayout.findViewById(R.id.tv_buyliang);
        askPrice = (TextView) inflatedLayout.findViewById(R.id.tv_selljia);
        askVolume = (TextView) inflatedLayout.findViewById(R.id.tv_sellliang);
        openPrice = (TextView) inflatedLayout.findViewById(R.id.tv_kaipan);
        volume = (TextView) inflatedLayout.findViewById(R.id.tv_chengjiaoliang);
        highPrice = (TextView) inflatedLayout.findViewById(R.id.tv_zuigao);
        openInterest = (TextView) inflatedLayout.findViewById(R.id.tv_chicangliang);
        lowPrice = (TextView) inflatedLayout.findViewById(R.id.tv_zuidi);
        dailyIncrease = (TextView) inflatedLayout.findViewById(R.id.tv_rizeng);
        averagePrice = (TextView) inflatedLayout.findViewById(R.id.tv_junjia);
        settlementPrice = (TextView) inflatedLayout.findViewById(R.id.tv_jiesuan);
        prevSettlement = (TextView) inflatedLayout.findViewById(R.id.tv_zuojie);
        prevClose = (TextView) inflatedLayout.findViewById(R.id.tv_zuoshou);
        limitUp = (TextView) inflatedLayout.findViewById(R.id.tv_zhangting);
        outerVolume = (TextView) inflatedLayout.findViewById(R.id.tv_waipan);
        limitDown = (TextView) inflatedLayout.findViewById(R.id.tv_dieting);
        innerVolume = (TextView) inflatedLayout.findViewById(R.id.tv_neipan);

        latestPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_zuixin_content);
        changeAmountValue = (TextView) inflatedLayout.findViewById(R.id.tv_zangdie_content);
        bidPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_buyjia_content);
        bidVolumeValue = (TextView) inflatedLayout.findViewById(R.id.tv_buyliang_content);
        askPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_selljia_content);
        askVolumeValue = (TextView) inflatedLayout.findViewById(R.id.tv_sellliang_content);
        openPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_kaipan_content);
        volumeValue = (TextView) inflatedLayout.findViewById(R.id.tv_chengjiaoliang_content);
        highPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_zuigao_content);
        openInterestValue = (TextView) inflatedLayout.findViewById(R.id.tv_chicangliang_content);
        lowPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_zuidi_content);
        dailyIncreaseValue = (TextView) inflatedLayout.findViewById(R.id.tv_rizeng_content);
        averagePriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_junjia_content);
        settlementPriceValue = (TextView) inflatedLayout.findViewById(R.id.tv_jiesuan_content);
        prevSettlementValue = (TextView) inflatedLayout.findViewById(R.id.tv_zuojie_content);
        prevCloseValue = (TextView) inflatedLayout.findViewById(R.id.tv_zuoshou_content);
        limitUpValue = (TextView) inflatedLayout.findViewById(R.id.tv_zhangting_content);
        outerVolumeValue = (TextView) inflatedLayout.findViewById(R.id.tv_waipan_content);
        limitDownValue = (TextView) inflatedLayout.findViewById(R.id.tv_dieting_content);
        innerVolumeValue = (TextView) inflatedLayout.findViewById(R.id.tv_neipan_content);

        divider = inflatedLayout.findViewById(R.id.divider);

        cancelButton = (Button) inflatedLayout.findViewById(R.id.btn_cancel);

        // The AlertDialogStyle theme resource styles the window, and the inflated layout becomes
        // the whole content view.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(inflatedLayout);

        // Width is 85% of the display width truncated to int, e.g. a 1000 px display gives 850;
        // height wraps the content.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener holds this PankouDialog and reads its dialog field at click time, so it
        // acts on whichever dialog is current then.
        cancelButton.setOnClickListener(new DismissClickListener(this));

        return this;
    }
}
