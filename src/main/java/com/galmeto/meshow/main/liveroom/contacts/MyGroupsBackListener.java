/*
 * Reports a page statistics event through StatsEvents and then forwards the click to onBack on the
 * owning MyGroups. The report is sent before the screen handles going back.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class MyGroupsBackListener
    implements android.view.View.OnClickListener
{
    final MyGroups owner;

    MyGroupsBackListener(MyGroups myGroups)
    {
        owner = myGroups;
    }

    @Override
    public final void onClick(View view)
    {
        StatsEvents.reportPage(StatsEvents.eventCode13, StatsEvents.eventCode2232);
        owner.onBack(view);
    }
}
