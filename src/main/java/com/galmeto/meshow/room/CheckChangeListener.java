/*
 * Copies a compound button's checked state into the builder's checked field on every change, so
 * the builder always holds the current value.
 */
package com.galmeto.meshow.room;

import android.widget.CompoundButton;

final class CheckChangeListener implements
CompoundButton.OnCheckedChangeListener {

    CommonDialog.CommonDialogBuilder mBuilder;

    CheckChangeListener(CommonDialog.CommonDialogBuilder builder) {
        mBuilder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        mBuilder.checked = isChecked;
    }
}
