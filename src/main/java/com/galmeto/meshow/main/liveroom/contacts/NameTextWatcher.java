/*
 * After each change to GroupCreate's name field, re-evaluates the create button and shows or hides
 * that field's clear icon. It applies the same two-field rule as DescTextWatcher, so an edit to
 * either field brings the button up to date.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class NameTextWatcher implements TextWatcher {
    final GroupCreate activity;
    final ImageView clearView;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     * @param clearView
     *            移除群名称编辑框
     */
    NameTextWatcher(GroupCreate activity, ImageView clearView) {
        this.activity = activity;
        this.clearView = clearView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Enabled only with a name of 3 or more characters and a non-empty description; e.g. name
        // "abc" with an empty description stays disabled.
        if (activity.groupNameEdit.getText().length() >= 3) {
            if (activity.groupDesEdit.length() > 0) {
                activity.createButton.setEnabled(true);
            } else {
                activity.createButton.setEnabled(false);
            }
        } else {
            activity.createButton.setEnabled(false);
        }

        // Focus is not checked here, so text that changes while the field is unfocused also shows
        // the icon.
        if (activity.groupNameEdit.length() > 0) {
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
