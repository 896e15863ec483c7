/*
 * Handler that keeps a reference to a CustomViewPager but does no work of its own: handleMessage
 * only calls the base Handler implementation.
 */
package com.galmeto.meshow.room.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler.
 */
final class CustomViewPagerHandler extends Handler {

    final CustomViewPager pager;

    CustomViewPagerHandler(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
