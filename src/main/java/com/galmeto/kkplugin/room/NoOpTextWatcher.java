/*
 * TextWatcher for the poster activity with all three callbacks empty. Attaching it changes neither
 * the text nor any activity state.
 */
package com.galmeto.kkplugin.room;

import android.text.Editable;
import android.text.TextWatcher;

final class NoOpTextWatcher implements TextWatcher{
	final RoomPosterActivity activity;

    NoOpTextWatcher(RoomPosterActivity activity){
        this.activity = activity;
    }
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}
}
