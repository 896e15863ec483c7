package com.galmeto.meshow.room;

import android.view.View;

/**
 * Close button of the message history screen, or of the song panel.
 */
final class CloseClickListener implements View.OnClickListener {
    final RoomMessageHistory history;
	
	ChoiceSongLayout mLayout;

    CloseClickListener(RoomMessageHistory owner) {
        this.history = owner;
    }

	CloseClickListener(ChoiceSongLayout layout) {
		this.history = null;
		mLayout = layout;
	}

    /**
     * Closes the history screen.
     */
    @Override
    public final void onClick(View v) {
        if (history != null) {
            history.finish();
            return;
        }
		// Hides the layout first, then lets it react in onHide.
		mLayout.setVisibility(View.GONE);
		mLayout.onHide();
    }
}
