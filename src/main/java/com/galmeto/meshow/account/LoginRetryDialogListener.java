package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class LoginRetryDialogListener implements DialogInterface.OnClickListener {

    private final UserLogin login;

    LoginRetryDialogListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Ignores which button fired; any click opens the WeChat download page.
        login.openWeChatDownloadPage();
    }
}
