/*
 * Supplies PopupContent defaults for room panels: no x or y offset, and a height that wraps the
 * content.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.ViewGroup;

import com.galmeto.kkcommon.popup.PopupContent;

public abstract class BasePanel implements PopupContent {

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

}
