/*
 * Handles a long press on a chat view whose tag holds text. It marks the view selected, shows a
 * CopyItemView with that text at the bottom of the MulChat popup and hides the soft keyboard. It
 * also arranges for the selection to be cleared when the popup closes.
 */
package com.galmeto.meshow.news.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.CopyItemView;
import com.galmeto.kkcommon.util.CommonUtil;

final class MulChatLongClickListener implements View.OnLongClickListener {

    /**
     * Package-visible so ChatMenuDismissListener can reach the popup through this listener.
     */
    final MulChat chat;

    MulChatLongClickListener(MulChat chat) {

        this.chat = chat;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean flag = false;
        CopyItemView copyView = new CopyItemView(this.chat);
        // A null or non-text tag, such as an Integer, returns false, so the long press is not
        // consumed and falls through to other handling.
        if (v.getTag() != null && (v.getTag() instanceof CharSequence)) {
            v.setSelected(true);
            copyView.setCopyText((CharSequence) v.getTag());
            copyView.setActionListener(new ChatMenuDismissListener(this));
            this.chat.inputHelper.showContent(copyView);
            this.chat.inputHelper.showAtGravity(Gravity.BOTTOM);
            View bottomView = this.chat.findViewById(R.id.bottom_view);
            if (bottomView != null) {
                // bottom_view may be absent; when present, its chat_edit child is cast to EditText
                // to release keyboard focus.
                CommonUtil.hideKeyboard(this.chat, (EditText) bottomView
                        .findViewById(R.id.chat_edit));
            }
            // Pairs with setSelected(true) above, so the highlight lasts only as long as the popup
            // is open.
            this.chat.inputHelper.setOnDismissListener(new SelectedResetListener(this, v));
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
