/*
 * Click listener that ends the GroupMembers activity through finish on every click, whichever view
 * it is attached to.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

/** 关闭页面 */
final class CloseClickListener implements View.OnClickListener {
    final GroupMembers activity;

    /**
     * 构造方法
     *
     * @param activity
     *            群成员
     */
    CloseClickListener(GroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
