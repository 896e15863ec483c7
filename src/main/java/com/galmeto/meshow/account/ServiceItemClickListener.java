/*
 * Asks the login screen to show its delete-account dialog for the dropdown row this listener was
 * created for. The position is fixed at construction, and nothing happens when the account list is
 * empty.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * 账号删除监听器
 */
final class ServiceItemClickListener implements View.OnClickListener {

    private final UserLoginSecond.AccountDropdownAdapter wrapper;
    private final int position;

    ServiceItemClickListener(UserLoginSecond.AccountDropdownAdapter wrapper, int position) {
        this.wrapper = wrapper;
        this.position = position;
    }

    public final void onClick(View v) {
        if (wrapper.loginScreen.accountNames.size() > 0) {
            wrapper.loginScreen.showDeleteAccountDialog(wrapper.loginScreen.accountNames,
                    position);
        }
    }
}
