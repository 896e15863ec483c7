/*
 * Builds a register prompt as three highlighted texts at construction: mainText, shown in an
 * anchor view, and labelText plus linkText, shown in a view holder's message and name views.
 * mainText and linkText hold the same kk_title_chat_guest string, each with its own click span
 * over the same fixed range. Both spans report the same register address to the given listener.
 * The item keeps no duration or visibility state, and stop empties all three texts.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.R;

/**
 * Chat item with a link to register.
 */
public final class RegisterLinkChatItem implements ChatItemListener {
    private SpannableStringBuilder labelText = new SpannableStringBuilder();
    private SpannableStringBuilder linkText = new SpannableStringBuilder();
    private SpannableStringBuilder mainText = new SpannableStringBuilder();

    public RegisterLinkChatItem(Context context, LinkClickListener listener) {

        /** 注册的主要内容 */
        mainText.append(context.getString(R.string.kk_title_chat_guest));
        mainText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                mainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable range is fixed at characters 14 to 16 rather than derived from the text,
        // so kk_title_chat_guest must be at least 16 characters long or setSpan throws.
        mainText.setSpan(new RegisterMainLinkSpan(this, listener), 14, 16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 标签文字 */
        labelText.append(context.getString(R.string.kk_title_chat_link));
        // The label is highlighted only; it carries no click span.
        labelText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 链接文字 */
        linkText.append(context.getString(R.string.kk_title_chat_guest));
        linkText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same range as in mainText, but with a separate RegisterLinkTextSpan instance.
        linkText.setSpan(new RegisterLinkTextSpan(this, listener), 14, 16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Duration is ignored, and getDuration always returns 0.
     */
    @Override
    public final void setDuration(long duration) {
    }

    @Override
    public final void setAnchorView(View view) {
        if (view != null) {
            // Any non-null view is cast to TextView, so a different view type throws
            // ClassCastException.
            TextView tv = (TextView) view;
            tv.setText(mainText);
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener nameClickListener) {
    }

    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        if (holder != null) {
            holder.avatar.setImageResource(R.drawable.kk_head_avatar_male);
            holder.avatarFrame.setVisibility(View.GONE);
            holder.vipBadge.setVisibility(View.GONE);
            // Unlike the guard item, the name view is set clickable here; LinkMovementMethod
            // routes touches on linkText to its clickable span, and the transparent highlight
            // hides the pressed background.
            holder.nameView.setClickable(true);
            holder.nameView.setHighlightColor(Color.TRANSPARENT);
            holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.roleIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.bubble.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.messageView.setText(labelText);
            holder.nameView.setText(linkText);
        }
    }

    @Override
    public final void stop() {
        mainText.clear();
        labelText.clear();
        linkText.clear();
    }

    @Override
    public final long getDuration() {
        return 0;
    }

    @Override
    public final boolean isVisible() {
        // Always false, because setVisible discards its value.
        return false;
    }

    @Override
    public final void setVisible(boolean hl) {
    }
}
