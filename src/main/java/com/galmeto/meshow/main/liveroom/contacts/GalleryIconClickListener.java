package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;

/**
 * Picks a gallery photo for the group icon only when checkCanUpload() allows it. The option dialog
 * is dismissed either way.
 */
final class GalleryIconClickListener implements android.view.View.OnClickListener {

    GalleryIconClickListener(final GroupCard groupcard,
            final OptionDialog optiondialog) {
        this.card = groupcard;
        dialog = optiondialog;
    }

    @Override
    public final void onClick(View view) {
        if (card.checkCanUpload() == true)
            card.pickGalleryAvatar();
        dialog.dismiss();
    }

    final GroupCard card;
    final OptionDialog dialog;
}
