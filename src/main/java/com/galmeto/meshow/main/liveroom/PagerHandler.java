/*
 * Handles the pager's poll message. A negative or empty visible range only reschedules the poll;
 * otherwise a new thread runs PageLoadRunnable for that range.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;

final class PagerHandler extends Handler {
    final ScrollPager pager;

    PagerHandler(ScrollPager pager) {
        this.pager = pager;
    }

    public final void dispatchMessage(Message message) {
        switch (message.what) {
            case 1:
                // lastVisible <= firstVisible means no items are visible yet.
                if(pager.firstVisible<0||pager.lastVisible<=pager.firstVisible){
                    pager.scheduleLoad();
                }else{
                    new Thread(new PageLoadRunnable(pager)).start();
                }
                break;
            default:
                break;
        }
    }
}
