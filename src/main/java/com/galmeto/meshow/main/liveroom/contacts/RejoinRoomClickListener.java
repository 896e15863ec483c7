package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;

final class RejoinRoomClickListener implements View.OnClickListener {
    final ContactsPanel dialog;

    /**
     * 构造方法
     *
     * @param dialog
     *            联系人弹出框（统一）
     */
    RejoinRoomClickListener(ContactsPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.progressView.showLoading();
        // A value of -1 means no platform login, so the saved credential signs in on its own.
        // The loading view is shown first in both cases.
        if (GameSettings.getInstance().getPushUserId() != -1) {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getPushUserId(),
                    GameSettings.getInstance().getPushUserParam());
        } else {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getGameVideoId());
        }
    }
}
