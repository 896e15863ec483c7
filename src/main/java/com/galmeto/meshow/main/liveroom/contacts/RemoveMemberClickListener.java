/*
 * Confirm button of the member-removal dialog: it stores a new LoadingDialog on the GroupMembers
 * activity, shows it, and asks the group manager to kick the member with the activity as callback.
 * The activity and member are reached through KickConfirmClickListener and its
 * KickMemberClickListener.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.widget.LoadingDialog;

final class RemoveMemberClickListener implements DialogInterface.OnClickListener {
    final KickConfirmClickListener listener;

    RemoveMemberClickListener(KickConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.listener.activity.loadingDialog = new LoadingDialog(listener.listener.activity);
        listener.listener.activity.loadingDialog.setMessage(listener.listener.activity.getString(R.string.kk_loading));
        // Cancelling this loading dialog finishes the whole activity through RemoveCancelListener.
        listener.listener.activity.loadingDialog.setOnCancelListener(new RemoveCancelListener(this));
        listener.listener.activity.loadingDialog.show();

        // The user id passes through its string form into Integer.valueOf, which throws
        // NumberFormatException for a value outside the int range.
        ImManager.getInstance().getGroupManager().kickUser(listener.listener.activity.groupId,
                Integer.valueOf(String.valueOf(listener.member.getUserId())), listener.listener.activity);
    }
}
