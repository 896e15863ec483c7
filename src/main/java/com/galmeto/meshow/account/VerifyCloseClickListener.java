/*
 * Hides the soft keyboard attached to the code field, then finishes the phone verification screen.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class VerifyCloseClickListener implements View.OnClickListener {

    private final PhoneRegisterVerify verify;

    VerifyCloseClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.hideKeyboard(verify, verify.codeInput);
        verify.finish();
    }
}
