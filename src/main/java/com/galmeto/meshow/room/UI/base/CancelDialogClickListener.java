package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.StatisticsReporter;

/**
 * Negative button listener of the horn message dialog.
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
    /** reference */
    final MessageHornClickListener parent;

    /**
     * instantiate
     * @param hornClickListener parent class reference
     */
    CancelDialogClickListener(MessageHornClickListener hornClickListener)
    {
        parent = hornClickListener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        parent.room.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2321);
    }
}
