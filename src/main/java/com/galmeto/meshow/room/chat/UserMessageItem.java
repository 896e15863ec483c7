/*
 * Turns one user chat message into styled text for two display forms. The constructor builds
 * fullText for a single text view bound by setAnchorView: an optional mystery or top icon, the
 * clickable sender name, an optional recipient part, the name-end separator and the message. It
 * also builds bodyText, the same header without the top icon, and contentText, the message alone,
 * for the row holder that setViewHolder fills. setViewHolder also loads the avatar and picks badge
 * and identity icons from the sender's values. setDuration stores the timestamp and prepends the
 * formatted time to fullText, and stop clears all three texts and the avatar caches.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.AnimatedEmoSpan;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.room.ResourceIds;

import java.util.ArrayList;

public class UserMessageItem implements ChatItemListener
{
    private static final String TAG = UserMessageItem.class.getSimpleName();
    /**
     * Parsed once, when the class loads.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#ffa200");

    private Context context;

    private long senderId;

    private String avatarUrl;
    private int senderLevel;
    /**
     * Holds the listener given to setFlywayItem; it is package-visible, unlike the other fields.
     */
    NameClickListener flyway;
    /**
     * Copied from the sender; when true, setViewHolder hides the badge bubble and the identity
     * icon.
     */
    private boolean mysterious = false;
    private boolean top = false;
    /**
     * The sender's identity code, which setViewHolder maps to an identity badge image.
     */
    private int messageType = 0;
    private long messageTime;

    /**
     * Loads avatars into a 40dp square; stop sets it to null.
     */
    private ImageLoader avatarLoader;

    private SpannableStringBuilder bodyText = new SpannableStringBuilder();
	private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private SpannableStringBuilder fullText = new SpannableStringBuilder();
    /**
     * Last value given to setDuration, which getDuration returns.
     */
    private long timeStamp;
    /**
     * Written by setVisible and returned by isVisible.
     */
    private boolean selected;
    /**
     * The sender's badge codes; setViewHolder acts on codes 1, 2 and 3.
     */
    private ArrayList<Integer> badges;

    public UserMessageItem(Context context, RoomMember from, boolean top, RoomMember to, CharSequence body)
    {
        // from is required; to may be null, and then both headers leave out the recipient part.
        if (from == null)
            throw new NullPointerException("message send from can't be null");
        
        this.context = context;

        avatarUrl = from.getAvatarUrl();
        senderId = from.getSenderId();
        senderLevel = from.getLevel();
        this.top = top;
        mysterious = from.isMystery();
        this.badges = from.badges;
        messageType = from.identity;
        messageTime = from.getUserId();
        // load bitmap
        int avatarSize = CommonUtil.dpToPx(this.context, 40f);
        // 40dp converted to pixels for this screen and used for both loader dimensions.
        avatarLoader = new ImageLoader(this.context, avatarSize, avatarSize);
        avatarLoader.setImageFadeIn(false);

        // Placeholder shown while an avatar loads.
        avatarLoader.setLoadingImage(this.context.getResources().getDrawable(ResourceIds.DrawableIds.default_avatar));

        String fromName;
        long fromId;
        SpannableStringBuilder spb;
        ImageSpan is;

        // start is the offset in the current builder where the next piece begins, so each span
        // covers only its own text; for a mystery sender named Ann, the icon span is 0..5, the
        // name span is 5..8, and start ends at 8.
        int start = 0;
        String simplePrefix = "";
        // A mystery sender takes precedence, so the top icon appears only for a sender who is not
        // a mystery.
        if (from.isMystery())
        {
            // An ImageSpan covers this placeholder text, so the icon is drawn in place of these
            // characters.
            simplePrefix = "isMys";
            spb = fullText;
            spb.append(simplePrefix);
            BitmapDrawable drawable = ((BitmapDrawable)context.getResources().getDrawable(ResourceIds.DrawableIds.mystery_icon));
            drawable.setGravity(Gravity.CENTER);
            // Bounds are 16 by 18 dp scaled by StoragePaths.density and truncated to int; at
            // density 1.5 the icon is drawn 24 by 27 pixels.
            drawable.setBounds(0, 0, (int)(16 * StoragePaths.density), (int)(18 * StoragePaths.density));

            is = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spb.setSpan(is, start, start + simplePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += simplePrefix.length();
        }
        else if (top)
        {
            simplePrefix = "top";
            spb = fullText;
            spb.append(simplePrefix);
            BitmapDrawable drawable = (BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.top_icon);
            // The top icon is drawn 11 by 11 dp.
            drawable.setBounds(0, 0, (int)(11 * StoragePaths.density), (int)(11 * StoragePaths.density));
            is = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spb.setSpan(is, start, start + simplePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += simplePrefix.length();
        }


        fromName = from.getNickname();
        fromId = from.getUserId();
        
        spb = fullText;
        spb.append(fromName);
        // Only the name's own characters carry the UserNameClickSpan; the icons and separators do
        // not.
        spb.setSpan(new UserNameClickSpan(UserMessageItem.this, fromName, fromId, from), start, start + fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start += fromName.length();
        
        if (null != to)
        {
            spb = fullText;
            simplePrefix = context.getString(ResourceIds.StringIds.chat_to);
            spb.append(simplePrefix);
            // start moves past the chat_to text, which gets no span, so the next span begins after
            // it.
            start += simplePrefix.length();

            if (to.isMystery())
            {
                simplePrefix = "isMys";
                spb = fullText;
                spb.append(simplePrefix);
                BitmapDrawable drawable = (BitmapDrawable)this.context.getResources().getDrawable(ResourceIds.DrawableIds.mystery_icon);
                drawable.setGravity(Gravity.CENTER);
                drawable.setBounds(0, 0, (int)(16 * StoragePaths.density), (int)(18 * StoragePaths.density));

                ImageSpan mysterySpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                spb.setSpan(mysterySpan, start, start + simplePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += simplePrefix.length();
            }

            fromName = to.getNickname();
            fromId = to.getUserId();

            spb = fullText;
            spb.append(fromName);
            // start is not advanced after the recipient name because nothing later in fullText
            // reads it; it is reset for bodyText below.
            spb.setSpan(new UserNameClickSpan(UserMessageItem.this, fromName, fromId, to), start, start + fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        spb = fullText;
        simplePrefix = this.context.getString(ResourceIds.StringIds.chat_name_end);
        spb.append(simplePrefix);
        // If the message is Spanned, for example with animated emoji, append adds its spans to
        // fullText with shifted offsets.
        spb.append(body);

        // Offsets restart because bodyText is a separate builder; it repeats the header but never
        // has the top icon.
        start = 0;
        if(from.isMystery()) {
            simplePrefix = "isMys";
            spb = bodyText;
            spb.append(simplePrefix);
            BitmapDrawable drawable = ((BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.mystery_icon));
            drawable.setGravity(Gravity.CENTER);
            drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));
            is = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spb.setSpan(is, start, start + simplePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += simplePrefix.length();
        }

        fromName = from.getNickname();
        fromId = from.getUserId();

        spb = bodyText;
        spb.append(fromName);
        spb.setSpan(new UserNameClickSpan(UserMessageItem.this, fromName, fromId, from), start, start + fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start += fromName.length();

        if (null != to)
        {
            spb = bodyText;
            simplePrefix = context.getString(ResourceIds.StringIds.chat_to);
            spb.append(simplePrefix);
            start += simplePrefix.length();

            if (to.isMystery()) {
                simplePrefix = "isMys";
                spb = bodyText;
                spb.append(simplePrefix);
                BitmapDrawable drawable = (BitmapDrawable) this.context.getResources().getDrawable(ResourceIds.DrawableIds.mystery_icon);
                drawable.setGravity(Gravity.CENTER);
                drawable.setBounds(0, 0, (int) (16 * StoragePaths.density), (int) (18 * StoragePaths.density));

                ImageSpan mysterySpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                spb.setSpan(mysterySpan, start, start + simplePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += simplePrefix.length();
            }

            fromName = to.getNickname();
            fromId = to.getUserId();

            spb = bodyText;
            spb.append(fromName);
            spb.setSpan(new UserNameClickSpan(UserMessageItem.this, fromName, fromId, to), start, start + fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        spb = bodyText;
        simplePrefix = this.context.getString(ResourceIds.StringIds.chat_name_end);
        spb.append(simplePrefix);


        // contentText holds only the message, so the message's spans start at offset 0 here.
        contentText.append(body);

    }


    @Override
    public final void stop()
    {
        // All three texts are emptied, so a later setAnchorView or setViewHolder shows empty text.
        fullText.clear();
        bodyText.clear();
        contentText.clear();
        if (null != avatarLoader)
        {
            if (null != avatarLoader.getImageCache())
                avatarLoader.getImageCache().clearCaches();
            avatarLoader = null;
        }
    }
    
    @Override
    public final void setDuration(long duration)
    {
        // The timestamp is stored even when it is zero or negative; only a positive value adds the
        // time text.
        timeStamp = duration;
        if (null != fullText)
        {
            if ( duration > 0)
            {
                // Inserting at 0 shifts every existing span right by the time text's length, so
                // the icon and name spans stay on their characters; each positive call adds
                // another time prefix.
                fullText.insert(0, TimeFormatter.formatHourMinute(duration));
            }
        }
    }

    
    /**
     * Animated emoji spans in fullText are pointed at the anchor even when it is null, in which
     * case they receive null; setText then runs only for a non-null anchor, which must be a
     * TextView for the cast.
     */
    @Override
    public final void setAnchorView(View anchor)
    {
        // bind animated emoji with chat view
        AnimatedEmoSpan[] aniSpans = fullText.getSpans(0, fullText.length(), AnimatedEmoSpan.class);
        if (null != aniSpans)
        {
            for (AnimatedEmoSpan span : aniSpans)
            {
                span.setChatView(anchor);
            }
        }

        if (null != anchor) 
        {
            ((TextView)anchor).setText(fullText);
        }

    }
    
    @Override
    public final void setViewHolder(ChatViewHolder h)
    {

        Log.v(TAG, "viewHolder 1= " + h);
        // bind animated emoji with chat view
        AnimatedEmoSpan[] aniSpans = contentText.getSpans(0,
        		contentText.length(),
                AnimatedEmoSpan.class);
        // contentText is the text shown in nameView, so its emoji spans are bound to nameView, or
        // to null when no holder is given.
        if (null != aniSpans)
        {
            for (AnimatedEmoSpan span : aniSpans)
            {
                if (null != h)
                    span.setChatView(h.nameView);
                else
                    span.setChatView(null);
            }
        }

        if (null != h) 
        {

            // The default avatar is set first, so it stays when the URL is empty and shows until
            // loadImage fills the view.
            h.avatar.setImageResource(ResourceIds.DrawableIds.default_avatar);
            if (!TextUtils.isEmpty(avatarUrl))
                avatarLoader.loadImage(avatarUrl, h.avatar);
            h.avatarFrame.setVisibility(View.GONE);
            h.vipBadge.setVisibility(View.GONE);
            h.decorIcon.setVisibility(View.GONE);
            // Badges show only for a sender who is not a mystery and has at least one badge; all
            // three icons are hidden first, then code 1 shows the left icon, 2 the right icon and
            // 3 the decor icon, and other codes do nothing. Badges [3, 1] show leftIcon and
            // decorIcon and leave rightIcon hidden.
            if (!mysterious && badges != null && badges.size() > 0) {
                h.bubble.setVisibility(View.VISIBLE);
                h.leftIcon.setVisibility(View.GONE);
                h.rightIcon.setVisibility(View.GONE);
                h.decorIcon.setVisibility(View.GONE);
                for (int i = 0; i < badges.size(); i++) {

                    if (badges.get(i) == 1) {
                        h.leftIcon.setVisibility(View.VISIBLE);
                    } else if (badges.get(i) == 2) {
                        h.rightIcon.setVisibility(View.VISIBLE);
                    } else if (badges.get(i) == 3) {
                        h.decorIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                h.bubble.setVisibility(View.GONE);
                h.leftIcon.setVisibility(View.GONE);
                h.rightIcon.setVisibility(View.GONE);
                h.decorIcon.setVisibility(View.GONE);
            }
            h.timeView.setVisibility(View.GONE);
            h.image1.setVisibility(View.GONE);

            // Identity codes 2, 3, 4, 5, 7, 8, 9 and 10 show image2 with the matching identity
            // badge background; 1, 6 and any other value hide it.
            switch (messageType)
            {
                case 1:
                    h.image2.setVisibility(View.GONE);
                    break;
                case 2:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_2);
                    break;
                case 3:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_3);
                    break;
                case 4:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_4);
                    break;
                case 5:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_5);
                    break;
                case 6:
                    h.image2.setVisibility(View.GONE);
                    break;
                case 7:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_7);
                    break;
                case 8:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_8);
                    break;
                case 9:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_9);
                    break;
                case 10:
                    h.image2.setVisibility(View.VISIBLE);
                    h.image2.setBackgroundResource(ResourceIds.DrawableIds.identity_badge_10);
                    break;
                default:
                    h.image2.setVisibility(View.GONE);
                    break;
            }
            h.image3.setVisibility(View.GONE);

            // This runs after the switch so a mystery sender's image2 stays hidden whatever the
            // identity code; the badge branch has already hidden the bubble in this case.
            if (mysterious){
                h.image2.setVisibility(View.GONE);
                h.bubble.setVisibility(View.GONE);
            }

            h.image4.setVisibility(View.GONE);
            // messageView shows the header and nameView the message text.
            h.messageView.setText(bodyText);
            h.nameView.setClickable(false);
            h.nameView.setText(contentText);

            h.roleIcon.setVisibility(View.GONE);
            h.levelIcon.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final void setFlywayItem(NameClickListener flyway)
    {
        this.flyway = flyway;
    }

    /**
     * setVisible and isVisible only write and read the selected flag; no view changes.
     */
    @Override
    public final void setVisible(boolean visibility)
    {
        selected = visibility;
    }

    
    /**
     * Returns the last value given to setDuration, or 0 if it was never called.
     */
    @Override
    public final long getDuration()
    {
        return timeStamp;
    }

    @Override
    public final boolean isVisible()
    {
        return selected;
    }
}
