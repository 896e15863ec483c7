/*
 * Second step of removing a group member: clicked from the OptionDialog that
 * KickMemberClickListener shows, it opens a KkDialog asking to confirm removal of the member by
 * name, then dismisses the option dialog. The confirm button's RemoveMemberClickListener reaches
 * the member and the GroupMembers activity through this object's fields.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class KickConfirmClickListener implements View.OnClickListener {
    final KickMemberClickListener listener;
    final UserProfile member;
    final OptionDialog dialog;

    KickConfirmClickListener(KickMemberClickListener listener, UserProfile member, OptionDialog dialog) {
        this.listener = listener;
        this.member = member;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String wid = String.valueOf(member.getUserId());
        // The user id as text is the fallback when the nickname is null or empty, e.g. id 10086
        // shows as "10086".
        String memberName = wid;
        if (!TextUtils.isEmpty(member.getNickname())) {
            memberName = member.getNickname();
        }
        KkDialogBuilder builder = new KkDialogBuilder(listener.activity);
        builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
        builder.setMessage(listener.activity.getString(R.string.kk_group_mem_out_kick_tip, memberName));
        builder.setPositiveButton(R.string.kk_remove, new RemoveMemberClickListener(this));
        builder.setNegativeButton(R.string.kk_cancel, null);
        builder.create().show();
        dialog.dismiss();
    }
}
