/*
 * Routes clicks from the login screen's four sign-in buttons to the matching UserLogin handler,
 * passing the clicked view along.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.game.R;

final class LoginOptionClickListener implements View.OnClickListener {

    private final UserLogin login;

    LoginOptionClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // Views with any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_weixin:
                login.weChatLogin(v);
                break;
            case R.id.btn_qq:
                login.qqLoginButtonClick(v);
                break;
            case R.id.btn_kk_login:
                login.goToKKLogin(v);
                break;
            case R.id.btn_weibo:
                login.microbloggingButtonClick(v);
                break;
       }
    }
}
