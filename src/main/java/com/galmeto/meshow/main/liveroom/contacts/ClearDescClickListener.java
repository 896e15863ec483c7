/*
 * Click listener that empties GroupCreate's groupDesEdit field; setting null text leaves the field
 * empty, and the clicked view is ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ClearDescClickListener implements View.OnClickListener {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    ClearDescClickListener(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.groupDesEdit.setText(null);
    }
}
