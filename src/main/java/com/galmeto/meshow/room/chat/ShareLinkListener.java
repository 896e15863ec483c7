/*
 * Range callback for RechargeNoticeItem's share word: the offsets it gets lie inside the separate
 * share builder, which gets its ShareLinkSpan before being appended to the body; the span reads
 * this listener, possibly null, on tap.
 */
package com.galmeto.meshow.room.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.util.CommonUtil;

final class ShareLinkListener implements CommonUtil.RangeCallback {
    final RechargeNoticeItem owner;
    final SpannableStringBuilder builder;
    final LinkClickListener listener;

    ShareLinkListener(RechargeNoticeItem owner, SpannableStringBuilder b, LinkClickListener l) {
        this.owner = owner;
        builder = b;
        listener = l;
    }

    @Override
    public final void onRangeMatched(int start, int end) {
        builder.setSpan(new ShareLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
