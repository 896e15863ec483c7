/*
 * Range callback for LoginNoticeItem: each range that CommonUtil.selectNthOccurrence reports gets
 * a LoginLinkSpan over those offsets in the body builder, and that span reads this object's
 * listener, which may be null, when tapped.
 */
package com.galmeto.meshow.room.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.util.CommonUtil;

final class LoginLinkListener implements CommonUtil.RangeCallback {
    final LoginNoticeItem owner;
    final SpannableStringBuilder builder;
    final LinkClickListener listener;

    LoginLinkListener(LoginNoticeItem owner, SpannableStringBuilder b, LinkClickListener l) {
        this.owner = owner;
        builder = b;
        listener = l;
    }

    @Override
    public final void onRangeMatched(int start, int end) {
        builder.setSpan(new LoginLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
