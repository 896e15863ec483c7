/*
 * Sends every touch on the chat area to handleBackPress, closing an open panel or the keyboard,
 * and consumes the touch only when something was closed.
 */
package com.galmeto.meshow.news.chat;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
	
	final ChatInputPanel panel;
	InputTouchListener(ChatInputPanel panel){
		this.panel=panel;
	} 

	@Override
    public final boolean onTouch(View v, MotionEvent event) {
        return panel.handleBackPress();
    }
}
