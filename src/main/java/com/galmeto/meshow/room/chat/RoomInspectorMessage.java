/*
 * Builds one room-inspector notice as styled text in two layouts: a single line (tag, sender link,
 * optional receiver link, colored remind or warning label, then the flagged words) for a plain
 * TextView, and a header plus body pair for a ChatViewHolder. All three texts are built once in
 * the constructor. The name spans keep a reference back to this object and read nameClickListener
 * when tapped, so a listener set through setFlywayItem after construction still applies.
 * setDuration prefixes a time only to the one-line text, and stop empties all three builders.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.AnimatedEmoSpan;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.ResourceIds;

public class RoomInspectorMessage implements ChatItemListener {
    private static final String TAG = RoomInspectorMessage.class.getSimpleName();
    /**
     * The full one-line text shown by setAnchorView; summaryText holds the header without the
     * words, and detailText holds only the words.
     */
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private SpannableStringBuilder summaryText = new SpannableStringBuilder();
    private SpannableStringBuilder detailText = new SpannableStringBuilder();
    private Context context;
    private boolean checked;
    private long timeMillis;
    /**
     * Compared by value in the constructor: this exact color selects the remind label, and any
     * other color selects the warning label.
     */
    public final static int ORANGE_COLOR = Color.parseColor("#ff9900");
    NameClickListener nameClickListener;

    /**
     * Throws NullPointerException for a null sender; a null toUser leaves the receiver part out of
     * both texts. numEnd tracks the end offset of the text appended so far, so each span covers
     * just its own piece. For example, with a 4-character tag and a 3-character sender nickname,
     * the tag color covers 0–4 and the sender link covers 4–7.
     */
    public RoomInspectorMessage(Context context,
                                RoomMember userMsg, RoomMember toUser, CharSequence limitedWords, int color) {
        // one-line text for a plain TextView
        if (userMsg == null)
            throw new NullPointerException("message send from can't be null");
        this.context = context;
        String infoPlus = context.getString(ResourceIds.StringIds.inspector_tag);
        int numEnd;
        numEnd = 0 + infoPlus.length();
        messageText.append(infoPlus);
        messageText.setSpan(new ForegroundColorSpan(color), 0, numEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoPlus = userMsg.getNickname();
        long uid = userMsg.getUserId();
        messageText.append(infoPlus);
        messageText.setSpan(new RoomInspectorSenderClick(
                        RoomInspectorMessage.this, infoPlus, uid, userMsg), numEnd,
                infoPlus.length() + numEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numEnd = infoPlus.length() + numEnd;
        if (toUser != null) {
            //begin to add to user
            infoPlus = context.getString(ResourceIds.StringIds.inspector_to);
            messageText.append(infoPlus);
            // Colors and skips exactly one character, so the later offsets line up only while the
            // inspector_to string is one character long.
            messageText.setSpan(new ForegroundColorSpan(color), numEnd, numEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            numEnd++;
            infoPlus = toUser.getNickname();
            uid = toUser.getUserId();
            messageText.append(infoPlus);
            messageText.setSpan(new RoomInspectorReceiverClick(
                            RoomInspectorMessage.this, infoPlus, uid, toUser), numEnd,
                    infoPlus.length() + numEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numEnd = infoPlus.length() + numEnd;
        }
        if (color == ORANGE_COLOR) {
            infoPlus = context.getString(ResourceIds.StringIds.inspector_remind);
        } else {
            infoPlus = context.getString(ResourceIds.StringIds.inspector_warning);
        }
        messageText.append(infoPlus);
        // Colors the first five characters of the label, so the label must have at least five
        // characters, because setSpan rejects an end past the current text.
        messageText.setSpan(new ForegroundColorSpan(color), numEnd, numEnd + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a Spanned keeps its spans, so AnimatedEmoSpans that setAnchorView looks for
        // can arrive here with the words.
        messageText.append(limitedWords);

        // header and body for the view holder layout
        if (userMsg == null)
            throw new NullPointerException("message send from can't be null");
        this.context = context;
        String summaryPart = context.getString(ResourceIds.StringIds.inspector_tag);
        int summaryEnd;
        summaryEnd = 0 + summaryPart.length();
        summaryText.append(summaryPart);
        summaryText.setSpan(new ForegroundColorSpan(color), 0, summaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryPart = userMsg.getNickname();
        long summaryUserId = userMsg.getUserId();
        summaryText.append(summaryPart);
        // The header repeats the tag, the names and the label but not the words; these summary
        // spans live in summaryText, which setViewHolder puts in nameView.
        summaryText.setSpan(new RoomInspectorSenderSummaryClick(
                        RoomInspectorMessage.this, summaryPart, summaryUserId, userMsg), summaryEnd,
                summaryPart.length() + summaryEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryEnd = summaryPart.length() + summaryEnd;
        if (toUser != null) {
            //begin to add to user
            summaryPart = context.getString(ResourceIds.StringIds.inspector_to);
            summaryText.append(summaryPart);
            summaryText.setSpan(new ForegroundColorSpan(color), summaryEnd, summaryEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            summaryEnd++;
            summaryPart = toUser.getNickname();
            summaryUserId = toUser.getUserId();
            summaryText.append(summaryPart);
            summaryText.setSpan(new RoomInspectorReceiverSummaryClick(
                            RoomInspectorMessage.this, summaryPart, summaryUserId, toUser), summaryEnd,
                    summaryPart.length() + summaryEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summaryEnd = summaryPart.length() + summaryEnd;
        }
        if (color == ORANGE_COLOR) {
            summaryPart = context.getString(ResourceIds.StringIds.inspector_remind);
        } else {
            summaryPart = context.getString(ResourceIds.StringIds.inspector_warning);
        }
        summaryText.append(summaryPart);
        summaryText.setSpan(new ForegroundColorSpan(color), summaryEnd, summaryEnd + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The body holds only the flagged words, shown in the holder's messageView.
        detailText.append(limitedWords);
    }

    @Override
    public final void stop() {
        // Views bound after this receive empty texts.
        messageText.clear();
        summaryText.clear();
        detailText.clear();
    }

    @Override
    public final void setDuration(long duration) {
        // The value is stored even when zero or negative, but only a positive one prefixes the
        // formatted hour and minute to the one-line text. Each such call inserts another prefix,
        // and the existing spans shift along with the insert.
        timeMillis = duration;
        if (messageText != null && timeMillis > 0) {
            messageText.insert(0, TimeFormatter.formatHourMinute(timeMillis));
        }
    }

    @Override
    public final void setVisible(boolean isVisible) {
        checked = isVisible;
    }

    @Override
    public final void setAnchorView(View anchor) {
        // Points every AnimatedEmoSpan in the one-line text at the anchor, a null anchor included,
        // before the text is shown.
        AnimatedEmoSpan[] spans = messageText.getSpans(0,
                messageText.length(), AnimatedEmoSpan.class);
        if (spans != null) {
            for (AnimatedEmoSpan span : spans) {
                span.setChatView(anchor);
            }
        }
        // A non-null anchor must be a TextView, since it is cast without a check.
        if (anchor != null)
            ((TextView) anchor).setText(messageText);

    }

    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        // Emo spans in the body are pointed at messageView, or detached with null when no holder
        // is given.
        AnimatedEmoSpan[] spans = detailText.getSpans(0,
                detailText.length(), AnimatedEmoSpan.class);
        if (spans != null) {
            for (AnimatedEmoSpan span : spans) {
                if (holder == null)
                    span.setChatView(null);
                else
                    span.setChatView(holder.messageView);
            }
        }
        if (holder != null) {
            // Every icon and badge slot is hidden explicitly, so nothing set on this holder
            // earlier stays visible next to the inspector avatar.
            holder.avatar.setImageResource(ResourceIds.DrawableIds.inspector_avatar);
            holder.levelIcon.setVisibility(View.GONE);
            holder.roleIcon.setVisibility(View.GONE);
            holder.messageView.setClickable(false);

            holder.vipBadge.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.decorIcon.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.nameView.setText(summaryText);
            holder.messageView.setText(detailText);
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener nameClickListener) {
        // The four inspector click spans read this field through the owner each time they are
        // tapped.
        this.nameClickListener = nameClickListener;
    }

    @Override
    public final boolean isVisible() {
        return checked;
    }

    @Override
    public final long getDuration() {
        return timeMillis;
    }

}
