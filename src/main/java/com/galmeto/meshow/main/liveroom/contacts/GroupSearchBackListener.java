/*
 * Forwards a click to onBack on the owning GroupSearch, passing the clicked view along.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class GroupSearchBackListener implements View.OnClickListener
{
    final GroupSearch owner;

    GroupSearchBackListener(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onBack(view);
    }
}
