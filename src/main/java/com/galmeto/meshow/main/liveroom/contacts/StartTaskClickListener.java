/*
 * Opens a new edit dialog for the group's name and keeps it in card.editDialog.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class StartTaskClickListener implements android.view.View.OnClickListener {

    StartTaskClickListener(final GroupCard groupcard) {
        this.card = groupcard;
    }

    @Override
    public final void onClick(View view) {
        // groupInfo must be set before the click, because its group name seeds the dialog.
        card.editDialog = new GroupCardEditDialog(card, 0, card.groupId, card.groupInfo.getGroupName());
        card.editDialog.show();
    }

    final GroupCard card;
}
