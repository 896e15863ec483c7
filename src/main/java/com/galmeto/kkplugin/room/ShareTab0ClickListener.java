package com.galmeto.kkplugin.room;

import android.view.View;

final class ShareTab0ClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    ShareTab0ClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        // Routes a click to the share view with fixed index 0.
        view.onShareTabClick(0);
    }
}
