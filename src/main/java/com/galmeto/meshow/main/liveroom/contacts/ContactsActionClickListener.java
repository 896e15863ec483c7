/*
 * Click handler for the contacts screen's action button; each click asks the contacts screen to
 * open group creation.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ContactsActionClickListener implements View.OnClickListener {

    final Contacts contacts;

    ContactsActionClickListener(Contacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onClick(View v) {
        contacts.openGroupCreate();
    }

}
