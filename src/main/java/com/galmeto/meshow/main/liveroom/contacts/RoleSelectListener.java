/*
 * Handles a choice in the notify popup: it reads the chosen value from the clicked view's Integer
 * tag, asks the group manager to set it for the owner's group, then dismisses the popup.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.DebugLog;

final class RoleSelectListener implements View.OnClickListener {

    final GroupCard owner;

    RoleSelectListener(GroupCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        int role = (Integer) v.getTag();
        DebugLog.logVerbose(owner.TAG, "set:" + role);
        ImManager.getInstance().getGroupManager()
                .setGroupNotify(owner, owner.groupId, role);
        owner.popupController.dismiss();
    }

}
