/*
 * Builds a system-notice chat row from two styled texts: a title read from a string resource and
 * tinted with the shared highlight color, and a body that each subclass writes through fillBody.
 * setViewHolder fills a row holder with the system avatar, hides the user decorations and shows
 * both texts. setAnchorView shows the body alone in one text view. The duration and visibility
 * methods do nothing, so a notice reports duration 0 and is never visible, and stop empties only
 * the body.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.ResourceIds;

public abstract class BaseNoticeItem implements ChatItemListener {

    private SpannableStringBuilder titleText = new SpannableStringBuilder();
    private SpannableStringBuilder bodyText = new SpannableStringBuilder();

    public BaseNoticeItem(Context ctx, LinkClickListener listener) {

        titleText.append(ctx.getString(ResourceIds.StringIds.system_notice_title));
        titleText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0, titleText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // fillBody runs before any subclass constructor body or field initializer, so an
        // implementation must build the body from its parameters only; both shown subclasses do.
        fillBody(ctx, listener, bodyText);

    }

    @Override
    public final void stop() {
        bodyText.clear();
    }

    @Override
    public final void setDuration(long duration)
    {
    }



    @Override
    public final void setAnchorView(View view)
    {
        if (null != view) {
            ((TextView)view).setText(bodyText);
        }
    }

    @Override
    public final void setViewHolder(ChatViewHolder h)
    {
        if (null != h)
        {
            h.avatar.setImageResource(ResourceIds.DrawableIds.system_avatar);
            h.avatarFrame.setVisibility(View.GONE);
            h.vipBadge.setVisibility(View.GONE);

            h.nameView.setClickable(false);
            h.nameView.setHighlightColor(0);
            // The movement method lets the link spans that fillBody put in the body receive taps,
            // and highlight color 0 shows no highlight on a pressed link.
            h.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            h.roleIcon.setVisibility(View.GONE);
            h.levelIcon.setVisibility(View.GONE);
            h.bubble.setVisibility(View.GONE);
            h.timeView.setVisibility(View.GONE);
            h.image1.setVisibility(View.GONE);
            h.image2.setVisibility(View.GONE);
            h.image3.setVisibility(View.GONE);
            h.image4.setVisibility(View.GONE);
            h.messageView.setText(titleText);
            h.nameView.setText(bodyText);
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener item) {

    }

    @Override
    public final void setVisible(boolean visible) {

    }

    @Override
    public final long getDuration()
    {
        return 0;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

   protected abstract void fillBody(Context ctx, LinkClickListener listener, SpannableStringBuilder bodyText);
}
