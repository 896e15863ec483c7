/*
 * Click listener that passes tab index 0 to the share view's onShareTabClick.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class SinaShareClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    SinaShareClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.onShareTabClick(0);
    }
}
