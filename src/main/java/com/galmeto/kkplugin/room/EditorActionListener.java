/*
 * Editor-action handler for the chat field. It consumes the action only when the triggering key
 * event is Enter. IME actions that arrive with a null event return false and keep the default
 * handling.
 */
package com.galmeto.kkplugin.room;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener{
	final ChatInputPanel panel;

    EditorActionListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent key) {

		return key != null && key.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}
