/*
 * Cancel listener that finishes the GroupCreate activity when the dialog it is attached to is
 * cancelled, for example with the back key.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

final class GroupCreateCancelListener implements DialogInterface.OnCancelListener {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    GroupCreateCancelListener(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
