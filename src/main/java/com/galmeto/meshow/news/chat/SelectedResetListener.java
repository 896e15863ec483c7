/*
 * Clears the selected highlight on the long-pressed chat view once the copy popup closes, undoing
 * the setSelected(true) made by MulChatLongClickListener.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;
import android.widget.PopupWindow;

final class SelectedResetListener implements PopupWindow.OnDismissListener {

    private final MulChatLongClickListener outer;
    private final View view;

    SelectedResetListener(MulChatLongClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        view.setSelected(false);
    }
}
