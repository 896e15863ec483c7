package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;

/**
 * Interface definition for a callback to be invoked when a option item is
 * clicked.
 */
final class PrimaryActionClickListener implements View.OnClickListener {
    final GroupCreate activity;
    final OptionDialog dialog;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     * @param dialog
     *            选择项对话框
     */
    PrimaryActionClickListener(GroupCreate activity, OptionDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // pickPhoto runs only if the activity allows photo selection, but the option dialog is
        // dismissed either way.
        if (activity.canSelectPhoto()) {
            activity.pickPhoto();
        }
        dialog.dismiss();
    }

}
