/*
 * Receives result and error messages for the bank in/out activity on the thread that created this
 * handler. For what 200 it checks arg1 and arg2 against the id the activity stored in requestIds,
 * so a reply to any other request is skipped: slot 0 serves 6200, slot 1 serves 6201 and 6202,
 * slot 2 serves 6203, slot 3 serves 6012 and slot 4 serves 6205. A negative position in the
 * DownloadState marks a failure, and its path is then shown as the message. On success the reply
 * is first filled into the activity's bankResult or fundResult through tradeAccount and then read
 * back from there.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;
import com.galrero.mhdxh.download.DownloadState;

final class BankInOutMessageHandler extends Handler {
    final XHBankInOutMoneyActivity activity;

    BankInOutMessageHandler(XHBankInOutMoneyActivity paramXHBankInOutMoneyActivity) {
        this.activity = paramXHBankInOutMoneyActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // arg1 carries the function number, arg2 the request id it answers
        int function = paramMessage.arg1;
        int requestId = paramMessage.arg2;
        switch (paramMessage.what) {
            case 200: {
                // Progress is closed for every 200 message, before the type check, so a reply that
                // is dropped still ends it.
                this.activity.closeProgress();
                // A reply with no DownloadState is dropped without any message to the user.
                if (paramMessage.obj == null || !(paramMessage.obj instanceof DownloadState))
                    return;
                DownloadState result = (DownloadState) paramMessage.obj;

                if (function == 6200) {
                    // A 6200 reply with a different id is ignored, and the later branches are not
                    // tried for it.
                    if (requestId == this.activity.requestIds[0]) {
                        if (result.position < 0) {
                            this.activity.showMessage(result.path);
                        } else {
                            // bankResult is filled before readBankList reads it, and only then are
                            // bankNames and bankAccounts handed to the page that matches
                            // currentPage (0, 1 or 2); a page that is null or not current gets
                            // nothing.
                            this.activity.app.tradeAccount.fillBankResponse(this.activity.bankResult);
                            this.activity.readBankList(this.activity.bankResult);
                            if ((this.activity.transferInPage != null) && (this.activity.currentPage == 0)) {
                                this.activity.transferInPage.setBankInfo(this.activity.bankNames, this.activity.bankAccounts);
                            } else if ((this.activity.transferOutPage != null) && (this.activity.currentPage == 1)) {
                                this.activity.transferOutPage.setBankInfo(this.activity.bankNames, this.activity.bankAccounts);
                            } else if ((this.activity.balanceQueryPage != null) && (this.activity.currentPage == 2)) {
                                this.activity.balanceQueryPage.setBankInfo(this.activity.bankNames, this.activity.bankAccounts);
                            }
                        }
                    }
                } else if (((function == 6201) || (function == 6202)) && (requestId == this.activity.requestIds[1])) {
                    if (result.position < 0) {
                        this.activity.showMessage(result.path);
                    } else {
                        this.activity.app.tradeAccount.fillBankResponse(this.activity.bankResult);

                        String s = this.activity.bankResult.getString(222);
                        this.activity.showMessage(s);
                    }
                } else if ((function == 6203) && (requestId == this.activity.requestIds[2])) {
                    if (result.position < 0) {
                        this.activity.showMessage(result.path);
                    } else {
                        this.activity.app.tradeAccount.fillBankResponse(this.activity.bankResult);

                        String s = this.activity.bankResult.getString(222);
                        this.activity.showMessage(s);
                    }
                } else if ((function == 6012) && (requestId == this.activity.requestIds[3])) {
                    // This branch alone shows nothing on failure, and it succeeds only while the
                    // out page exists and currentPage is 1.
                    if ((result.position >= 0) && (this.activity.transferOutPage != null) && (this.activity.currentPage == 1)) {
                        this.activity.app.tradeAccount.fillFundResponse(this.activity.fundResult);

                        String s = this.activity.fundResult.getString(95);
                        this.activity.transferOutPage.setAvailableFunds(s);
                    }
                } else if ((function == 6205) && (requestId == this.activity.requestIds[4])) {
                    if (result.position < 0) {
                        this.activity.showMessage(result.path);
                    } else {
                        this.activity.app.tradeAccount.fillBankResponse(this.activity.bankResult);
                        // Records are shown only when currentPage is 3; otherwise the filled
                        // bankResult is left undisplayed.
                        if ((this.activity.recordQueryPage != null) && (this.activity.currentPage == 3)) {
                            this.activity.recordQueryPage.showRecords(this.activity.bankResult);
                        }
                    }
                }
            }
            // Any other function, or an id that does not match its slot, ends here with only the
            // progress closed.
            break;
            // 202, 203 and 204 come without a DownloadState and show the activity's login-timeout,
            // request-timeout and connect-failed dialogs.
            case 202: {
                this.activity.showLoginTimeoutDialog();
                break;
            }
            case 203: {
                this.activity.showRequestTimeoutDialog();
                break;
            }
            case 204: {
                this.activity.showConnectFailedDialog();
                break;
            }
        }
    }
}
