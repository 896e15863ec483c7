/*
 * Click listener whose onClick does nothing. A view with it set consumes clicks without any side
 * effect.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

/**
 * placeholder listener
 */
final class NoOpClickListener implements View.OnClickListener{
	final ChatInputPanel panel;

    NoOpClickListener(ChatInputPanel panel){
        this.panel = panel;
    }
	
	@Override
	public final void onClick(View v) {
		// do nothing
	}
}
