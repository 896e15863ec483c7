/*
 * Turns one raw chat message into styled tip text for a chat row. The constructor does all the
 * work up front: it builds messageText and contentText from the message, each with at most one
 * recognised placeholder token drawn as a badge image, and builds prefixText from a string
 * resource tinted with HIGHLIGHT_COLOR. The view methods only hand these builders out:
 * setAnchorView puts messageText on a TextView, while setViewHolder hides most of the row and
 * fills its two text views. stop empties all three builders, and the duration and visibility
 * methods keep fixed values.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;

public final class VipBadgeMessageItem implements ChatItemListener {

    /**
     * Green used to tint the whole tip prefix, parsed once when the class loads.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#7CB945");

    /**
     * Full message with its badge span, shown by setAnchorView.
     */
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    /**
     * Tip string from resources, coloured over its full length and shown in the holder's
     * messageView.
     */
    private SpannableStringBuilder prefixText = new SpannableStringBuilder();
    /**
     * Same text and badge choice as messageText, held in its own builder so nameView receives a
     * separate spannable.
     */
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private Context context;

    /**
     * The message must not be null, since toString is called on it at once, and the context must
     * resolve the drawable and string ids used below.
     */
    public VipBadgeMessageItem(Context context, CharSequence message) {
        this.context = context;
        String messageStr = message.toString();
        // The first placeholder token found in the message is shown as its badge image
        if (messageStr.contains("{vip0}")) {
            // Tokens are tested in a fixed order, {vip0} then {100001} to {100004}, and only the
            // first that matches is imaged, at its first occurrence: with both {100003} and {vip0}
            // present, only {vip0} becomes a badge. The cast requires the resource to be a bitmap
            // drawable.
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.vipBadge);
            vipBadge.setGravity(Gravity.CENTER);
            // Bounds are 13 by 18 scaled by StoragePaths.density and truncated to int, so with
            // density 1.5 the image is 19 by 27 pixels.
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            messageText.append(message);
            // The span covers the token's 6 characters; in "Hi {vip0}" start is 3 and end is 9, so
            // the image is drawn over the token while the token text stays in the buffer.
            int start = messageStr.indexOf("{vip0}");
            int end = start + 6;
            messageText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else if (messageStr.contains("{100001}")) {
            // {100001} reuses the vipBadge drawable; the numeric tokens are 8 characters long,
            // hence start + 8.
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.vipBadge);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            messageText.append(message);
            int start = messageStr.indexOf("{100001}");
            int end = start + 8;
            messageText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (messageStr.contains("{100002}")) {
            // Tokens {100002} to {100004} each load their own badge resource but share the size
            // and span handling.
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100002);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            messageText.append(message);
            int start = messageStr.indexOf("{100002}");
            int end = start + 8;
            messageText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (messageStr.contains("{100003}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100003);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            messageText.append(message);
            int start = messageStr.indexOf("{100003}");
            int end = start + 8;
            messageText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (messageStr.contains("{100004}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100004);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            messageText.append(message);
            int start = messageStr.indexOf("{100004}");
            int end = start + 8;
            messageText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // With no known token the message is copied as is, with no spans.
            messageText.append(message);
        }
        // The prefix does not depend on the message; it is the same resource string every time.
        String tipText = context.getString(StringIds.kk_room_chat_tips);
        prefixText.append(tipText);
        int highlightColor = HIGHLIGHT_COLOR;
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
                highlightColor);
        // The colour span runs from 0 to the full length, so the whole tip is tinted.
        prefixText.setSpan(highlightSpan, 0, prefixText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // contentText repeats the token search on the same message, so it gets the same text and
        // badge choice as messageText, but its own drawable and span objects.
        String contentStr = message.toString();
        if (contentStr.contains("{vip0}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.vipBadge);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            contentText.append(message);
            int start = contentStr.indexOf("{vip0}");
            int end = start + 6;
            contentText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else if (contentStr.contains("{100001}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.vipBadge);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            contentText.append(message);
            int start = contentStr.indexOf("{100001}");
            int end = start + 8;
            contentText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (contentStr.contains("{100002}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100002);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            contentText.append(message);
            int start = contentStr.indexOf("{100002}");
            int end = start + 8;
            contentText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (contentStr.contains("{100003}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100003);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            contentText.append(message);
            int start = contentStr.indexOf("{100003}");
            int end = start + 8;
            contentText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (contentStr.contains("{100004}")) {
            BitmapDrawable vipBadge = (BitmapDrawable) context
                    .getResources().getDrawable(DrawableIds.badge100004);
            vipBadge.setGravity(Gravity.CENTER);
            vipBadge.setBounds(0, 0, (int) (StoragePaths.density * 13),
                    (int) (StoragePaths.density * 18));

            contentText.append(message);
            int start = contentStr.indexOf("{100004}");
            int end = start + 8;
            contentText.setSpan(new ImageSpan(vipBadge), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentText.append(message);
        }
    }

    @Override
    public final void stop() {
        // The builders are never refilled, so calling the view methods after this gives empty
        // text.
        messageText.clear();
        prefixText.clear();
        contentText.clear();
    }

    /**
     * Timing is not tracked; getDuration returns 0 whatever is passed here.
     */
    @Override
    public final void setDuration(long duration) {
        // just do nothing
    }

    /**
     * Visibility is not stored, so isVisible returns false after any call.
     */
    @Override
    public final void setVisible(boolean visible) {
        // nothing to do
    }

    @Override
    public final void setAnchorView(View anchorView) {
        // A null view is skipped without error.
        if (null != anchorView) {
            // The anchor must be a TextView, or the cast throws ClassCastException.
            TextView chatView = (TextView) anchorView;
            chatView.setText(messageText);
        }
    }

    @Override
    public final void setViewHolder(ChatViewHolder viewHolder) {
        // Hides the avatar frame, badges, icons, bubble, time and all four image slots and sets
        // the tip avatar, so only the avatar and the two text views show this item.
        if (null != viewHolder) {
            viewHolder.avatar.setImageResource(DrawableIds.tipAvatar);
            viewHolder.avatarFrame.setVisibility(View.GONE);
            viewHolder.vipBadge.setVisibility(View.GONE);
            // The name view holds message content here, so it is made non-clickable.
            viewHolder.nameView.setClickable(false);
            viewHolder.roleIcon.setVisibility(View.GONE);
            viewHolder.levelIcon.setVisibility(View.GONE);
            viewHolder.bubble.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.image1.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.image3.setVisibility(View.GONE);
            
            // The tip prefix goes into messageView and the badge-bearing content into nameView.
            viewHolder.messageView.setText(prefixText);
            viewHolder.nameView.setText(contentText);
        }
    }

	@Override
	public final long getDuration() {
		return 0;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	/**
	 * The listener is discarded, so nothing in this item reacts to name clicks.
	 */
	@Override
	public final void setFlywayItem(NameClickListener listenr) {
	}

}
