/*
 * Feeds every list touch to the slide gesture detector and returns false. The ListView still
 * handles its own scrolling and item clicks.
 */
package com.galmeto.game.room.bang.vert;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.RoomGestureListener;

final class PanelTouchListener implements View.OnTouchListener {

	final BangRankPanel panel;
	final RoomGestureListener slidePanel;

	PanelTouchListener(BangRankPanel panel, RoomGestureListener listener) {
		this.panel = panel;
		this.slidePanel = listener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		slidePanel.getDetector().onTouchEvent(event);
		return false;
	}

}
