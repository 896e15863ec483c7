/*
 * Builds a guard-purchase prompt as three highlighted texts at construction and hands them to
 * views. mainText goes to an anchor view, while labelText and linkText go to a chat view holder's
 * message and name views. A guardType of 0 chooses the bronze string and bronze click spans, and
 * every other value chooses the silver ones. mainText and linkText carry the same string but
 * separate click-span objects, so a tap in either view reaches the same listener. The item keeps
 * no duration or visibility state.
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
 * Chat item with a link to buy a bronze or silver guard.
 */
public final class GuardLinkChatItem implements ChatItemListener {
    private SpannableStringBuilder labelText = new SpannableStringBuilder();
    private SpannableStringBuilder linkText = new SpannableStringBuilder();
    private SpannableStringBuilder mainText = new SpannableStringBuilder();

    public GuardLinkChatItem(Context context, LinkClickListener listener, int guardType) {

        // Only 0 selects bronze; negative values and 1, 2 and so on all fall through to the silver
        // branch.
        if (guardType == 0) {
            mainText.append(context.getString(R.string.kk_join_bronze));
            mainText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                    mainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable range is fixed at characters 22 to 24 rather than derived from the
            // text, so kk_join_bronze must be at least 24 characters long or setSpan throws, and
            // edits to that string do not move the range.
            mainText.setSpan(new GuardBronzeMainSpan(this, listener), 22, 24,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mainText.append(context.getString(R.string.kk_join_sliver));
            mainText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                    mainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same fixed-offset rule for silver: characters 39 to 41, so kk_join_sliver needs at
            // least 41 characters.
            mainText.setSpan(new GuardSilverMainSpan(this, listener), 39, 41,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /** 标签 */
        labelText.append(context.getString(R.string.kk_title_chat_link));
        // The label is fully highlighted but carries no click span.
        labelText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /** 链接文字 */
        if (guardType == 0) {
            // linkText repeats mainText's string and color but gets its own span object of the
            // Link class, which reports the same address as the Main class.
            linkText.append(context.getString(R.string.kk_join_bronze));
            linkText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                    linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setSpan(new GuardBronzeLinkSpan(this, listener), 22, 24,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            linkText.append(context.getString(R.string.kk_join_sliver));
            linkText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                    linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setSpan(new GuardSilverLinkSpan(this, listener), 39, 41,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public final void setDuration(long duration) {
    }

    @Override
    public final void setAnchorView(View view) {
        // Any non-null view is cast to TextView, so passing another view type throws
        // ClassCastException; a null view is ignored.
        if (view != null) {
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
            // The name view itself is made non-clickable, while LinkMovementMethod routes touches
            // on its text to the clickable spans in linkText; the transparent highlight color
            // hides the background of a pressed span.
            holder.nameView.setClickable(false);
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

    /**
     * Only mainText is emptied; labelText and linkText keep their content and spans.
     */
    @Override
    public final void stop() {
        mainText.clear();
    }

    @Override
    public final long getDuration() {
        // No duration is kept: setDuration ignores its argument and this always returns 0.
        return 0;
    }

    @Override
    public final boolean isVisible() {
        // Always false, because setVisible discards its argument.
        return false;
    }

    @Override
    public final void setVisible(boolean hl) {
    }
}
