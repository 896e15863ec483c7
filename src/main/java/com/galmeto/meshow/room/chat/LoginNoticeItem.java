/*
 * Login notice whose body is the login_notice string, tinted in full with the shared highlight
 * color, with its register and login words made tappable through RegisterLinkSpan and
 * LoginLinkSpan.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

public final class LoginNoticeItem extends BaseNoticeItem {

    public LoginNoticeItem(Context ctx, LinkClickListener listener) {
        super(ctx, listener);
    }

    @Override
    protected final void fillBody(final Context ctx, final LinkClickListener listener,
            final SpannableStringBuilder bodyText) {
        bodyText.append(ctx.getString(ResourceIds.StringIds.login_notice));
        bodyText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0, bodyText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // register link
        String register = ctx.getString(ResourceIds.StringIds.register_link);
        // The search runs on a plain String copy, but the callback sets spans on bodyText itself;
        // offsets found in the copy stay valid because adding spans never changes the text.
        CommonUtil.selectNthOccurrence(bodyText.toString(), register,  new RegisterLinkListener(this, bodyText, listener));

        // login link
        String loginLink = ctx.getString(ResourceIds.StringIds.login_link);
        CommonUtil.selectNthOccurrence(bodyText.toString(), loginLink,  new LoginLinkListener(this, bodyText, listener));
    }
}
