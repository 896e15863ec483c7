/*
 * Maps the second setting item's select and deselect events onto the listener's
 * onSecondSettingChanged with true and false, and skips the call when no listener is set.
 */
package com.galmeto.kkplugin.screen;

final class SoundSettingListener implements
		ScreemSettingItem.SelectionListener {
	final ScreenShotFloatView owner;

	SoundSettingListener(ScreenShotFloatView view) {
		super();
		owner = view;
	}

	@Override
	public final void onSelected() {
		if (owner.listener != null) {
			owner.listener.onSecondSettingChanged(true);
		}
	}

	@Override
	public final void onDeselected() {
		if (owner.listener != null) {
			owner.listener.onSecondSettingChanged(false);
		}
	}

}
