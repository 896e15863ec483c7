package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.util.StatisticsReporter;

/**
 * Positive button listener of the horn message dialog.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener
{
    /** reference */
    final MessageHornClickListener parent;
    final long userId;
    final MediaFile item;
    
    /**
     * instantiate
     * @param hornClickListener parent class reference
     * @param uid corresponding userId
     * @param mediaFile corresponding item
     */
    ConfirmDialogClickListener(MessageHornClickListener hornClickListener, long uid,
                               MediaFile mediaFile)
    {
        parent = hornClickListener;
        userId = uid;
        item = mediaFile;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        AbstractRoomFragment.sendHornMessage(parent.room, userId, item.frames, item.duration, "");
        parent.room.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2320);
    }
}
