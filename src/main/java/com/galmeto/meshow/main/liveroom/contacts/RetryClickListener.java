/*
 * Retry action for ContactsPanel. It switches the panel's progress view back to loading and asks
 * its adapter to load page 1.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

 final class RetryClickListener implements View.OnClickListener
{

    final ContactsPanel owner;

    RetryClickListener(ContactsPanel contactspanel)
    {
        owner = contactspanel;
    }

    @Override
    public final void onClick(View view)
    {
        owner.progressView.showLoading();
        owner.adapter.loadPage(1);
    }
}
