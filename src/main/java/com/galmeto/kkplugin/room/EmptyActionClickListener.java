/*
 * Click handler that calls the static ChatInputPanel.reset and does nothing else.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

/**
 * empty click listener
 */
final class EmptyActionClickListener implements View.OnClickListener{
	final ChatInputPanel panel;

    EmptyActionClickListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
        ChatInputPanel.reset();
	}
}
