/*
 * Click listener that passes tab index 3 to the share view's onShareTabClick.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class QQShareClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    QQShareClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.onShareTabClick(3);
    }
}
