/*
 * Click listener that passes tab index 2 to the share view's onShareTabClick.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class WechatFriendShareClickListener implements View.OnClickListener {
    final KKPluginShareView view;

    WechatFriendShareClickListener(KKPluginShareView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.onShareTabClick(2);
    }
}
