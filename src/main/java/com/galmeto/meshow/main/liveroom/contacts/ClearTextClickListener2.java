package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class ClearTextClickListener2
    implements android.view.View.OnClickListener
{

    final GroupSearch owner;

    ClearTextClickListener2(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void onClick(View view)
    {
        // Null text empties the field and fires any attached TextWatcher.
        owner.searchEdit.setText(null);
    }
}
