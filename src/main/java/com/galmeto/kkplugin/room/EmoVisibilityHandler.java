/*
 * Changes the emoji view's visibility in response to messages. The no-argument Handler constructor
 * binds it to the looper of the thread that creates it, so other threads can post visibility
 * changes to that thread.
 */
package com.galmeto.kkplugin.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class EmoVisibilityHandler extends Handler{
	final RoomEmoView emoView;

    EmoVisibilityHandler(RoomEmoView emoView){
        this.emoView = emoView;
    }
	
	@Override
	public final void handleMessage(Message msg) {
        // 1 shows the emo view, 2 hides it
        switch (msg.what){
            case 1: {
                emoView.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // GONE rather than INVISIBLE, so the hidden view takes no layout space.
                emoView.setVisibility(View.GONE);
                break;
            }
            // Any other message code is ignored.
            default:
                break;
        }
	}
}
