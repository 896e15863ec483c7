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
	public final void afterTextChanged(Editable arg0) {
		if(arg0.length() > 0)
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
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

}
