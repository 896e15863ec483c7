/*
 * Fills the Alipay screen's custom amount box with the text of the tapped grid entry. The position
 * indexes the label array passed in at construction, so that array must list the grid's items in
 * the same order.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class AlipayItemClickListener implements AdapterView.OnItemClickListener {
    final AlipayActivity activity;
    final String[] items;

    AlipayItemClickListener(final AlipayActivity activity, final String[] _items) {
        this.activity = activity;
        this.items = _items;
    }

    /**
     * Set selected number to edit box
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        activity.customPayEdit.clearFocus();
        activity.customPayEdit.setText(items[position]);
    }
}
