package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;

/**
 * Chat row of a red packet: either a user sending one (with its amount), or one user getting a
 * share of another user's red packet. The nicknames are links to the name card.
 */
public final class RedPacketMessage implements ChatItemListener {

    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    NameClickListener nameClickListener;

    /** A user sent a red packet of moneyCount. */
    public RedPacketMessage(Context context, long userId, String nickname, String headerUrl, int sendType, int type,
            long moneyCount, int vip) {
        String text = context.getString(StringIds.redPacketSent, nickname, moneyCount);
        messageText.append(text);
        messageText.setSpan(new RedPacketSenderNameClick(this, nickname, userId), 0, nickname.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(text);
        contentText.setSpan(new RedPacketSenderContentNameClick(this, nickname, userId), 0, nickname.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The left user got typeName extended out of the right user's red packet. */
    public RedPacketMessage(int kind, Context context, long userIdLeft, String leftNickName, long userIdRight,
            String rightNickName, String rightHeaderUrl, int getType, int rightVipType, int rightVipLevel,
            String typeName, String extended) {
        String text = context.getString(StringIds.redPacketGot, leftNickName, rightNickName, extended, typeName);
        int rightStart = text.indexOf(rightNickName, leftNickName.length());
        messageText.append(text);
        messageText.setSpan(new RedPacketGainerNameClick(this, leftNickName, userIdLeft), 0, leftNickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(text);
        contentText.setSpan(new RedPacketGainerContentNameClick(this, leftNickName, userIdLeft), 0, leftNickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (rightStart >= 0) {
            messageText.setSpan(new RedPacketOwnerNameClick(this, rightNickName, userIdRight), rightStart,
                    rightStart + rightNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setSpan(new RedPacketOwnerContentNameClick(this, rightNickName, userIdRight), rightStart,
                    rightStart + rightNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public final void setAnchorView(View anchorView) {
        if (anchorView != null) {
            ((TextView) anchorView).setText(messageText);
        }
    }

    @Override
    public final void setViewHolder(ChatViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.avatar.setImageResource(DrawableIds.tipAvatar);
            viewHolder.avatarFrame.setVisibility(View.GONE);
            viewHolder.vipBadge.setVisibility(View.GONE);
            viewHolder.roleIcon.setVisibility(View.GONE);
            viewHolder.levelIcon.setVisibility(View.GONE);
            viewHolder.bubble.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.image1.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.messageView.setText(null);
            viewHolder.nameView.setText(contentText);
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener listener) {
        nameClickListener = listener;
    }

    @Override
    public final void setDuration(long duration) {
    }

    @Override
    public final long getDuration() {
        return 0;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final void setVisible(boolean visible) {
    }

    @Override
    public final void stop() {
        messageText.clear();
        contentText.clear();
    }
}
