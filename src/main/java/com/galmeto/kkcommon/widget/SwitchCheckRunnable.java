/*
 * Holds a target checked state and applies it to the switch button when run, so the change can be
 * queued and carried out later.
 */
package com.galmeto.kkcommon.widget;

final class SwitchCheckRunnable implements Runnable {
	final SwitchButton switchButton;
	final boolean checked;

	SwitchCheckRunnable(SwitchButton switchButton, boolean isChecked) {
		this.switchButton = switchButton;
		checked = isChecked;
	}

	@Override
	public final void run() {
		switchButton.setChecked(checked);
	}

}
