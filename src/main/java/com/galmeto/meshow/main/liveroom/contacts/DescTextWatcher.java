/*
 * After each edit of GroupCreate's description field, recomputes whether the create button is
 * enabled, updates the length counter and toggles the clear icon. The button rule reads both
 * fields, the same rule NameTextWatcher applies from the name side, so an edit to either field
 * brings it up to date.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/** 群公告编辑框 */
final class DescTextWatcher implements TextWatcher {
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
    DescTextWatcher(GroupCreate activity, ImageView clearView) {
        this.activity = activity;
        this.clearView = clearView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The create button needs a non-empty description and a name of at least 3 characters;
        // e.g. name "ab" with any description stays disabled.
        if (activity.groupDesEdit.length() > 0) {
            if (activity.groupNameEdit.length() >= 3) {
                activity.createButton.setEnabled(true);
            } else {
                activity.createButton.setEnabled(false);
            }
        } else {
            activity.createButton.setEnabled(false);
        }
        // The counter shows current length over 40, e.g. "12/40"; the 40 is display text here, as
        // no length filter is set in this class.
        activity.lengthLimitText.setText(activity.groupDesEdit.length() + "/40");
        if (activity.groupDesEdit.length() > 0) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }
}
