/*
 * Marks its setting item checked on any click. Clicking an item that is already checked calls
 * setChecked(true) again.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final ScreemSettingItem item;
    SettingClickListener(ScreemSettingItem item) { this.item = item; }
    @Override public final void onClick(View v) { item.setChecked(true); }
}
