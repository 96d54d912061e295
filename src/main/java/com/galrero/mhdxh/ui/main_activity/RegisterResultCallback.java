/*
 * Result handler for the registration request that always ends by leaving the register screen. On
 * success, and on any non-empty response, it marks registration finished in AppSettings, starts
 * MainTabActivity and finishes the register activity, always in that order.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;

import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.net.ResultCallback;

import org.json.JSONObject;

final class RegisterResultCallback extends ResultCallback {
    final XHRegisterActivity owner;

    RegisterResultCallback(XHRegisterActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public final void onSuccess() {
        AppSettings.getInstance().finishRegistration();
        owner.startActivity(new Intent(owner, MainTabActivity.class));
        owner.finish();
    }

    @Override
    public final void onResponse(String responseStr) {
        // The superclass receives the raw response before it is parsed here.
        super.onResponse(responseStr);
        // A null or empty body skips this block, so the register screen stays open unless
        // onSuccess runs.
        if (responseStr != null && !responseStr.isEmpty()) {
            JSONObject json;
            try {
                json = new JSONObject(responseStr);
                // Status 1, any other status, a missing status field or unparseable JSON all lead
                // to the same three steps.
                int status = json.getInt("status");
                if (status == 1) {
                    AppSettings.getInstance().finishRegistration();
                    owner.startActivity(new Intent(owner, MainTabActivity.class));
                    owner.finish();
                } else {
                    AppSettings.getInstance().finishRegistration();
                    owner.startActivity(new Intent(owner, MainTabActivity.class));
                    owner.finish();
                }
            } catch (Exception e) {
                AppSettings.getInstance().finishRegistration();
                owner.startActivity(new Intent(owner, MainTabActivity.class));
                owner.finish();
            }
        }

    }
}
