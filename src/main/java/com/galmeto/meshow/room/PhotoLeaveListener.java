package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * The preview's leave question: "leave" closes the preview without sending; the other button only
 * closes the question.
 */
final class PhotoLeaveListener implements DialogInterface.OnClickListener {
    final RoomPhotoPreView owner;
    private final boolean leave;

    PhotoLeaveListener(RoomPhotoPreView owner, boolean leave) {
        this.owner = owner;
        this.leave = leave;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (leave) {
            owner.finish();
        }
    }
}
