/*
 * Opens the group chat screen, passing the card's group id and the name from the GroupInfo given
 * at construction.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.meshow.news.chat.MulChat;

final class OpenChatClickListener implements android.view.View.OnClickListener {

    OpenChatClickListener(final GroupCard groupcard, final GroupInfo info) {
        this.card = groupcard;
        groupInfo = info;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(card, MulChat.class);
        intent.putExtra("id", card.groupId);
        // The name comes from the GroupInfo captured when the listener was built, not from any
        // later update.
        intent.putExtra("name", groupInfo.getGroupName());
        card.startActivity(intent);
    }

    final GroupCard card;
    final GroupInfo groupInfo;
}
