/*
 * Forwards a click to onBack on the owning GroupSearchResultPage, passing the clicked view along.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ResultPageBackListener implements View.OnClickListener
{
    final GroupSearchResultPage owner;

    ResultPageBackListener(GroupSearchResultPage groupSearchResultPage)
    {
        owner = groupSearchResultPage;
    }

    @Override
    public final void onClick(View view)
    {
        owner.onBack(view);
    }
}
