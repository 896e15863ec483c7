/*
 * Maps the third setting item's select and deselect events onto the listener's
 * onThirdSettingChanged with true and false, and skips the call when no listener is set.
 */
package com.galmeto.kkplugin.screen;

final class FrontCameraSettingListener implements
		ScreemSettingItem.SelectionListener {
	final ScreenShotFloatView owner;

	FrontCameraSettingListener(ScreenShotFloatView view) {
		super();
		owner = view;
	}

	@Override
	public final void onSelected() {
		if (owner.listener != null) {
			owner.listener.onThirdSettingChanged(true);
		}
	}

	@Override
	public final void onDeselected() {
		if (owner.listener != null) {
			owner.listener.onThirdSettingChanged(false);
		}
	}

}
