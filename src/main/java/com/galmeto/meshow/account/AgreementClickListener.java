/*
 * Opens the service agreement screen from the registration screen when clicked. If the
 * registration screen was launched with a "backClass" extra, the same value is copied onto the new
 * intent; if not, the extra is simply left off.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class AgreementClickListener implements View.OnClickListener {

    private final UserRegister register;

    AgreementClickListener(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logDebug("clickOnAgreement", "clickOnAgreement...");
        Intent intent = new Intent(register, ServiceAgreementActivity.class);
        final String backClass = register.getIntent().getStringExtra("backClass");
        if (backClass != null) {
            intent.putExtra("backClass", backClass);
        }
        register.startActivity(intent);
    }
}
