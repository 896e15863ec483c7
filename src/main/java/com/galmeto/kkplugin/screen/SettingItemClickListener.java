/*
 * Unchecks its setting item on any click, whatever the item's current state; it never checks the
 * item.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class SettingItemClickListener implements View.OnClickListener {
    final ScreemSettingItem settingItem;

    SettingItemClickListener(ScreemSettingItem item) {
        this.settingItem = item;
    }

    @Override
    public final void onClick(final View v) {
        settingItem.setChecked(false);
    }
}
