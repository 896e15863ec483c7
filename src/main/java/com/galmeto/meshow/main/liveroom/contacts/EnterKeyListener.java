/*
 * Editor action listener for GroupCreate that reports the action as handled when the event's key
 * code is ENTER, so the key does not reach the field.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.KeyEvent;
import android.widget.TextView;

// 禁止输入回车键
final class EnterKeyListener implements TextView.OnEditorActionListener {
    final GroupCreate activity;

    /**
     * 构造方法
     *
     * @param activity
     *            创建群组
     */
    EnterKeyListener(GroupCreate activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A null event, as sent for an IME action button, returns false and leaves that action to
        // default handling.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
