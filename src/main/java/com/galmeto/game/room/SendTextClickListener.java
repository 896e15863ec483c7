/*
 * Click handler for sending typed text. After the shared keyboard listener check, the text in the
 * input field goes to the word listener with a stats report, and empty text shows a toast instead.
 */
package com.galmeto.game.room;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class SendTextClickListener implements View.OnClickListener {
    final HotWordsPanel room;

    SendTextClickListener(HotWordsPanel room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (room.keyboardListener == null || room.keyboardListener.check()) {
            String text = room.inputField.getText().toString();
            // Text is passed on as typed, without trimming, so whitespace-only input is sent; the
            // field is not cleared here.
            if (!TextUtils.isEmpty(text) && room.wordListener != null) {
                room.wordListener.onWordSelected(text);
                StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2225);
            }

            // Non-empty text with no word listener set sends nothing and shows no toast.
            if (TextUtils.isEmpty(text)) {
                CommonUtil.showToastResId(room.context, ResourceIds.StringRes.sendTextEmpty);
            }
        }
    }
}
