/*
 * Closes the MulChat popup that the owning long-click listener opened once the copy view's action
 * is clicked.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

final class ChatMenuDismissListener implements View.OnClickListener {

    private final MulChatLongClickListener parent;

    ChatMenuDismissListener(MulChatLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.chat.inputHelper.dismiss();
    }
}
