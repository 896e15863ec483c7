/*
 * Binds text messages to a left-hand chat row with a name, avatar and text bubble. applyMessage
 * renders in one of two modes. A message with non-empty extra shows its plain text under a no-op
 * clickable span and opens settings on tap. Any other message is colored, run through the emoticon
 * builder and, when animated emoticons are enabled, tied to textView. The bubble's touch listener
 * turns a quick double press into a copy through chatCallback.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.room.chat.AnimatedEmoSpan;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.CircleImageView;

public class ChatItemTxtLeft extends ChatMessageItem {

    protected String                  tag = ChatItemTxtLeft.class.getSimpleName();

    protected TextView                textView;
    protected View                    txtLayout;

    /**
     * Read only inside createView, so setLongClickListener must be called before the view is
     * created to take effect.
     */
    protected View.OnLongClickListener longClickListener;
    /**
     * Set through setChatCallback. DoubleTapTouchListener reads it and skips copying while it is
     * null.
     */
    protected TextCopyListener        chatCallback;
    private EmoManager                richTextBuilder;
    private View.OnClickListener settingClickListener = new SettingClickListener(this);
    /**
     * One instance per row, kept across applyMessage calls, so it tracks press times for this row
     * only.
     */
    protected View.OnTouchListener    touchListener     = new DoubleTapTouchListener(this);

    ChatItemTxtLeft(Context context, long ownerId, ContactManager.ContactCallback contactCb,
            EmoManager richTextBuilder, ImageLoader imageLoader) {
        super(context, ownerId, imageLoader, contactCb);
        this.richTextBuilder = richTextBuilder;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_txt_left, null);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (CircleImageView) view.findViewById(R.id.portital);
        avatarView.setBorderWidth(0);
        avatarView.setOnClickListener(avatarClickListener);
        textView = (TextView) view.findViewById(R.id.txt);
        txtLayout = view.findViewById(R.id.txt_ly);
        txtLayout.setOnLongClickListener(longClickListener);
        txtLayout.setOnTouchListener(touchListener);
        return view;
    }

    public final void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public final void applyMessage(ChatMessage msg) {
        if (msg instanceof TextMessage) {
            super.applyMessage(msg);
            TextMessage txtMsg = (TextMessage) msg;
            String extra = txtMsg.getExtra();
            if(!TextUtils.isEmpty(extra)) {
                String str = txtMsg.getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ClickableNoOpSpan(this), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
                // The settings listener is set only in this branch. The other branch clears it, so
                // a row rebound to a plain message stops opening settings.
                txtLayout.setOnClickListener(settingClickListener);
            }else{
                int color = Color.BLACK;
                // Messages whose sender id equals getStartTime() use the standard orange, and all
                // others stay black.
                if (txtMsg.getUserId() == GameSettings.getInstance().getStartTime()) {
                    color = context.getResources().getColor(R.color.kk_standard_orange);
                }
                CharSequence cs = richTextBuilder.buildColoredText(txtMsg.getText(), color);
                if (GameSettings.getInstance().isAnimatedEmoEnabled()) {
                    // This cast requires buildColoredText to return a SpannableStringBuilder. Each
                    // animated emoticon span found is given textView as its chat view.
                    AnimatedEmoSpan[] spans = ((SpannableStringBuilder)cs).getSpans(0, ((SpannableStringBuilder)cs).length(), AnimatedEmoSpan.class);
                    if (spans != null) {
                        for (AnimatedEmoSpan span : spans) {
                            span.setChatView(textView);
                        }
                    }
                }
                textView.setText(cs);
                // Stores the rendered text on the bubble as its tag.
                txtLayout.setTag(cs);
                txtLayout.setOnClickListener(null);
            }
        } else {
            DebugLog.logError(tag, "illegal msg:" + msg.toXml());
        }
    }

    public final void setChatCallback(TextCopyListener chatCallback) {
        this.chatCallback = chatCallback;
    }

    @Override
    protected boolean hasMessageState() {
        return false;
    }

    /**
     * Receives the bubble's current text when DoubleTapTouchListener detects a double press.
     */
    public interface TextCopyListener {
        public void onCopy(CharSequence str);
    }

}
