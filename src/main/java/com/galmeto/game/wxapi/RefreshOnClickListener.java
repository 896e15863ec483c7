/*
 * Button handler for the retry dialog shown after a first balance check finds no top-up: it asks
 * HttpManager to refresh the balance for the activity's roomId, and the reply returns to the
 * activity's message handler.
 */
package com.galmeto.game.wxapi;

import android.content.DialogInterface;
import com.galmeto.game.room.http.HttpManager;

final class RefreshOnClickListener implements DialogInterface.OnClickListener {
    final WXPayEntryActivity activity;

    RefreshOnClickListener(WXPayEntryActivity activity) {
        super();
        this.activity = activity;
    }

    // 点击更新刷新
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 向服务器刷新余额
        HttpManager.getInstance().enqueueRefreshMoney(activity.roomId);
    }
}
