/*
 * Checkbox listener that copies every checked change into the builder's checked field, so
 * isCheckBoxChecked reports the box's latest state.
 */
package com.galmeto.kkcommon.widget;

import android.widget.CompoundButton;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final KkDialogBuilder builder;

    CheckedChangeListener(KkDialogBuilder builder) {
        this.builder = builder;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		builder.checked = isChecked;
	}
}
