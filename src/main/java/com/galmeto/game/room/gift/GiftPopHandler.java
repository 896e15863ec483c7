/*
 * Runs the countdown and the balance refresh for a GiftPop on the handler's thread. Message 16
 * starts a countdown. Message 1 is one tick, re-posted every 315 ms until the time runs out.
 * Message 32 redraws the balance text.
 */
package com.galmeto.game.room.gift;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;

final class GiftPopHandler extends Handler {
    final GiftPop pop;

    GiftPopHandler(final GiftPop giftPop) {
        this.pop = giftPop;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // countdown tick
            case 1:
                // From 3000 the ticks give 2685, 2370 and so on; the tenth tick reaches -150 and
                // ends the countdown.
                pop.countdownMillis = pop.countdownMillis - 315;
                StringBuilder sb = new StringBuilder();
                // Shows seconds, two quote marks, then tenths and hundredths, so 2685 reads 2''68.
                sb.append(pop.countdownMillis / 1000 % 10)
                        .append("''")
                        .append(pop.countdownMillis / 100 % 10)
                        .append(pop.countdownMillis / 10 % 10);
                pop.countdownText.setText(sb.toString());

                if (pop.countdownMillis <= 0) {
                    pop.countdownText.setVisibility(View.GONE);
                    pop.sendText.setVisibility(View.VISIBLE);
                } else {
                    pop.handler.sendEmptyMessageDelayed(1, 315);
                }
                break;
            // restart the countdown
            case 16:
                // Dropping pending ticks keeps only one chain running when a send arrives
                // mid-countdown.
                pop.handler.removeMessages(1);
                sb = new StringBuilder();
                sb.append(pop.countdownMillis / 1000 % 10)
                        .append("''")
                        .append(pop.countdownMillis / 100 % 10)
                        .append(pop.countdownMillis / 10 % 10);
                pop.countdownText.setText(sb.toString());
                pop.handler.sendEmptyMessageDelayed(1, 315);
                break;
            // refresh the balance
            case 32:
                // balanceText is null until getContentView has run, so an early refresh does
                // nothing.
                if (pop.balanceText != null)
                    pop.balanceText.setText(CommonUtil.formatNumber(GameSettings.getInstance().getBalance()) +
                            " " + ResourceHelper.getStringByName("kk_money"));
                break;
            default:
                break;
        }
    }
}
