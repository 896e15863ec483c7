/*
 * A RelativeLayout that shows one user-entry message at a time. Items in messages are paced by a
 * dispatch thread started in the constructor and sent to a MessageHandler, which puts each text
 * into the single messageView.
 */
package com.galmeto.kkplugin.room.chat;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.AppResources;

import java.util.ArrayList;

/***
 * 用户入场消息显示
 **/
public class UserInMessageView extends RelativeLayout {

    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    Handler handler = new MessageHandler(this);
    public boolean isActive = true;

    LayoutInflater inflater;
    private Context context;
    View messageView = null;
    /**
     * Built during field initialisation, before the constructor body runs, and started only after
     * the message view has been added.
     */
    Thread dispatchThread = new MessageDispatchThread(this);

    /**
     * defStyle is not passed on; this delegates to the two-argument constructor.
     */
    public UserInMessageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public UserInMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        // 加载资源
        messageView = inflater.inflate(AppResources.LayoutIds.userInMessage, null);
        this.addView(messageView);
        // Stays hidden until the handler shows the first message.
        messageView.setVisibility(View.GONE);

        dispatchThread.start();
    }

}
