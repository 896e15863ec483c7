/*
 * Closes the share screen by hiding the soft keyboard for the activity's content edit box and then
 * finishing the activity.
 */
package com.galmeto.kkcommon.share;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class CloseClickListener implements View.OnClickListener {

    final ShareActivity activity;

    CloseClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.hideKeyboard(activity, activity.contentEdit);
        activity.finish();
    }
}
