/*
 * Cancel listener for a GroupMembers loading dialog: cancelling it finishes the whole GroupMembers
 * activity, not just the dialog.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

/** on loading cancel listener */
final class GroupMembersCancelListener implements DialogInterface.OnCancelListener {
    final GroupMembers activity;

    /**
     * 构造方法
     *
     * @param activity
     *            群成员
     */
    GroupMembersCancelListener(GroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
