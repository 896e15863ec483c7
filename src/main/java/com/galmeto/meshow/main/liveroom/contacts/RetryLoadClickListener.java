/*
 * Retry action for ContactsListView after a failed first load. It shows the loading animation
 * again and requests page 1, and the reply arrives later through onMsg.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

 final class RetryLoadClickListener
    implements android.view.View.OnClickListener
{
    final ContactsListView owner;

    RetryLoadClickListener(ContactsListView contactslistview)
    {
        owner = contactslistview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.loadingProgress.showLoading();
        owner.adapter.requestPage(1);
    }
}
