/*
 * Handles a chat item's resend request. It hides the keyboard and builds a ResendPopup whose first
 * area resends that exact message and whose second area only dismisses. It then shows the popup at
 * the bottom of the MulChat popup host.
 */
package com.galmeto.meshow.news.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.CommonUtil;

final class ResendPopupListener implements
        ChatMessageItem.MessageResendCallback {

    final MulChat chat;

    ResendPopupListener(MulChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onResendRequested(ChatMessage chatMessage) {
        View bottomView = chat.findViewById(R.id.bottom_view);
        if (bottomView != null) {
            CommonUtil.hideKeyboard(chat, (EditText) bottomView
                    .findViewById(R.id.chat_edit));
        }
        // Both listeners are set before showContent, since ResendPopup binds them only inside
        // getContentView.
        ResendPopup popup = new ResendPopup(chat);
        popup.setSecondClickListener(new ResendPopupDismissListener(this));
        popup.setFirstClickListener(new ResendClickListener(this,
                chatMessage));
        chat.inputHelper.showContent(popup);
        chat.inputHelper.showAtGravity(Gravity.BOTTOM);
    }
}
