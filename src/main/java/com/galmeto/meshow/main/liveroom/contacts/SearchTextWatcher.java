/*
 * Keeps the GroupSearch controls in step with the search field. Non-empty text shows the clear
 * control and enables the search button, and empty text disables the button and hides the clear
 * control.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher
    implements TextWatcher
{
    final GroupSearch owner;

    SearchTextWatcher(GroupSearch groupSearch)
    {
        owner = groupSearch;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The field is read directly rather than through the editable passed in. INVISIBLE keeps
        // the clear control's space, so the layout does not shift.
        if (owner.searchEdit.getText().length() > 0)
        {
            owner.searchClear.setVisibility(View.VISIBLE);
            owner.searchButton.setEnabled(true);
            return;
        } else
        {
            owner.searchButton.setEnabled(false);
            owner.searchClear.setVisibility(View.INVISIBLE);
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
