/*
 * Maps a tapped row of the count list to a fixed count and passes it to the panel's listener; taps
 * are ignored while no listener is set.
 */
package com.galmeto.game.room.gift;

import android.view.View;
import android.widget.AdapterView;

final class CountItemClickListener implements AdapterView.OnItemClickListener {
    final GiftCountPanel outer;

    CountItemClickListener(GiftCountPanel panel) {
        outer = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        if (outer.listener != null) {
            // The row position indexes this table, so row 0 gives -1 and row 2 gives 5.
            int[] _items = new int[] { -1, 1, 5, 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344 };
            outer.listener.onCountSelected(_items[position]);
        }
    }
}
