/*
 * Turns status messages from RankActivity and TabSelectListener into states of the progress area.
 * Message 1 hides both lists and starts the loading animation. Message 2 forces the progress bar
 * visible and shows a message. Message 3 shows a failure message. States 2 and 3 install a retry
 * listener that reruns loadRankData, and every message carries a string resource id in arg1.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.util.DebugLog;

final class RankHandler extends Handler {
    final RankActivity rankActivity;

    RankHandler(RankActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    /**
     * Overriding dispatchMessage rather than handleMessage sends every message through this
     * switch, including any that carries a Runnable callback.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1: { // loading
                rankActivity.rankList.setVisibility(View.GONE);
                rankActivity.giftList.setVisibility(View.GONE);
                BangAnimProgress progress = rankActivity.progressBar;
                int arg1 = msg.arg1;
                progress.startLoading();
                break;
            }

            case 2: // no data or no network
                rankActivity.progressBar.setVisibility(View.VISIBLE);
                rankActivity.rankList.setVisibility(View.GONE);
                rankActivity.giftList.setVisibility(View.GONE);
                rankActivity.progressBar.showMessage(msg.arg1);
                rankActivity.progressBar.setRetryClickListener(new ReloadOnEmptyListener(this));
                break;

            case 3: // load failed
                rankActivity.rankList.setVisibility(View.GONE);
                rankActivity.giftList.setVisibility(View.GONE);
                rankActivity.progressBar.showMessage(msg.arg1);
                rankActivity.progressBar.setRetryClickListener(new ReloadOnFailListener(this));
                break;

            default:
                DebugLog.logError("RankActivity", "undefine msg type");
            break;
        }
    }
}
