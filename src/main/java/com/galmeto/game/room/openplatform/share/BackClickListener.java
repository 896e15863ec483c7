/*
 * Back-button handler that hides the soft keyboard for the share text field before closing the
 * share screen.
 */
package com.galmeto.game.room.openplatform.share;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class BackClickListener implements View.OnClickListener {
    final ShareActivity activity;

    BackClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.hideKeyboard(activity, activity.shareText);
        activity.finish();
    }
}
