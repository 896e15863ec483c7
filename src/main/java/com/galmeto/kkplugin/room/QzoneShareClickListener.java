/*
 * Click listener that passes tab index 4 to the share view's onShareTabClick.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class QzoneShareClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    QzoneShareClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.onShareTabClick(4);
    }
}
