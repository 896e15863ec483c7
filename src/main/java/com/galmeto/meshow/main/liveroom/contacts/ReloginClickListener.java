package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;

final class ReloginClickListener implements View.OnClickListener
{
    final ContactsListView owner;

    ReloginClickListener(ContactsListView contactslistview)
    {
        owner = contactslistview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.loadingProgress.showLoading();
        // A login type other than -1 signs in again through that platform with the saved
        // credential. With -1, the saved credential signs in on its own.
        if (GameSettings.getInstance().getCurrentRoomId() != -1)
        {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getCurrentRoomId(), GameSettings.getInstance().getLoginCredential());
        } else
        {
            HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getCurrentGameId());
        }
    }
}
