/*
 * Shows one list row per record of a FieldSet cursor, with count giving the rows and moveTo
 * positioning the cursor before each read. Each row shows the name, long or short, cost, available
 * volume and a floating profit worked out from the live quote that MyApp's optionDataStore fills
 * in. Tapping a header goes through PositionClickListener, which toggles selectedPosition, redraws
 * and posts what 214. The selected row expands its reverse section, whose button posts what 213
 * through ReverseClickListener. getItem and getView share one cursor, so a record read through
 * getItem is only current until the next moveTo.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.keyvalue.TradeAccount;
import com.galrero.mhdxh.keyvalue.FieldSet;

import java.util.ArrayList;
import java.util.List;

public final class PositionListAdapter extends BaseAdapter {

    /**
     * Each holder made for a newly inflated row is appended here, so it grows by one per created
     * row view; nothing in this class removes entries.
     */
    public List items = new ArrayList();
    /**
     * The holder of the row bound by the latest getView call, reassigned on every call and then
     * used for all the binding below.
     */
    private PositionHolder holder = null;
    private Context context;
    private FieldSet tradeData;
    /**
     * Receives the 214 and 213 messages from the click listeners; when null, clicks still change
     * the selection but send nothing.
     */
    Handler handler;
    private MyApp mApp;
    /**
     * -1 means no row is selected. It is package-private so that PositionClickListener can clear
     * it directly.
     */
    int selectedPosition = -1;

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public PositionListAdapter(FieldSet data, Context context,
            Handler handler) {
        this.tradeData = data;
        this.context = context;
        this.handler = handler;
        // The application context must be a MyApp, or this cast throws ClassCastException; it
        // supplies optionDataStore and tradeAccount to getView.
        mApp = (MyApp) this.context
            .getApplicationContext();
    }

    @Override
    public final int getCount() {

        return this.tradeData.count;
    }

    @Override
    public final Object getItem(int position) {
        // Moves the shared cursor and returns the FieldSet itself, not a copy of the record.
        this.tradeData.moveTo(position);
        return this.tradeData;
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        // A new row view is inflated and its views looked up once, then stored as the tag; a
        // recycled view reuses the holder from its tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new PositionHolder(this);
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.trade_order_position_listview_item, null);
                holder.contractName = (TextView) convertView
                        .findViewById(R.id.cicang_heyuemingcheng);
                holder.longShort = (TextView) convertView
                        .findViewById(R.id.cicang_duokong);
                holder.averagePrice = (TextView) convertView
                        .findViewById(R.id.cicang_kaicangjunjia);
                holder.available = (TextView) convertView
                        .findViewById(R.id.cicang_keyong);
                holder.floatingProfit = (TextView) convertView
                        .findViewById(R.id.cicang_fudongyingkui);
                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.xh_item_fanshou);
                holder.reverseButton = (TextView) convertView
                        .findViewById(R.id.xh_fanshou);
                holder.header = convertView
                        .findViewById(R.id.lLayout_order_list_header_chicang);
                holder.reverseLayout = (LinearLayout) convertView
                        .findViewById(R.id.oncheck);
                convertView.setTag(holder);
                items.add(holder);
            }
        } else {
            holder = (PositionHolder) convertView.getTag();
        }
        // For a position at or past count nothing is bound, and the view comes back with whatever
        // it showed before.
        if (position < this.getCount()) {
            this.tradeData.moveTo(position);
            String str = this.tradeData.getString(64);
            holder.contractName.setText(str);

            QuoteData quote = new QuoteData();
            String marketCode = this.tradeData.getString(63);
            String stockCode = this.tradeData.getString(54);
            StringBuffer szInstrumentName = new StringBuffer();;
            // toStockCode maps the code and market to a numeric id and fills szInstrumentName;
            // fillQuote then loads that instrument's quote, with the id narrowed to short.
            int iStockID = TradeAccount.toStockCode(stockCode, marketCode, szInstrumentName);
            mApp.optionDataStore.fillQuote(quote, (short)iStockID, szInstrumentName.toString(), false);
            
            // A field-112 value that parses to 0 marks the position as long; any other value marks
            // it short.
            boolean bLong = (DataUtils.parseFloatSafe(this.tradeData.getString(112)) == 0 ? true
                    : false);
            if (bLong) {
                holder.longShort.setText("多");
            } else {
                holder.longShort.setText("空");
            }

            String strCost = this.tradeData.getString(136);
            holder.averagePrice.setText(strCost);

            String strNew = this.tradeData.getString(135);

            String strPos = this.tradeData.getString(137); // 可用持仓
            // The string -99999999 means field 137 holds no value, so the available volume is
            // derived instead: field 135 minus the pending close volume, floored at 0. For
            // example, 10 minus 3 pending gives 7, and 2 minus 5 gives 0.
            if (strPos.equalsIgnoreCase("-99999999")) {
                int iOpenVol = this.tradeData.getInt(125);
                int iPos = this.mApp.tradeAccount.getPendingCloseVolume(marketCode, stockCode, bLong, iOpenVol);
                int iAvail = this.tradeData.getInt(135) - iPos;
                strPos = DataUtils.formatDecimal(iAvail < 0 ? 0 : iAvail);
            }
            // The value is parsed as a float and cast to int before formatting, so 7.8 becomes 7.
            holder.available.setText(DataUtils.formatDecimal((int)DataUtils
                    .parseFloatSafe(strPos)));
            float cost = DataUtils.parseFloatSafe(this.tradeData
                    .getString(136));
            // The field-135 string is parsed as a float and used as the multiplier in the profit
            // formula below.
            float f1 = DataUtils.parseFloatSafe(strNew);
            // The current price comes from the quote filled above, not from the FieldSet.
            float lastPrice = ValueFormatter.getPriceValue(quote);
            // The position-date icon applies only when stockCode (field 54) equals one of these
            // five strings exactly.
            boolean showIcon = stockCode.equals("SHFE") || stockCode.equals("BOCE")
                    || stockCode.equals("HXCE") || stockCode.equals("WXBXG")
                    || stockCode.equals("QDGCXH");

            // Transparent is the default, so without an icon, or when field 1007 is neither 1 nor
            // 2, a blank drawable is attached.
            int imgID = R.color.transparent;
            if (showIcon) {
                int PosDir = this.tradeData.getInt(1007);
                if (PosDir == 2) {
                    imgID = R.drawable.zuocang; // 昨仓
                } else if (PosDir == 1) {
                    imgID = R.drawable.jincang; // 今仓
                }
            } else {
                imgID = R.color.transparent;
            }

            Drawable drawable = context.getResources().getDrawable(imgID);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
            holder.contractName.setCompoundDrawables(drawable, null, null, null);

            // Long: (lastPrice − cost) × volume × f1; short uses (cost − lastPrice). Last price
            // 105, cost 100, volume 2 and f1 10 give 100 long and −100 short.
            int iPosVol = this.tradeData.getInt(244);
            float profit;
            if (bLong) {
                profit = (lastPrice - cost) * iPosVol * f1;
            } else {
                profit = (cost - lastPrice) * iPosVol * f1;
            }
            // Two decimals: for example, 100 shows as 100.00 and -37.5 shows as -37.50.
            holder.floatingProfit.setText(String.format("%.2f", profit));

            // A new listener is made on every bind, because a recycled header may last have been
            // bound to a different position.
            holder.header.setOnClickListener(new PositionClickListener(this,
                    position));
            // The selected row gets the highlight colours, shows its reverse section and binds the
            // reverse button to this position and holder.
            if (selectedPosition == position) {// 选中了该条目
                holder.header.setBackgroundColor(ColorPalette.COLOR_SLATE);
                holder.contractName.setTextColor(ColorPalette.COLOR_SAFFRON);
                holder.longShort.setTextColor(ColorPalette.COLOR_SAFFRON);
                holder.averagePrice.setTextColor(ColorPalette.COLOR_SAFFRON);
                holder.available.setTextColor(ColorPalette.COLOR_SAFFRON);
                holder.floatingProfit.setTextColor(ColorPalette.COLOR_SAFFRON);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.reverseButton.setOnClickListener(new ReverseClickListener(
                        this, position, holder));
            } else {
                // Unselected rows alternate colours: even positions are off-white, odd positions
                // pale grey.
                if (position % 2 == 0) {
                    holder.header.setBackgroundColor(
                        ColorPalette.COLOR_OFF_WHITE);
                } else {
                    holder.header.setBackgroundColor(ColorPalette.COLOR_PALE_GRAY);
                }
                holder.contractName.setTextColor(ColorPalette.COLOR_DIM_GRAY);
                holder.longShort.setTextColor(ColorPalette.COLOR_DIM_GRAY);
                holder.averagePrice.setTextColor(ColorPalette.COLOR_DIM_GRAY);
                holder.available.setTextColor(ColorPalette.COLOR_DIM_GRAY);
                holder.floatingProfit.setTextColor(ColorPalette.COLOR_DIM_GRAY);
                // Hiding the reverse section collapses the row, so only the selected row is ever
                // expanded.
                holder.itemLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
