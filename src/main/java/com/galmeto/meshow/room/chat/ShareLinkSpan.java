/*
 * Share link in a recharge notice: a tap acts only when CommonUtil.isAllowedInterval() returns
 * true, then runs LinkSpan's handling and sends a fixed share address with type 1 to any given
 * listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class ShareLinkSpan extends LinkSpan {
    final ShareLinkListener linkListener;

    ShareLinkSpan(ShareLinkListener listener) {
        linkListener = listener;
    }

    @Override
    public final void onClick(View widget) {
        if (CommonUtil.isAllowedInterval()) {
            super.onClick(widget);

            if (null != linkListener.listener) {
                linkListener.listener.onLinkClick("http://www.liveshow.example/share", 1);
            }
        }
    }
}
