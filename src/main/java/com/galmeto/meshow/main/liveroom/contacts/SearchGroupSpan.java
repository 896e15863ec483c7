/*
 * A link in MyGroups text that opens the GroupSearch screen. It calls the parent onClick first so
 * the view redraws, then starts the activity from MyGroups.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;

final class SearchGroupSpan extends LinkClickableSpan
{
    final MyGroups owner;

    SearchGroupSpan(MyGroups myGroups)
    {
        super();
        owner = myGroups;
    }

    @Override
    public final void onClick(View view)
    {
        super.onClick(view);
        Intent intent = new Intent(owner, GroupSearch.class);
        owner.startActivity(intent);
    }
}
