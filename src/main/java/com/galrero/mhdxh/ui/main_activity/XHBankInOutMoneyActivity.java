/*
 * Bank transfer screen with four pages switched by one tab group. onResume attaches the message
 * handler to the trade connection and asks for the bank list. showPage shows one page, gives it
 * the bank list and sends that page's query. onClick turns the visible page's fields into a
 * "216:…,217:…" field string and sends it. Each request number goes into requestIds so the handler
 * can match replies. onPause detaches the handler.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.ui.activity.ProgressActivity;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 银期转账: pages 转入 (6201), 转出 (6202, with the funds available from 6012), 银行余额 (6203)
 * and 转账记录 (6205). The bank list (6200) is asked for on every resume.
 */
public class XHBankInOutMoneyActivity extends ProgressActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    // 0 bank list, 1 transfer, 2 bank balance, 3 funds, 4 records
    public int[] requestIds = new int[5];
    /**
     * Kept across pause, so onResume reopens the page that was last shown.
     */
    public int currentPage = 0;
    /**
     * Parallel to bankAccounts: index i in both lists describes the same bank entry.
     */
    List bankNames = new ArrayList();
    List bankAccounts = new ArrayList();
    FieldSet bankResult = new FieldSet();
    FieldSet fundResult = new FieldSet();
    BankPage transferInPage;
    BankPage transferOutPage;
    BankPage balanceQueryPage;
    BankPage recordQueryPage;
    /**
     * Order matches the tab indices 0 to 3 used by showPage and currentPage.
     */
    private BankPage[] pages;
    private BankInOutMessageHandler handler = new BankInOutMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xh_bank_inout_activity);
        TextView titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
        titleView.setText("银期转账");
        ImageView backView = (ImageView) findViewById(R.id.xianhuo_public_head_back);
        backView.setOnClickListener(this);

        transferInPage = new BankPage(findViewById(R.id.bank_page_in));
        transferOutPage = new BankPage(findViewById(R.id.bank_page_out));
        balanceQueryPage = new BankPage(findViewById(R.id.bank_page_balance));
        recordQueryPage = new BankPage(findViewById(R.id.bank_page_records));
        pages = new BankPage[] {transferInPage, transferOutPage, balanceQueryPage, recordQueryPage};
        // Only pages 0 to 2 get the submit listener. The records page is filled by showPage's
        // query instead.
        for (int i = 0; i < 3; i++) {
            pages[i].submitButton.setOnClickListener(this);
        }
        ((RadioGroup) findViewById(R.id.bank_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        app.tradeConnection.setHandler(handler);
        showProgress();
        // Sent again on every resume. showPage below runs with the current lists, which may still
        // be empty before the reply arrives.
        requestIds[0] = app.tradeConnection.sendRequest(6200, null);
        showPage(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here means replies that arrive while paused never reach this screen's handler.
        app.tradeConnection.setHandler(null);
        closeProgress();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.bank_tab_in) {
            showPage(0);
        } else if (checkedId == R.id.bank_tab_out) {
            showPage(1);
        } else if (checkedId == R.id.bank_tab_balance) {
            showPage(2);
        } else if (checkedId == R.id.bank_tab_records) {
            showPage(3);
        }
    }

    private void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < pages.length; i++) {
            pages[i].root.setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
        // Page 3, records, does not take bank info.
        if (page < 3) {
            pages[page].setBankInfo(bankNames, bankAccounts);
        }
        if (page == 1) {
            // The funds query for page 1 runs without showProgress, so the page stays usable while
            // it loads.
            requestIds[3] = app.tradeConnection.sendRequest(6012, "56:0");
        } else if (page == 3) {
            showProgress();
            requestIds[4] = app.tradeConnection.sendRequest(6205, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xianhuo_public_head_back) {
            finish();
            return;
        }
        // Only pages 0 to 2 have this listener, so currentPage is 0, 1 or 2 here.
        BankPage page = pages[currentPage];
        if (page.getBankName().isEmpty()) {
            showMessage("没有可用的银行账户");
            return;
        }
        // For example, bank "A" and account "99" give "216:A,217:99". Later fields are appended
        // after a comma.
        String bank = "216:" + page.getBankName() + ",217:" + page.getBankAccount();
        // A balance query needs no amount. Only the bank password is added, as field 218.
        if (currentPage == 2) {
            showProgress();
            requestIds[2] = app.tradeConnection.sendRequest(6203, bank + ",218:" + page.bankPasswordEdit.getText().toString());
            return;
        }
        String amount = page.amountEdit.getText().toString();
        if (amount.isEmpty()) {
            showMessage("请输入转账金额");
            return;
        }
        showProgress();
        if (currentPage == 0) {
            // Transfer in sends the bank password as 218. Transfer out sends the fund password as
            // 219. Both send the amount as 220 and store their request number in requestIds[1].
            requestIds[1] = app.tradeConnection.sendRequest(6201, bank + ",220:" + amount + ",218:" + page.bankPasswordEdit.getText().toString());
        } else {
            requestIds[1] = app.tradeConnection.sendRequest(6202, bank + ",220:" + amount + ",219:" + page.fundPasswordEdit.getText().toString());
        }
    }

    /**
     * Takes the bank names (216) and accounts (217) of a bank list reply.
     */
    final void readBankList(FieldSet result) {
        // Both lists are cleared before refilling. A reply with count 0 therefore leaves no bank,
        // and onClick then shows the no-account message.
        bankNames.clear();
        bankAccounts.clear();
        for (int i = 0; i < result.count; i++) {
            result.moveTo(i);
            bankNames.add(result.getString(216));
            bankAccounts.add(result.getString(217));
        }
    }

    final void showMessage(String message) {
        // Closing the progress first keeps the spinner from staying up behind the alert.
        closeProgress();
        new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogDismissListener(this)).show();
    }

    final void showLoginTimeoutDialog() {
        // This dialog and the two below cannot be cancelled, so the only way out is their button
        // listener.
        closeProgress();
        new AlertDialogBuilder(this).builder().setTitle("交易登录超时")
                .setMessage("交易登录在线时间过长，需要重新登录！").setNotCancelable().setSingleButton()
                .setPositiveButton("确定", new BankInOutBackClickListener(this)).show();
    }

    final void showRequestTimeoutDialog() {
        closeProgress();
        new AlertDialogBuilder(this).builder().setTitle("提示")
                .setMessage("网络请求超时，请重新登录！").setNotCancelable().setSingleButton()
                .setPositiveButton("确定", new BankInOutHomeClickListener(this)).show();
    }

    final void showConnectFailedDialog() {
        closeProgress();
        new AlertDialogBuilder(this).builder().setTitle("提示")
                .setMessage("连接交易服务器失败，请重新登录！").setNotCancelable().setSingleButton()
                .setPositiveButton("确定", new BankInOutCloseClickListener(this)).show();
    }
}
