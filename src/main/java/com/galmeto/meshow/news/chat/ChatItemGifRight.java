/*
 * Right-hand GIF chat row. It inflates its own layout and binds the name, time, avatar, state and
 * GIF views inherited from PicChatItem. It also hooks up the avatar and GIF click listeners.
 * Message binding is left to the parent class, so this row only swaps the layout, sets its log tag
 * and reports that it shows a message state.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class ChatItemGifRight extends PicChatItem {

    protected ChatItemGifRight(Context context, long ownerId, ImageLoader imageLoader,
            ContactManager.ContactCallback contactCb, View.OnClickListener avatarClickListener) {
        super(context, ownerId, imageLoader, contactCb, avatarClickListener);
        tag = ChatItemGifRight.class.getSimpleName();
    }

    @Override
    protected final View createView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_gif_right, null);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (CircleImageView) view.findViewById(R.id.portital);
        avatarView.setBorderWidth(0);
        avatarView.setOnClickListener(avatarClickListener);
        stateView = (ImageView) view.findViewById(R.id.state_icon);
        gifView = (GifView) view.findViewById(R.id.imgview);
        gifView.setOnClickListener(clickListener);
        // Registers this row as the GIF view's host. GifViewHandler pulls each animation frame
        // from the host's getRoom() while the view is shown.
        gifView.setHost(this);
        return view;
    }

    @Override
    protected final boolean hasMessageState() {
        return true;
    }

}
