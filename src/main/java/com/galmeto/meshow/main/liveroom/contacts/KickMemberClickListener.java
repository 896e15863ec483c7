/*
 * First step of removing a member in GroupMembers: a click on a view tagged with a UserProfile
 * shows an OptionDialog with a single kick item, whose KickConfirmClickListener asks for
 * confirmation.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.widget.OptionDialog;

/** 踢出群成员 */
final class KickMemberClickListener implements View.OnClickListener {
    final GroupMembers activity;

    /**
     * 构造方法
     *
     * @param activity
     *            群成员
     */
    KickMemberClickListener(GroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Untagged views are ignored; a tag that is not a UserProfile throws ClassCastException at
        // the cast.
        if (v.getTag() != null) {
            final UserProfile tempUser = (UserProfile) v.getTag();

            final OptionDialog dialog = new OptionDialog(activity);
            dialog.addItem(R.string.kk_group_mem_kick, R.color.kk_ff8400,
                    new KickConfirmClickListener(this, tempUser, dialog)).show();
        }
    }
}
