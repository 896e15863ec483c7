/*
 * On any dialog button, shows the loading dialog and then asks the loginer picked by
 * login.loginType to register the user.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class LoginTypeDialogListener implements DialogInterface.OnClickListener {

    private final UserLogin login;

    LoginTypeDialogListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        login.showLoadingDialog();
        // Codes 2, 1 and 20 pick the Weibo, QQ and WeChat loginers. Any other code sends no
        // request and leaves the loading dialog showing.
        if (login.loginType == 2) {
            login.weiboLoginer.registerUser();
        } else if (login.loginType == 1) {
            login.qqLoginer.registerUser();
        } else if (login.loginType == 20) {
            login.weChatLoginer.registerUser();
        }
    }
}
