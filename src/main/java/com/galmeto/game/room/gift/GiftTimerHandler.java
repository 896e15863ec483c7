/*
 * Drives the quick-send countdown shown on countdownText, with one tick every 110 ms on the
 * handler's thread. Message 16 starts or restarts the countdown; message 1 is one tick.
 */
package com.galmeto.game.room.gift;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GiftTimerHandler extends Handler {
    final GiftPopup popup;

    GiftTimerHandler(GiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                // Removing pending ticks first keeps a restart from running two tick chains at
                // once.
                popup.handler.removeMessages(1);
                // Shown as seconds, two quote marks, then tenths and hundredths; for example, 3000
                // gives 3''00 and 2890 gives 2''89.
                popup.countdownText.setText(new StringBuilder().append(popup.remainingTime / 1000 % 10).append("''").append(popup.remainingTime / 100 % 10).append(popup.remainingTime / 10 % 10).toString());
                popup.handler.sendEmptyMessageDelayed(1, 110);
                break;
            case 1:
                popup.remainingTime -= 110;
                popup.countdownText.setText(new StringBuilder().append(popup.remainingTime / 1000 % 10).append("''").append(popup.remainingTime / 100 % 10).append(popup.remainingTime / 10 % 10).toString());
                // Starting from 3000, 28 ticks bring the time to zero or below; the send button
                // then returns and no further tick is scheduled.
                if (popup.remainingTime <= 0) {
                    popup.countdownText.setVisibility(View.GONE);
                    popup.sendButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    popup.handler.sendEmptyMessageDelayed(1, 110);
                }
                break;
            default:
        }
    }
}
