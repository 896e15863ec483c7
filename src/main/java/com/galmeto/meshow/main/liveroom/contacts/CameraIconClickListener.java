package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;

/**
 * Takes a camera photo for the group icon only when checkCanUpload() allows it. The option dialog
 * is dismissed either way.
 */
final class CameraIconClickListener implements android.view.View.OnClickListener {

    CameraIconClickListener(final GroupCard groupcard,
            final OptionDialog optiondialog) {
        this.card = groupcard;
        dialog = optiondialog;
    }

    @Override
    public final void onClick(View view) {
        if (card.checkCanUpload() == true)
            card.pickCameraAvatar();
        dialog.dismiss();
    }

    final GroupCard card;
    final OptionDialog dialog;
}
