/*
 * Click listener that passes tab index 1 to the share view's onShareTabClick.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class WechatCircleShareClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    WechatCircleShareClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.onShareTabClick(1);
    }
}
