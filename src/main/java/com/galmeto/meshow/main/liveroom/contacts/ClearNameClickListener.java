/*
 * Click listener that empties GroupCreate's groupNameEdit field; setting null text leaves the
 * field empty, and the clicked view argument is ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ClearNameClickListener implements View.OnClickListener {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    ClearNameClickListener(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View variableLengthInputSpinner) {
        activity.groupNameEdit.setText(null);
    }
}
