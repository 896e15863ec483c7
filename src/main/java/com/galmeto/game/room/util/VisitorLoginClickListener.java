package com.galmeto.game.room.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The login button of the visitor dialog: opens the login screen.
 */
final class VisitorLoginClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    VisitorLoginClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommonUtil.openLoginDefault(activity);
    }
}
