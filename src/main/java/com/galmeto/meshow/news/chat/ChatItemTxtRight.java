/*
 * Right-hand text row that inherits the ChatItemTxtLeft binding, long-press, double-tap copy and
 * settings behavior unchanged. Only the layout differs: no name view is looked up, a state icon is
 * added, and hasMessageState reports true.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class ChatItemTxtRight extends ChatItemTxtLeft {

    ChatItemTxtRight(Context context, long ownerId, ContactManager.ContactCallback contactCb, EmoManager emoMgr,
            ImageLoader imageLoader) {
        super(context, ownerId, contactCb, emoMgr, imageLoader);
        tag = ChatItemTxtRight.class.getSimpleName();
    }

    @Override
    public final View createView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_txt_right, null);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (CircleImageView) view.findViewById(R.id.portital);
        avatarView.setBorderWidth(0);
        avatarView.setOnClickListener(avatarClickListener);
        stateView = (ImageView) view.findViewById(R.id.state_icon);
        textView = (TextView) view.findViewById(R.id.txt);
        txtLayout = view.findViewById(R.id.txt_ly);
        // Listeners must be attached here as well, because this override replaces the parent's
        // createView. longClickListener must already be set by this point.
        txtLayout.setOnLongClickListener(longClickListener);
        txtLayout.setOnTouchListener(touchListener);
        return view;
    }

    @Override
    protected final boolean hasMessageState() {
        return true;
    }
}
