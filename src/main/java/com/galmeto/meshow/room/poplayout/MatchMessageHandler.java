/*
 * Switches the two lists of a GoldMatchPopup between display states in response to messages.
 * msg.what picks the state, and each case changes only the list that arg2 names. States 1 and 3
 * hide the list and its container, and 1 also hides the progress view. State 2 shows the list, and
 * 4 shows the container with its title; both call showLoading on the progress view. State 3 shows
 * an error built from arg1 and attaches a retry listener. Any other arg2 leaves both lists
 * untouched.
 */
package com.galmeto.meshow.room.poplayout;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

// arg2 selects the list: 1 for the second list, 2 for the first one
final class MatchMessageHandler extends Handler {
    MatchMessageHandler(GoldMatchPopup owner) {
        super();
        this.owner = owner;
    }

    final GoldMatchPopup owner;

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg2 == 2) {
                    owner.firstList.setVisibility(View.GONE);
                    owner.firstContainer.setVisibility(View.GONE);
                    owner.firstProgress.hideAll();
                }
                if (msg.arg2 == 1) {
                    owner.secondList.setVisibility(View.GONE);
                    owner.secondContainer.setVisibility(View.GONE);
                    owner.secondProgress.hideAll();
                }
                break;
            case 2:
                if (msg.arg2 == 1) {
                    owner.secondList.setVisibility(View.VISIBLE);
                    owner.secondContainer.setVisibility(View.GONE);
                    owner.secondProgress.showLoading();
                }
                if (msg.arg2 == 2) {
                    owner.firstList.setVisibility(View.VISIBLE);
                    owner.firstContainer.setVisibility(View.GONE);
                    owner.firstProgress.showLoading();
                }
                break;
            case 3:
                if (msg.arg2 == 2) {
                    owner.firstList.setVisibility(View.GONE);
                    owner.firstContainer.setVisibility(View.GONE);
                    // List 2 retries through ModeOneClickListener and list 1 through
                    // ModeTwoClickListener. Each refetches with its own mode and hides that list's
                    // progress view.
                    owner.firstProgress.showError(msg.arg1);
                    owner.firstProgress.setRetryListener(new ModeOneClickListener(this));
                }
                if (msg.arg2 == 1) {
                    owner.secondList.setVisibility(View.GONE);
                    owner.secondContainer.setVisibility(View.GONE);
                    owner.secondProgress.showError(msg.arg1);
                    owner.secondProgress.setRetryListener(new ModeTwoClickListener(this));
                }
                break;
            case 4:
                if (msg.arg2 == 1) {
                    owner.secondList.setVisibility(View.GONE);
                    owner.secondContainer.setVisibility(View.VISIBLE);
                    owner.secondTitle.setVisibility(View.VISIBLE);
                    owner.secondTitle.setText(owner.context.getResources().getString(ResourceIds.StringIds.goldMatchSecondTitle));
                    // The second list's container keeps its button hidden, while the first list's
                    // container shows its button.
                    owner.secondButton.setVisibility(View.GONE);
                    owner.secondProgress.showLoading();
                }
                if (msg.arg2 == 2) {
                    owner.firstList.setVisibility(View.GONE);
                    owner.firstContainer.setVisibility(View.VISIBLE);
                    owner.firstTitle.setVisibility(View.VISIBLE);
                    owner.firstTitle.setText(owner.context.getResources().getString(ResourceIds.StringIds.goldMatchFirstTitle));
                    owner.firstButton.setVisibility(View.VISIBLE);
                    owner.firstProgress.showLoading();
                }
                break;
            default:
                DebugLog.logError("RoomGoldMatchPop", "undefine msg type");
                break;
        }
    }
}
