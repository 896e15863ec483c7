/*
 * Passes the typed comment to the submit listener when the permission checker is null or passes.
 * Empty text is never submitted and shows a toast instead, and a failing check does nothing at
 * all. The field is not cleared here.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class SendClickListener implements View.OnClickListener {
    final CommentInputView owner;

    SendClickListener(CommentInputView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.permissionChecker == null || owner.permissionChecker.check()) {
            String comment = owner.inputField.getText().toString();
            //callback
            if (!TextUtils.isEmpty(comment) && owner.submitListener != null) owner.submitListener.onTextSubmit(comment);
            if (TextUtils.isEmpty(comment)) {
                CommonUtil.showToastResId(owner.context, ResourceIds.StringRes.emptyComment);
            }
        }
    }
}
