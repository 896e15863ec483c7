/*
 * Click handler that passes any click on its view to the contacts screen's back handling in
 * onBack.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ContactsBackListener implements View.OnClickListener {

    final Contacts contacts;

    ContactsBackListener(Contacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onClick(View v) {
        contacts.onBack();
    }

}
