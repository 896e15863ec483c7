package com.galmeto.kkplugin.room;

import android.view.View;

final class ShareTab3ClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    ShareTab3ClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        // Routes a click to the share view with fixed index 3.
        view.onShareTabClick(3);
    }
}
