package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class ConfirmClickListener implements View.OnClickListener {
    final ShareDialogCallback owner;

    ConfirmClickListener(ShareDialogCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onClick(View v) {
        // Primary popup action: closes the bottom bar popup, then opens login.
        this.owner.owner.bottomBar.dismiss();
        CommonUtil.openLogin(this.owner.owner, 0L);
    }
}
