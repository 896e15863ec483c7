package com.galmeto.kkplugin.screen;

/**
 * Attached to thirdSetting; reports its state as onThirdSettingChanged.
 */
final class SecondSettingListener implements
		ScreemSettingItem.SelectionListener {
	final ScreenShotFloatView owner;

	SecondSettingListener(ScreenShotFloatView view) {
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
