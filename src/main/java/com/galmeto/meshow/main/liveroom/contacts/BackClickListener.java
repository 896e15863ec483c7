/*
 * Click listener that hands every click on its view to the GroupCreate activity's onBack method,
 * passing the clicked view along.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    BackClickListener(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBack(v);
    }
}
