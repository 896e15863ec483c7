package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.http.HttpManager;

final class PreciousHelpClickListener implements View.OnClickListener {
    final PreciousBoxFragment fragment;

    PreciousHelpClickListener(PreciousBoxFragment boxFragment) {
        fragment = boxFragment;
    }

    /**
     * The waiting dialog is shown before the banner request is issued.
     */
    public final void onClick(View v) {
        fragment.mProgressDialog.setMessage(fragment.getRoomString(R.string.kk_room_bannelr_waiting));
        fragment.mProgressDialog.show();
        HttpManager.getInstance().getRoomBanner();
    }
}
