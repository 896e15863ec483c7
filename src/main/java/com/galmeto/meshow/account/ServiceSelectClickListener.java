/*
 * Handles picking an account from the login screen's dropdown. It copies the name into the account
 * field and, for the first row only, fills the password from storage. It then saves the login mode
 * and closes the popup; all state it touches lives on the shared loginScreen.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;

/**
 * 账号下拉列表的选择监听器
 */
final class ServiceSelectClickListener implements View.OnClickListener {

  private final UserLoginSecond.AccountDropdownAdapter wrapper;
  private final int position;

  ServiceSelectClickListener(UserLoginSecond.AccountDropdownAdapter wrapper, int position) {
    this.wrapper = wrapper;
    this.position = position;
  }

  public final void onClick(View view) {
    // 获取选择的item的文本内容
    wrapper.loginScreen.accountEdit.setText(wrapper.loginScreen.accountNames.get(position));
    // 获取密码
    // 如果点击的是账号列表的第一项
    int i = position;
    if (position == 0) {// 自动输入密码
      // The stored token goes into savedPassword while the field shows twelve asterisks, so the
      // token itself is never displayed. A null or empty token leaves the password field as it
      // was.
      wrapper.loginScreen.savedPassword = wrapper.loginScreen.savedAccounts.getTokenByAccount(wrapper.loginScreen.accountNames.get(i));
      if (wrapper.loginScreen.savedPassword != null && !wrapper.loginScreen.savedPassword.equalsIgnoreCase("")) {
        wrapper.loginScreen.pwdEdit.setText("************");
        wrapper.loginScreen.pwdHidden = true;
        wrapper.loginScreen.useSavedLogin = false;

        wrapper.loginScreen.showPwdButton.setVisibility(View.GONE);
        wrapper.loginScreen.showPwdButton.setImageResource(R.drawable.kk_merger_enroll_show_btn);
        wrapper.loginScreen.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
    } else {
      // Rows after the first get an empty password field.
      wrapper.loginScreen.pwdEdit.setText("");
    }

    GameSettings.getInstance().setLoginMode(wrapper.loginScreen.loginMode);

    if (wrapper.loginScreen.dropdownPopup != null) {
      if (wrapper.loginScreen.dropdownButton != null) {
        wrapper.loginScreen.dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
      }
      // The showing flag is cleared before the popup is dismissed and its reference dropped. None
      // of this runs when no popup is open.
      wrapper.loginScreen.setDropdownShowing(false);
      wrapper.loginScreen.dropdownPopup.dismiss();
      wrapper.loginScreen.setDropdownPopup(null);
    }
  }
}
