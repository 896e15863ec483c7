/*
 * Closes the owning SectionActivity when the clicked view has id left_bt; a click from any other
 * view falls through the switch and does nothing.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

import com.galmeto.game.R;

final class BackClickListener implements View.OnClickListener {
    final SectionActivity activity;

    BackClickListener(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_bt:
                activity.finish();
                break;
        }
    }

}
