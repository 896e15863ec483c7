/*
 * Handles the save button of GroupCardEditDialog: it trims the typed text and rejects text shorter
 * than two characters with a toast chosen by the dialog's type. It then checks login and network,
 * shows the dialog's loading state and sends the change through the group manager, with the
 * GroupCard activity as callback. When the dialog's context is anything other than a GroupCard, a
 * click only dismisses the dialog.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.annotation.SuppressLint;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;

/** 保存按钮点击 */
final class ConfirmClickListener implements View.OnClickListener {
    final GroupCardEditDialog dialog;

    /**
     * 构造方法
     *
     * @param dialog
     *            编辑名称 、公告Dialog
     */
    ConfirmClickListener(GroupCardEditDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // The GroupCard casts below depend on this check; without it they would throw
        // ClassCastException.
        if (!(dialog.context instanceof GroupCard)) {
            dialog.dismiss();
        } else {
            String inputString = dialog.editText.getText().toString().trim();
            // Writing the trimmed text back shows what is actually checked and sent, e.g. "  ab "
            // becomes "ab"; this setText also runs GroupCardTextWatcher.
            dialog.editText.setText(inputString);
            // Length is counted after trimming, so " a " (length 1) fails while "ab" passes; the
            // button is disabled here after the watcher ran, and stays so until the next edit.
            // Types outside 0 to 2 get no toast.
            if (inputString.length() < 2) {
                dialog.nextButton.setEnabled(false);
                switch (dialog.type) {
                    case 0:
                        CommonUtil.showToastResId(dialog.context, R.string.kk_group_name_limit3);
                        break;
                    case 1:
                        CommonUtil.showToastResId(dialog.context, R.string.kk_group_desc_limit3);
                        break;
                    case 2:
                        CommonUtil.showToastResId(dialog.context, R.string.kk_group_nick_limit3);
                        break;
                }
                // setText above moves the cursor to the start, so it is put back at the end of the
                // trimmed text.
                dialog.editText.setSelection(inputString.length());
                return;
            }
            if (GameSettings.getInstance().getLoginUser() == null) { // 未登录
                CommonUtil.showToastResId(dialog.context, R.string.kk_login_not_yet);
                return;
            }
            // A connection type of 0 is treated as offline and stops before any request is made.
            if (CommonUtil.getConnectionType(dialog.context) == 0) {
                CommonUtil.showToastResId(dialog.context, R.string.kk_error_no_network);
                return;
            }
            // Types 0 and 1 both use changeGroupInfo, with the text in the second or fourth
            // argument and null elsewhere; type 2 uses changeGroupNick; any other type sends
            // nothing and shows no loading.
            if (dialog.type == 0) {
                dialog.showLoading();
                ImManager.getInstance().getGroupManager().changeGroupInfo(dialog.groupId, inputString, null, null,
                        (GroupCard) dialog.context);
            } else if (dialog.type == 1) {
                dialog.showLoading();
                ImManager.getInstance().getGroupManager().changeGroupInfo(dialog.groupId, null, null, inputString,
                        (GroupCard) dialog.context);
            } else if (dialog.type == 2) {
                dialog.showLoading();
                ImManager.getInstance().getGroupManager().changeGroupNick(dialog.groupId, inputString,
                        (GroupCard) dialog.context);
            }
        }
    }
}
