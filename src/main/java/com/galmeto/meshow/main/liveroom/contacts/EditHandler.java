/*
 * Handler to which GroupCardEditDialog.show posts a what-1 message 100 ms after showing, so the
 * keyboard is toggled once the dialog and its focused field are up.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.CommonUtil;

/** 弹出键盘 */
final class EditHandler extends Handler {
    final GroupCardEditDialog dialog;

    /**
     * 构造方法
     *
     * @param dialog
     *            编辑名称 、公告Dialog
     */
    EditHandler(GroupCardEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only what 1, the dialog's initialStep value, acts; any other message is ignored.
        switch (msg.what) {
            case 1:
                CommonUtil.toggleKeyboard(dialog.context);
                break;
        }
    }
}
