/*
 * Builds a chat line of prefix, user name and middle text, followed by either a count with a unit
 * or an amount with join and unit text, in three styled forms. bodyText keeps a clickable name
 * span and a colored count or amount and is shown in an anchor view. fullText, a highlighted
 * label, and titleText, the same sentence fully highlighted without per-part spans, go to a view
 * holder. setDuration prepends a time to bodyText, and setFlywayItem supplies the listener that
 * ChatNameClickSpan reads at click time.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.R;
import com.galmeto.kkcommon.room.chat.ChatItemListener;

/**
 * Chat item showing a user's name with a count or an amount.
 */
public final class NameCountChatItem implements ChatItemListener {
    private long time;
    private boolean highlighted;
    private SpannableStringBuilder fullText = new SpannableStringBuilder();
    private SpannableStringBuilder titleText = new SpannableStringBuilder();
    private SpannableStringBuilder bodyText = new SpannableStringBuilder();
    private ChatItemView nameView = null;
    private boolean isSelf = false;

    /**
     * Package-visible so ChatNameClickSpan can read it when tapped; it stays null until
     * setFlywayItem is called, and while null a tap does nothing.
     */
    NameClickListener listener;

    /**
     * Passed to the name-click listener as it is; nothing in this class changes it from false.
     */
    boolean mysteryFlag = false;
    String name;
    long userId;
    private Context context;
    private int count = 0;
    private String unitText;
    private String joinText;
    private int amount = 0;

    public NameCountChatItem(Context context, long customUid, String name, int count,
            String unitText, String joinText, int amount) {
        this.context = context;
        this.name = name; // 昵称
        this.count = count; // 个数
        this.userId = customUid; // 用户id
        this.unitText = unitText; // 单位
        this.joinText = joinText;
        this.amount = amount;
        // When the id matches the app's current user, name is replaced by the kk_self_name string;
        // the field itself changes, so the click span later reports the replaced name, not the one
        // passed in.
        if (customUid == AppState.getInstance().getUserId()) {
            isSelf = true;
        }

        String aBodyText = this.context.getString(R.string.kk_chat_single_prefix);
        bodyText.append(aBodyText);
        // mStart tracks the offset where the next piece begins, so each span can be placed on the
        // piece just appended.
        int mStart = aBodyText.length() + 0;
        if (isSelf)
            this.name = this.context.getString(R.string.kk_self_name);
        bodyText.append(this.name);
        bodyText.setSpan(new ChatNameClickSpan(this), mStart, mStart + this.name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStart += this.name.length();
        String bText = this.context.getString(R.string.kk_chat_single_middle);
        bodyText.append(bText);
        mStart += bText.length();

        // count wins when positive; amount is used only when count is zero or negative, and when
        // both are non-positive nothing follows the middle text and no color is applied.
        if (this.count > 0) {
            bodyText.append(this.count + this.context.getString(R.string.kk_obj));
            // The color covers the count digits plus the next two characters of the kk_obj text:
            // count 15 colors four characters from mStart. kk_obj must be at least two characters
            // long or setSpan throws.
            bodyText.setSpan(
                    new ForegroundColorSpan(this.context.getResources().getColor(
                            R.color.kk_title_chat)), mStart, mStart + ("" + this.count).length()
                            + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (this.amount > 0) {
            // String concatenation turns a null joinText or unitText into the text "null"; amount
            // 300 colors the whole run of "300" followed by join and unit text.
            String amountStr = this.amount + this.joinText + this.unitText;
            bodyText.append(amountStr);

            bodyText.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(
                    R.color.kk_title_chat)), mStart, mStart + amountStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        fullText.append(this.context.getText(R.string.kk_title_chat_link));
        fullText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String aText = this.context.getString(R.string.kk_chat_single_prefix);
        titleText.append(aText);
        mStart = aText.length();
        // name was already replaced above, so this second check assigns the same string again.
        if (isSelf)
            this.name = this.context.getString(R.string.kk_self_name);
        titleText.append(this.name);
        mStart += this.name.length();
        String bTitleText = this.context.getString(R.string.kk_chat_single_middle);
        titleText.append(bTitleText);
        mStart += bTitleText.length();

        // titleText repeats the same choice between count and amount but gets no per-part spans;
        // one highlight over the whole text is applied afterwards.
        if (this.count > 0) {
            titleText.append(this.count + this.context.getString(R.string.kk_obj));
        } else if (this.amount > 0) {
            String amountStr = this.amount + this.joinText + this.unitText;
            titleText.append(amountStr);
        }
        titleText.setSpan(new ForegroundColorSpan(VipBadgeMessageItem.HIGHLIGHT_COLOR), 0,
                titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public final void setDuration(long duration) {
        time = duration;
        // bodyText is created with the object, so in practice only duration decides: zero or
        // negative is stored without adding a time. Each positive call inserts another time
        // prefix.
        if (bodyText != null && duration > 0) {
            SpannableStringBuilder sb = bodyText;
            // Inserting at offset 0 shifts the existing name and count spans right, keeping them
            // on their text.
            sb.insert(0, TimeFormatter.formatHourMinute(duration));
        }
    }

    @Override
    public final void setAnchorView(View view) {
        // A view that is not a ChatItemView, including null, leaves nameView null and sets no
        // text.
        if (view != null && view instanceof ChatItemView) {
            nameView = (ChatItemView) view;
            nameView.setText(bodyText);
        } else {
            nameView = null;
        }
    }

    @Override
    public final void setFlywayItem(NameClickListener nameClickListener) {
        this.listener = nameClickListener;
    }

    @Override
    public final void setViewHolder(ChatViewHolder holder) {
        if (holder != null) {
            holder.avatar.setImageResource(R.drawable.kk_head_avatar_male);
            holder.avatarFrame.setVisibility(View.GONE);
            holder.vipBadge.setVisibility(View.GONE);
            // No movement method is set here, so titleText is shown as plain highlighted text; the
            // name click span exists only in bodyText.
            holder.nameView.setClickable(false);
            holder.roleIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.bubble.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.messageView.setText(fullText);
            holder.nameView.setText(titleText);
        }
    }

    @Override
    public final void stop() {
        // Empties all three texts; time, name, id and listener keep their values.
        bodyText.clear();
        fullText.clear();
        titleText.clear();
    }

    @Override
    public final long getDuration() {
        // Returns the last value given to setDuration, including zero or negative ones.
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
