/*
 * Cancel listener for the loading dialog shown while a member is removed; cancelling finishes the
 * GroupMembers activity, reached through the listener chain back to KickMemberClickListener.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

/** on loading cancel listener */
final class RemoveCancelListener implements DialogInterface.OnCancelListener {
    final RemoveMemberClickListener listener;

    RemoveCancelListener(RemoveMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.listener.listener.activity.finish();
    }
}
