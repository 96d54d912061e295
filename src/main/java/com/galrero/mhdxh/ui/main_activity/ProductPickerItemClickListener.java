/*
 * Applies a contract chosen from the picker popup. It stores the index, shows the name in
 * optionText, closes the popup and moves the adapter's highlight. Then applySelectedContract and
 * updateContractPanel(true, 0) refresh the trade screen.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.data.ContractKey;

final class ProductPickerItemClickListener implements AdapterView.OnItemClickListener
{
     final TradeFragment screen;

    ProductPickerItemClickListener(final TradeFragment fragment)
    {
        screen = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        // The same position indexes contractList and the popup adapter, so both must list
        // contracts in the same order.
        screen.selectedContractIndex = position;
        screen.optionText.setText(((ContractKey) screen.contractList.get(position)).name);
        screen.optionPopup.dismiss();
        screen.popupAdapter.setSelectedPosition(position);
        TradeFragment.applySelectedContract(screen, (ContractKey) screen.contractList.get(position));
        screen.updateContractPanel(true, 0);
    }
}
