/*
 * Empties the search field of the owning GroupSearch on click. setText(null) leaves the field with
 * empty text.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class GroupSearchClearListener
    implements android.view.View.OnClickListener
{

    final GroupSearch owner;

    GroupSearchClearListener(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onClick(View view)
    {
        owner.searchEdit.setText(null);
    }
}
