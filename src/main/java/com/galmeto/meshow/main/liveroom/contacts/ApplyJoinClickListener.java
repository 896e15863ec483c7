/*
 * Handles the apply-to-join button: it sends the text typed into the owner's input field as an
 * IM_APPLY_JOIN event through the shared MessageDispatcher, then closes the owner screen.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.MessageDispatcher;

final class ApplyJoinClickListener implements View.OnClickListener {

    final GroupApplyJoin owner;

    ApplyJoinClickListener(GroupApplyJoin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MessageDispatcher.getInstance()
                .sendEvent(
                        new XmppMessage(GroupAction.IM_APPLY_JOIN, 0, owner.inputEdit.getText().toString()));
        owner.finish();
    }

}
