/*
 * Marks one amount cell as the selected one when it is touched. It turns highlighting on in the
 * shared NumberItemAdapter and gives the previously selected cell back its normal background and
 * gray text. Then it gives this cell the pressed background and orange text. The adapter's
 * selectedView field holds the only selection, so at most one cell looks selected at a time.
 */
package com.galmeto.meshow.fillmoney;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;

final class MoneyItemTouchListener implements View.OnTouchListener {
    final NumberItemAdapter owner;
    final TextView moneyView;

    MoneyItemTouchListener(final NumberItemAdapter _owner, final TextView _moneyView) {
        this.owner = _owner;
        this.moneyView = _moneyView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        owner.highlightEnabled = true;
        if (null != owner.selectedView) {
            owner.selectedView.setBackgroundResource(R.drawable.kk_fill_money_item_n);
            owner.selectedView.setTextColor(owner.context.getResources().getColor(R.color.kk_room_text_gray));
        }
        // The new cell is stored before it is restyled, so the next touch on another cell finds it
        // here and resets it.
        owner.selectedView = moneyView;
        moneyView.setBackgroundResource(R.drawable.kk_fill_money_item_p);
        moneyView.setTextColor(owner.context.getResources().getColor(R.color.kk_standard_orange));
        // False keeps the touch unconsumed, so the default touch handling still runs after the
        // restyling.
        return false;
    }
}
