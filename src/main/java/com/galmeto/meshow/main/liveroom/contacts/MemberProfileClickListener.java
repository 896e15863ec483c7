/*
 * Opens, from the GroupMembers activity, the name card of the member whose UserProfile is stored
 * as the clicked view's tag; views without a tag are ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;

/** 群成员资料 */
final class MemberProfileClickListener implements View.OnClickListener {
    final GroupMembers activity;

    /**
     * 构造方法
     *
     * @param activity
     *            群成员
     */
    MemberProfileClickListener(GroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            UserProfile temp = (UserProfile) v.getTag();
            // A tag of any other type throws ClassCastException at the cast above.
            CommonUtil.openNameCard(activity, temp.getUserId(), false, false);
        }
    }
}
