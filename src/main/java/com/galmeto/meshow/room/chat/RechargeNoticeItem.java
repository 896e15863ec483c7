/*
 * Recharge notice: the room payment message from the share settings, followed by the share_notice
 * hint, both highlight-tinted, with the pay word and the share word turned into tap links.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

public final class RechargeNoticeItem extends BaseNoticeItem {
    public RechargeNoticeItem(Context ctx, LinkClickListener listener) {
        super(ctx, listener);
    }

    @Override
    protected final void fillBody(final Context ctx, final LinkClickListener listener, final SpannableStringBuilder body) {
        AppState.getInstance();
        body.append(AppState.getInstance().getShareSetting().getRoomPaymentMsg());

        // pay
        String payLink = ctx.getString(ResourceIds.StringIds.pay_link);
        // The span is EXCLUSIVE_EXCLUSIVE and is set before the hint is appended, so it ends where
        // the message ends and the hint needs its own color span.
        body.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0, body.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonUtil.selectNthOccurrence(body.toString(), payLink, new PayLinkListener(this, body, listener));

        // share
        SpannableStringBuilder shareBuilder = new SpannableStringBuilder();
        String shareHint = ctx.getString(ResourceIds.StringIds.share_notice);
        shareBuilder.append(shareHint);
        shareBuilder.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0, shareBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String shareLink = ctx.getString(ResourceIds.StringIds.share_link);
        CommonUtil.selectNthOccurrence(shareBuilder.toString(), shareLink, new ShareLinkListener(this, shareBuilder, listener));
        // append carries the hint's spans shifted by the body length: a share word at 3..7 in the
        // hint, after a 20-character message, moves to 23..27.
        body.append(shareBuilder);
    }
}
