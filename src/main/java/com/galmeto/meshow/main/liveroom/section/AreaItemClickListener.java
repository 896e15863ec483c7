/*
 * Handles a tap on one row of a CityAdapter list: it stores that row's state in the shared
 * AppState singleton, flags the area as changed, highlights the tapped view, resets the previously
 * selected one, and forwards the click to the adapter's own listener.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;

final class AreaItemClickListener implements View.OnClickListener {
    final CityAdapter adapter;
    final int position;

    AreaItemClickListener(CityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppState.getInstance().setAreaState(adapter.items.get(position)
                                   .getState());
        AppState.getInstance().setAreaChanged(true);
        view.setBackgroundColor(adapter.context.getResources()
                                               .getColor(R.color.kk_text_disable_gray));
        // Tapping the same view again skips the reset so it stays highlighted; with no earlier
        // selection there is nothing to reset.
        if (null != adapter.selectedView && adapter.selectedView != view)
            adapter.selectedView.setBackgroundColor(adapter.context.getResources()
                                                                   .getColor(R.color.kk_area_item_defutl_bg));
        adapter.selectedView = view;
        adapter.itemClickListener.onClick(view);
    }

}
