/*
 * Applies GiftFastSendPop's posted codes on the handler's thread: 17 reloads the gift icons, 18
 * shows the pop and reloads them, and 19 hides it.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GiftFastSendHandler extends Handler
{
    final GiftFastSendPop pop;

    GiftFastSendHandler(GiftFastSendPop pop)
    {
        this.pop = pop;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 17:
                pop.refreshGifts();
                break;
            case 18:
                pop.rootView.setVisibility(View.VISIBLE);
                pop.refreshGifts();
                break;
            // Also receives the delayed auto-hide scheduled by show.
            case 19:
                pop.rootView.setVisibility(View.GONE);
                break;
        }
    }
}
