/*
 * Ties the first setting item to the panel view: selecting it sets the panel to GONE, and
 * deselecting makes it visible again.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class LayoutVisibilityListener implements
		ScreemSettingItem.SelectionListener {
	final ScreenShotFloatView owner;

	@Override
	public final void onSelected() {
		if (owner.listener != null) {
			ScreenShotFloatView.FloatViewListener listener = owner.listener;
		}
		// GONE, unlike INVISIBLE, also removes the panel's space from the layout.
		owner.panelView.setVisibility(View.GONE);
	}

	@Override
	public final void onDeselected() {
		if(owner.listener != null){
			ScreenShotFloatView.FloatViewListener listener = owner.listener;
		}
		owner.panelView.setVisibility(View.VISIBLE);
	}

	LayoutVisibilityListener(ScreenShotFloatView view) {
		super();
		owner = view;
	}

}
