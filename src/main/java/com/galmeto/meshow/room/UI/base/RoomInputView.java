/*
 * A DoneCallback that also exposes its content view, a MicStateListener and a way to hide itself.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.meshow.room.mic.MicManager.MicStateListener;

public interface RoomInputView extends DoneCallback {
	MicStateListener getPanelHolder();

	void hidePanel();

	View getContentView();
}
