/*
 * Click handler for the share screen's back control: it hides the soft keyboard bound to the
 * activity's text field, then finishes the activity.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class CloseClickListener implements View.OnClickListener {

    final ShareActivity activity;

    CloseClickListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        CommonUtil.hideKeyboard(activity,activity.contentEdit);
        activity.finish();
    }
}
