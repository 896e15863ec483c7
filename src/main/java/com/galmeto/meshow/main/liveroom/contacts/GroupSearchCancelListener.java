/*
 * Finishes the owning GroupSearch activity when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

final class GroupSearchCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final GroupSearch owner;

    GroupSearchCancelListener(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        owner.finish();
    }
}
