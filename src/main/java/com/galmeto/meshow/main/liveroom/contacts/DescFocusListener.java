/*
 * Shows the clear icon for GroupCreate's description field only while that field has focus and
 * holds text, and hides it whenever focus leaves.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.ImageView;

final class DescFocusListener implements View.OnFocusChangeListener {
    final GroupCreate activity;
    final ImageView clearView;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     * @param clearView
     *            移除群公告编辑框
     */
    DescFocusListener(GroupCreate activity, ImageView clearView) {
        this.activity = activity;
        this.clearView = clearView;
    }

    @Override
    public final void onFocusChange(View variableLengthInputSpinner, boolean hasFocus) {
        // Gaining focus on an empty field keeps the icon GONE, so an empty field offers nothing to
        // clear; losing focus hides it whatever the content.
        if (hasFocus) {
            if (activity.groupDesEdit.length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        } else {
            clearView.setVisibility(View.GONE);
        }
    }
}
