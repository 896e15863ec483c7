package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class CancelClickListener implements View.OnClickListener {
    final ShareDialogCallback owner;

    CancelClickListener(ShareDialogCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onClick(View v) {
        // Secondary popup action: closes the bottom bar popup, then opens registration.
        this.owner.owner.bottomBar.dismiss();
        CommonUtil.openRegister(this.owner.owner, 0L);
    }
}
