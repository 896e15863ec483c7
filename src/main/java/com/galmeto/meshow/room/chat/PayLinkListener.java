/*
 * Range callback for RechargeNoticeItem's pay word: each range that CommonUtil.selectNthOccurrence
 * reports gets a PayLinkSpan over those offsets in the body builder, and the span reads this
 * object's listener, possibly null, only when tapped.
 */
package com.galmeto.meshow.room.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.util.CommonUtil;

final class PayLinkListener implements CommonUtil.RangeCallback {
    final RechargeNoticeItem owner;
    final SpannableStringBuilder builder;
    final LinkClickListener listener;

    PayLinkListener(RechargeNoticeItem owner, SpannableStringBuilder b, LinkClickListener l) {
        this.owner = owner;
        builder = b;
        listener = l;
    }

    @Override
    public final void onRangeMatched(int start, int end) {
        builder.setSpan(new PayLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
