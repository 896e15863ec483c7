/*
 * Handles the dialog button for the owning GroupSearch. It focuses the search field, selects all
 * its text so that typing replaces the old query, and passes the owner to
 * CommonUtil.scheduleDelayedTask.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

final class FocusDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final GroupSearch owner;

    FocusDialogListener(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        owner.searchEdit.requestFocus();
        owner.searchEdit.selectAll();
        CommonUtil.scheduleDelayedTask(owner);
    }
}
