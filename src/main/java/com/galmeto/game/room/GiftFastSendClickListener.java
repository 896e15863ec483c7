/*
 * Click handler shared by the three quick-gift views of a GiftFastSendPop: it hides the pop when
 * the send guard rejects, and otherwise sends the tapped view's Gift tag.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;

final class GiftFastSendClickListener implements View.OnClickListener
{
    final GiftFastSendPop pop;

    GiftFastSendClickListener(GiftFastSendPop pop) { this.pop = pop; }
    @Override
    public final void onClick(View v)
    {
        // A null guard skips the check entirely.
        if (pop.sendGuard != null && !pop.sendGuard.check()){
            pop.hide();
        }
        else if ((pop.firstGiftView.getAnimation() == null
                        || pop.firstGiftView.getAnimation().hasEnded())
                        && (pop.secondGiftView.getAnimation() == null
                                        || pop.secondGiftView.getAnimation().hasEnded())
                        && (pop.thirdGiftView.getAnimation() == null
                                        || pop.thirdGiftView.getAnimation().hasEnded())
                        && v.getTag() != null)
        {
            // Reached only when none of the three views has an unfinished animation and the view
            // carries a Gift tag set by refreshGifts.
            pop.sendGift((Gift) v.getTag(), v);
        }
    }
}
