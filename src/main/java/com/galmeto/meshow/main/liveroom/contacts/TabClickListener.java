/*
 * Switches the contacts view pager to the page index fixed at construction when its tab is
 * clicked.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

    final Contacts contacts;
    final int index;

    TabClickListener(Contacts contacts, int index) {
        this.contacts = contacts;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        contacts.viewPager.setCurrentItem(index);
    }

}
