/*
 * Maps a tap in the number picker list to a send count and reports it to the panel's listener, if
 * one is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

final class NumberPickerItemClickListener  implements AdapterView.OnItemClickListener {

    final NumberPickerPanel owner;

    NumberPickerItemClickListener(final NumberPickerPanel owner) {
        this.owner = owner;    
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (owner.listener != null) {
            int number;
            // The list position indexes this 13-entry table directly, so it must stay in the same
            // order as the string array the adapter shows. A position past 12 would throw
            // ArrayIndexOutOfBoundsException.
            int[] sendNumbers = new int[] { -1, 1, 5, 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344 };
            number = sendNumbers[position];
            owner.listener.onNumberSelected(number);
        }
    }

}
