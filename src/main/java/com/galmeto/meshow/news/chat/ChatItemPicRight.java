/*
 * Right-hand picture row that reuses the ChatItemPicLeft binding with its own layout. That layout
 * adds a state icon and an upload progress readout but has no name view. After the inherited
 * binding, applyMessage shows the percentage only while the message is sending and its level is a
 * valid percentage, and hides it otherwise. Returning true from hasMessageState makes the parent
 * pick the right-side loading thumbnail.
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

public class ChatItemPicRight extends ChatItemPicLeft {

    protected TextView percentView;
    protected TextView percentNumView;

    ChatItemPicRight(Context context, long ownerId, ContactManager.ContactCallback contactCb,
            ImageLoader imageLoader, ChatPicBitmapLoader picLoader, View.OnClickListener thumbClickListener) {
        super(context, ownerId, contactCb, imageLoader, picLoader, thumbClickListener);
        tag = ChatItemPicRight.class.getSimpleName();
    }

    @Override
    public final View createView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_pic_right, null);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (CircleImageView) view.findViewById(R.id.portital);
        avatarView.setBorderWidth(0);
        stateView = (ImageView) view.findViewById(R.id.state_icon);
        avatarView.setOnClickListener(avatarClickListener);
        imageView = (ImageView) view.findViewById(R.id.imgview);
        maskLayout = (FrameLayout) view.findViewById(R.id.thumbmask);
        maskLayout.setOnClickListener(thumbClickListener);
        percentView = (TextView) view.findViewById(R.id.percent);
        percentNumView = (TextView) view.findViewById(R.id.percent_num);
        return view;
    }

    @Override
    public final void applyMessage(ChatMessage msg) {
        if (msg instanceof ImageMessage) {
            super.applyMessage(msg);
            ImageMessage picMsg = (ImageMessage) msg;

            // The check keeps binding from failing when the progress views were never looked up.
            if (percentView != null) {
                int percent = picMsg.getLevel();
                int status = msg.getState();
                // states 1 and 4 mean the picture is still being sent
                boolean isSending = status == 1 || status == 4;
                // Both ends are inclusive. Level 42 with state 1 shows "42%" and level 100 with
                // state 4 shows "100%". Level -1, level 101, or any other state hides both views.
                if (isSending && percent >= 0 && percent <= 100) {
                    percentView.setVisibility(View.VISIBLE);
                    percentNumView.setVisibility(View.VISIBLE);
                    percentNumView.setText(String.valueOf(percent) + "%");
                } else {
                    percentView.setVisibility(View.GONE);
                    percentNumView.setVisibility(View.GONE);
                }
            }
        } else {
            DebugLog.logError(tag, "illegal msg:" + msg.toXml());
        }
    }

    @Override
    protected final boolean hasMessageState() {
        return true;
    }

}
