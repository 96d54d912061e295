/*
 * Finds each view by id under root. Views a page lacks are null, so the spinner listener and
 * record adapter are attached only when their views exist, and callers may use only the methods
 * whose views the page has. Bank names fill the spinner and a parallel accounts list, and the
 * spinner position picks the account shown. Query results are copied into a private FieldSet that
 * the record adapter displays.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.BankQueryAdapter;
import com.galrero.mhdxh.keyvalue.FieldSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the bank transfer screen (transfer in, transfer out, balance or records). A page has
 * only some of the views; the others stay null.
 */
final class BankPage implements AdapterView.OnItemSelectedListener {
    final View root;
    final Spinner bankSpinner;
    final TextView accountText;
    final TextView fundsText;
    final EditText amountEdit;
    final EditText bankPasswordEdit;
    final EditText fundPasswordEdit;
    final View submitButton;
    final ListView recordList;
    /**
     * Matched to the spinner's names by position.
     */
    private List accounts = new ArrayList();
    /**
     * The record adapter holds this same instance; showRecords refills it in place so the adapter
     * keeps seeing the data.
     */
    private FieldSet records = new FieldSet();
    private BankQueryAdapter recordAdapter;

    BankPage(View root) {
        this.root = root;
        bankSpinner = (Spinner) root.findViewById(R.id.bank_spinner);
        accountText = (TextView) root.findViewById(R.id.bank_account);
        fundsText = (TextView) root.findViewById(R.id.bank_funds);
        amountEdit = (EditText) root.findViewById(R.id.bank_amount);
        bankPasswordEdit = (EditText) root.findViewById(R.id.bank_password);
        fundPasswordEdit = (EditText) root.findViewById(R.id.bank_fund_password);
        submitButton = root.findViewById(R.id.bank_submit);
        recordList = (ListView) root.findViewById(R.id.bank_records);
        if (bankSpinner != null) {
            bankSpinner.setOnItemSelectedListener(this);
        }
        if (recordList != null) {
            recordAdapter = new BankQueryAdapter(root.getContext(), records);
            recordList.setAdapter(recordAdapter);
        }
    }

    /**
     * Both lists are copied. The first account is shown at once, and later spinner choices update
     * it through onItemSelected. An empty list shows "".
     */
    final void setBankInfo(List names, List accounts) {
        this.accounts = new ArrayList(accounts);
        ArrayAdapter adapter = new ArrayAdapter(root.getContext(), android.R.layout.simple_spinner_item, new ArrayList(names));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);
        accountText.setText(accounts.isEmpty() ? "" : (String) accounts.get(0));
    }

    final void setAvailableFunds(String funds) {
        fundsText.setText(funds);
    }

    /**
     * Copies each record by moving result's cursor, leaving it on the last record. A count of 0
     * empties the list. The page must have a record list, or recordAdapter is null.
     */
    final void showRecords(FieldSet result) {
        records.clear();
        for (int i = 0; i < result.count; i++) {
            result.moveTo(i);
            records.addRecord(result.currentRecord);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * getSelectedItem is null when the spinner has no items, so "" is returned.
     */
    final String getBankName() {
        Object name = bankSpinner.getSelectedItem();
        return name == null ? "" : (String) name;
    }

    /**
     * Guards against no selection (-1) and against fewer accounts than names: with 3 names and 2
     * accounts, position 2 gives "".
     */
    final String getBankAccount() {
        int position = bankSpinner.getSelectedItemPosition();
        return position >= 0 && position < accounts.size() ? (String) accounts.get(position) : "";
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        accountText.setText(getBankAccount());
    }

    /**
     * Leaves the last account text in place.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
