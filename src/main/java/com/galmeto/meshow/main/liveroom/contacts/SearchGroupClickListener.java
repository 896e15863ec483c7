/*
 * Forwards a click to onSearchGroupClick on the owning MyGroups, passing the clicked view along.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class SearchGroupClickListener
    implements android.view.View.OnClickListener
{
    final MyGroups owner;

    SearchGroupClickListener(MyGroups myGroups)
    {
        owner = myGroups;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onSearchGroupClick(view);
    }
}
