/*
 * Caps the registration password at 16 characters and enables submit only while the account name
 * is 3 to 16 characters and the password 6 to 16. onTextChanged records the latest text so
 * afterTextChanged can see whether an edit passed the cap.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterPasswordWatcher implements TextWatcher {

    // 记录文本的变化
    private CharSequence lastText;

    // 记录光标的位置
    private int selectionStart;
    private int selectionEnd;

    private final UserRegister register;

    RegisterPasswordWatcher(UserRegister register) {
        this.register = register;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 获取光标的位置
        selectionStart = register.pwdInput.getSelectionStart();
        selectionEnd = register.pwdInput.getSelectionEnd();

        // 如果文本超出长度，则执行删除操作
        if (lastText != null && lastText.length() > 0
                && (lastText.length() > 16)) {
            // Deletes from one before the cursor to the selection end. A 17th character typed at
            // position 16 is removed, and the cursor goes back to 16.
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart - 1;
            register.pwdInput.setText(s);
            register.pwdInput.setSelection(tempSelection);
        }
        // This is the same test the account watcher applies, so whichever field changes last, the
        // button reflects both.
        if (register.accountInput.getText().toString().length() >= 3
                && register.pwdInput.getText().toString().length() >= 6
                &&
                register.accountInput.getText().toString().length() <= 16
                && register.pwdInput.getText().toString().length() <= 16) {
            register.submitButton.setEnabled(true);
        } else {
            register.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        lastText = s;
    }
}
