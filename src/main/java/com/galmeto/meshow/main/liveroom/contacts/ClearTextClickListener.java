/*
 * Click listener that GroupCardEditDialog.show puts on clearView; it empties the dialog's
 * editText, and that change then runs GroupCardTextWatcher.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

/** 清除输入框 */
final class ClearTextClickListener implements View.OnClickListener {
    final GroupCardEditDialog dialog;

    /**
     * 构造方法
     *
     * @param dialog
     *            编辑名称 、公告Dialog
     */
    ClearTextClickListener(GroupCardEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.editText.setText(null);
    }
}
