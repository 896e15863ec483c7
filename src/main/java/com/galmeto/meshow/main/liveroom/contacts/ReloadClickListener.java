package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;

final class ReloadClickListener implements View.OnClickListener
{
    final ContactsListView owner;

    ReloadClickListener(ContactsListView contactslistview)
    {
        owner = contactslistview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.loadingProgress.showLoading();
        // A room id other than -1 requests the user push for that room and the current user. With
        // -1, the current game's video info is requested instead.
        if (GameSettings.getInstance().getCurrentRoomId() != -1)
        {
            HttpManager.getInstance().enqueueUserPush(GameSettings.getInstance().getCurrentRoomId(), GameSettings.getInstance().getCurrentUserId());
        } else
        {
            HttpManager.getInstance().enqueueGameVideoInfo(GameSettings.getInstance().getCurrentGameId());
        }
    }
}
