/*
 * Keeps GroupCardEditDialog's save button, clear icon and counter in step with its edit field
 * after every change, including changes made by setText. The minimum length that enables saving
 * depends on the dialog's type.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 编辑 TextWatcher */
final class GroupCardTextWatcher implements TextWatcher {
    final GroupCardEditDialog dialog;

    /**
     * 构造方法
     *
     * @param dialog
     *            编辑名称 、公告Dialog
     */
    GroupCardTextWatcher(GroupCardEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only type 1 shows a counter, e.g. "7/40".
        if (dialog.type == 1) {
            dialog.countView.setText(String.valueOf(dialog.editText.length()) + "/40");

        }

        // An empty field hides the clear icon and disables saving, whatever the type.
        if (dialog.editText.length() == 0) {
            dialog.nextButton.setEnabled(false);
            dialog.clearView.setVisibility(View.GONE);
        } else {
            dialog.clearView.setVisibility(View.VISIBLE);
            // Type 0 needs 3 characters and type 2 needs 2, so a 2-character name stays disabled
            // while a 2-character nickname enables saving; type 1 enables on any non-empty text.
            // Length counts untrimmed text, so ConfirmClickListener can still reject space-padded
            // input on save.
            if (dialog.type == 0) {
                if (dialog.editText.getText().length() >= 3) {
                    dialog.nextButton.setEnabled(true);
                } else {
                    dialog.nextButton.setEnabled(false);
                }

            } else if (dialog.type == 2) {
                if (dialog.editText.getText().length() >= 2) {
                    dialog.nextButton.setEnabled(true);
                } else {
                    dialog.nextButton.setEnabled(false);
                }

            } else if (dialog.type == 1) {
                if (dialog.editText.getText().length() >= 0) {
                    dialog.nextButton.setEnabled(true);
                } else {
                    dialog.nextButton.setEnabled(false);
                }
            }

        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }
}
