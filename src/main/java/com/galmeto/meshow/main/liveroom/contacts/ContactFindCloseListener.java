/*
 * Closes the owning ContactFind activity, by calling finish() on it when the attached view is
 * clicked.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

 final class ContactFindCloseListener implements View.OnClickListener
{

    final ContactFind owner;

    ContactFindCloseListener(ContactFind contactfind)
    {
        owner = contactfind;
    }

    @Override
    public final void onClick(View view)
    {
        owner.finish();
    }
}
