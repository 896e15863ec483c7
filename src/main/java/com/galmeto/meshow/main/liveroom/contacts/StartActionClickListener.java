package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class StartActionClickListener implements View.OnClickListener {

    final GroupCard owner;

    StartActionClickListener(GroupCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // A new dialog on each click, stored in owner.editDialog and prefilled with the group's
        // current description.
        owner.editDialog = new GroupCardEditDialog(owner, 1, owner.groupId, owner.groupInfo.getDesc());
        owner.editDialog.show();
    }

}
