/*
 * Binds an image message to a picture row. createView looks up the views. Each applyMessage call
 * then runs the base binding, hands the message to picLoader to fill imageView, and stores the
 * message on the mask overlay. Non-image messages are only logged as errors. ChatItemPicRight
 * reuses applyMessage and steers the placeholder choice by overriding hasMessageState.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * Left-hand picture row. The thumbnail is loaded through picLoader, and taps on the mask
 * overlay go to thumbClickListener.
 */
public class ChatItemPicLeft extends ChatMessageItem {

    /**
     * ChatItemPicRight overwrites this with its own class name in its constructor.
     */
    protected String                 tag = ChatItemPicLeft.class.getSimpleName();
    protected ImageView              imageView;

    protected View.OnClickListener   thumbClickListener;
    protected ChatPicBitmapLoader    picLoader;
    protected FrameLayout            maskLayout;

    ChatItemPicLeft(Context context, long ownerId, ContactManager.ContactCallback contactCb,
            ImageLoader imageLoader, ChatPicBitmapLoader picLoader, View.OnClickListener thumbClickListener) {
        super(context, ownerId, imageLoader, contactCb);
        this.thumbClickListener = thumbClickListener;
        this.picLoader = picLoader;
    }

    @Override
    public View createView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_pic_left, null);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (CircleImageView) view.findViewById(R.id.portital);
        avatarView.setBorderWidth(0);
        avatarView.setOnClickListener(avatarClickListener);
        imageView = (ImageView) view.findViewById(R.id.imgview);
        maskLayout = (FrameLayout) view.findViewById(R.id.thumbmask);
        // Clicks land on the mask overlay, not on imageView, so the listener receives maskLayout,
        // which carries the bound message as its tag.
        maskLayout.setOnClickListener(thumbClickListener);
        return view;
    }

    @Override
    public void applyMessage(ChatMessage msg) {
        DebugLog.logInfo(tag, "apply msg:" + msg.toXml());
        if (msg instanceof ImageMessage) {
            super.applyMessage(msg);

            ImageMessage picMsg = (ImageMessage) msg;
            // The placeholder follows hasMessageState, not the sender. False here gives the left
            // loading drawable, while ChatItemPicRight, which returns true, gets the right one.
            int defImg = hasMessageState() ? R.drawable.kk_im_right_thumb_loading
                    : R.drawable.kk_im_left_thumb_loading;
            picLoader.loadImage(picMsg, defImg, imageView);
            // Keeps the current message on the overlay, so the view passed to thumbClickListener
            // always refers to the last message applied.
            maskLayout.setTag(msg);
        } else {
            DebugLog.logError(tag, "illegal msg:" + msg.toXml());
        }
    }

    @Override
    protected boolean hasMessageState() {
        return false;
    }
}
