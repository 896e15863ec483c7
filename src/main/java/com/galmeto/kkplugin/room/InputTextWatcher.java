/*
 * Watches the chat field. It enables the send button whenever the field holds at least one
 * character and disables it when the field is empty. In both cases the button's tag goes back to
 * the normal state string, so a blocked tag set elsewhere is cleared by the next edit.
 */
package com.galmeto.kkplugin.room;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.kkplugin.AppResources;

final class InputTextWatcher implements TextWatcher{
	final ChatInputPanel panel;

    InputTextWatcher(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void afterTextChanged(Editable s) {
		if(s.length() > 0)
        {
			panel.sendButton.setEnabled(true);
            panel.sendButton.setTag(panel.room.getString(AppResources.StringIds.send_tag_normal));
        } else
        {
        	panel.sendButton.setEnabled(false);
            panel.sendButton.setTag(panel.room.getString(AppResources.StringIds.send_tag_normal));
        }
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

}
