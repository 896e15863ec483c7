/*
 * Item click handler set on the followed-rooms list; it takes no action, and row taps are handled
 * by listeners on the row views instead.
 */
package com.galmeto.meshow.main.find;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainFollowedListView owner;

    ItemClickListener(MainFollowedListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
    }

}
