/*
 * Builds a winnings chat line from a room member, an item name, a multiple and a gain, in three
 * styled forms. fullText carries an optional mystery or VIP image, a clickable nickname, and
 * colored item and gain runs. It is shown in an anchor view and gets a time prefix from
 * setDuration. titleText, a highlighted label, and bodyText go to a view holder's message and name
 * views. bodyText is the same sentence with the same image but with no click span or per-part
 * colors, and one highlight covers all of it. setFlywayItem only stores a name-click listener in a
 * package-visible field.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomDialogUtils;

/**
 * Chat item for a user's winning message.
 */
public class UserNameChatItem implements ChatItemListener {
    private static final String logTag = UserNameChatItem.class.getSimpleName();
    private long time;
    private boolean highlighted;
    private SpannableStringBuilder fullText = new SpannableStringBuilder();
    private SpannableStringBuilder titleText = new SpannableStringBuilder();
    private SpannableStringBuilder bodyText = new SpannableStringBuilder();

    /**
     * Package-visible, and null until setFlywayItem is called.
     */
    NameClickListener nameClickListener;

    /**
     * u must be non-null and must return a non-null nickname, since both are dereferenced without
     * checks.
     */
    public UserNameChatItem(Context context, RoomMember u, String thing, int multiple, long gain) {
        String aText = context.getString(R.string.kk_chat_prefix);
        fullText.append(aText);
        // mStart follows the end of the text built so far, so each span starts where its piece was
        // appended.
        int mStart = aText.length() + 0;

        RoomMember user = u;
        // A mystery member gets the mystery icon and never a VIP icon, whatever its VIP level.
        if (user.isMystery()) {
            Drawable isMysDrawable = context.getResources()
                    .getDrawable(R.drawable.kk_mystery_android);
            ((BitmapDrawable) isMysDrawable).setGravity(Gravity.CENTER);
            // The size is 16 by 18 multiplied by StoragePaths.density and truncated to int: with
            // 1.5 the bounds are 24 by 27.
            isMysDrawable.setBounds(0, 0, (int) (16 * StoragePaths.density),
                    (int) (18 * StoragePaths.density));
            if (isMysDrawable != null) {
                // The five placeholder characters give the ImageSpan a range, and the image is
                // drawn in their place.
                String isMysStr = "isMys";
                fullText.append(isMysStr);
                fullText.setSpan(new ImageSpan((BitmapDrawable) isMysDrawable), mStart, mStart
                        + isMysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStart += isMysStr.length();
            }
        } else if (user.getVipLevel() > 0) {
            Drawable vipDrawable = null;
            // Only levels 100001 to 100004 map to an icon; any other positive level leaves
            // vipDrawable null, and no placeholder is added.
            switch (user.getVipLevel()) {
            case 100001:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_1_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                // VIP icons are 13 by 18, scaled the same way, so with 2.0 they are 26 by 36.
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100002:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_2_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100003:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_3_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100004:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_4_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            default:
                break;
            }
            if (vipDrawable != null) {
                // Three placeholder characters carry the VIP ImageSpan.
                String vipStr = "vip";
                fullText.append(vipStr);
                fullText.setSpan(new ImageSpan((BitmapDrawable) vipDrawable), mStart, mStart
                        + vipStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStart += vipStr.length();
            }
        }

        String nickName = user.getNickName();
        long userId = user.getUserId();
        fullText.append(nickName);
        // Only the nickname range gets the click span, built from this item, the nickname, the id
        // and the member.
        fullText.setSpan(new NameClickSpan(this, nickName, userId, user), mStart, mStart
                + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mStart += nickName.length();
        String bText = context.getString(R.string.kk_chat_middle_nick);
        fullText.append(bText);
        mStart += bText.length();

        // The item name in single quotes is followed by the multiple: thing rose and multiple 5
        // give 'rose'5, seven characters colored with LinkSpan.DEFAULT_COLOR.
        String cText = "'" + thing + "'" + multiple;
        fullText.append(cText);
        fullText.setSpan(new ForegroundColorSpan(LinkSpan.DEFAULT_COLOR), mStart, mStart
                + cText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStart += cText.length();

        String dText = context.getString(R.string.kk_chat_middle_d);
        fullText.append(dText);
        mStart += dText.length();

        String eText = context.getString(R.string.kk_win_VCoin);
        fullText.append(eText);
        mStart += eText.length();

        // gain is written in decimal with no grouping, so 1200 becomes four characters, colored
        // like the item run.
        String winText = String.valueOf(gain);
        fullText.append(winText);
        fullText.setSpan(new ForegroundColorSpan(LinkSpan.DEFAULT_COLOR), mStart, mStart
                + winText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStart += winText.length();

        // The point text and the suffix are appended without color.
        String fText = context.getString(R.string.kk_point);
        fullText.append(fText);

        String theName = context.getString(R.string.kk_chat_suffix);
        fullText.append(theName);
        mStart += theName.length();

        // The label for the holder's message view is fully highlighted, with no click span.
        titleText.append(context.getString(R.string.kk_title_chat_link));
        titleText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // bodyText repeats the sentence for the holder's name view and loads the icon drawables
        // again rather than sharing fullText's.
        String aBodyText = context.getString(R.string.kk_chat_prefix);
        bodyText.append(aBodyText);
        mStart = aBodyText.length() + 0;
        // Same mystery-before-VIP rule and icon sizes as in fullText, so both texts show the same
        // badge.
        if (user.isMystery()) {
            Drawable isMysDrawable = context.getResources()
                    .getDrawable(R.drawable.kk_mystery_android);
            ((BitmapDrawable) isMysDrawable).setGravity(Gravity.CENTER);
            isMysDrawable.setBounds(0, 0, (int) (16 * StoragePaths.density),
                    (int) (18 * StoragePaths.density));
            if (isMysDrawable != null) {
                String isMysStr = "isMys";
                bodyText.append(isMysStr);
                bodyText.setSpan(new ImageSpan((BitmapDrawable) isMysDrawable), mStart, mStart
                        + isMysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStart += isMysStr.length();
            }
        } else if (user.getVipLevel() > 0) {
            Drawable vipDrawable = null;
            switch (user.getVipLevel()) {
            case 100001:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_1_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100002:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_2_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100003:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_3_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            case 100004:
                vipDrawable = context.getResources().getDrawable(R.drawable.kk_vip_4_android);
                ((BitmapDrawable) vipDrawable).setGravity(Gravity.CENTER);
                vipDrawable.setBounds(0, 0, (int) (13 * StoragePaths.density),
                        (int) (18 * StoragePaths.density));
                break;
            default:
                break;
            }
            if (vipDrawable != null) {
                String vipStr = "vip";
                bodyText.append(vipStr);
                bodyText.setSpan(new ImageSpan((BitmapDrawable) vipDrawable), mStart, mStart
                        + vipStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStart += vipStr.length();
            }
        }
        String bodyNickName = user.getNickName();
        user.getUserId();
        bodyText.append(bodyNickName);
        mStart += bodyNickName.length();
        String bBodyText = context.getString(R.string.kk_chat_middle_nick);
        bodyText.append(bBodyText);
        mStart += bBodyText.length();

        String cBodyText = "'" + thing + "'" + multiple;
        bodyText.append(cBodyText);
        mStart += cBodyText.length();

        String dBodyText = context.getString(R.string.kk_chat_middle_d);
        bodyText.append(dBodyText);
        mStart += dBodyText.length();

        String eBodyText = context.getString(R.string.kk_win_VCoin);
        bodyText.append(eBodyText);
        mStart += eBodyText.length();

        String winBodyText = String.valueOf(gain);
        bodyText.append(winBodyText);
        mStart += winBodyText.length();

        String fBodyText = context.getString(R.string.kk_point);
        bodyText.append(fBodyText);
        mStart += fBodyText.length();

        String bodySuffix = context.getString(R.string.kk_chat_suffix);
        bodyText.append(bodySuffix);
        mStart += bodySuffix.length();
        // One highlight over the whole body, placeholders included, takes the place of fullText's
        // separate colors; no click span is added here, and the holder makes the name view
        // non-clickable.
        bodyText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                bodyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public final void setDuration(long duration) {
        time = duration;
        // The time goes only into fullText, formatted by RoomDialogUtils.formatTime, and bodyText
        // stays without one. Zero or negative durations are stored but add nothing, and each
        // positive call adds another prefix.
        if (fullText != null && duration > 0) {
            SpannableStringBuilder sb = fullText;
            // Insertion at 0 shifts the nickname click span and the colored runs right, so they
            // stay on their text.
            sb.insert(0, RoomDialogUtils.formatTime(duration));
        }
    }

    @Override
    public final void setAnchorView(View view) {
        // A non-null view that is not a TextView throws ClassCastException.
        if (view != null) {
            TextView tv = (TextView) view;
            tv.setText(fullText);
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        if (holder != null) {
            holder.avatar.setImageResource(R.drawable.kk_head_avatar_male);
            holder.avatarFrame.setVisibility(View.GONE);
            holder.vipBadge.setVisibility(View.GONE);
            // nameView is made non-clickable and given no movement method, so bodyText is
            // display-only.
            holder.nameView.setClickable(false);
            holder.roleIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.bubble.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.messageView.setText(titleText);
            holder.nameView.setText(bodyText);
        }

    }

    @Override
    public final void stop() {
        // Clears the three texts; time, highlight flag and listener keep their values.
        fullText.clear();
        titleText.clear();
        bodyText.clear();
    }

    @Override
    public final long getDuration() {
        // The last duration passed in, even when it was not positive.
        return time;
    }

    @Override
    public final boolean isVisible() {
        // Mirrors the flag set through setVisible.
        return highlighted;
    }

    @Override
    public final void setVisible(boolean hl) {
        highlighted = hl;
    }

}
