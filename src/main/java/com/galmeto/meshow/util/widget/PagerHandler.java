package com.galmeto.meshow.util.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Handler on which CustomViewPager posts its auto-scroll task. Messages get only default handling.
 */
final class PagerHandler extends Handler {

    final CustomViewPager pager;

    PagerHandler(CustomViewPager pager) {
        this.pager = pager;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
