/*
 * Handles a click on a horn message view whose tag is a MediaFile, using its timestamp as the
 * target room id. A positive id that differs from the current room opens a confirm dialog; the
 * ConfirmDialogClickListener button sends the horn message with the item's frames and duration,
 * and the CancelDialogClickListener button only records a statistic. Ids of zero or below, or
 * equal to mRoomId, show a toast instead.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.ResourceIds;

/**
 * OnClickListener of a horn message: shows a confirm dialog for the clicked message.
 */
final class MessageHornClickListener implements View.OnClickListener
{
    /** reference */
    final AbstractRoomFragment room;

    /**
     * instantiate
     * @param roomFragment reference
     */
    MessageHornClickListener(AbstractRoomFragment roomFragment)
    {
        room = roomFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        DebugLog.logVerbose("MessageHorn", "MessageHorn.setOnClickListener");
        room.getRoomActivity();
        // Recorded before the visibility check, so clicks while the room is hidden are still
        // counted.
        StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9,  StatisticsReporter.CODE_2319);
        // The view's tag must be a MediaFile; a null tag makes the next line throw a
        // NullPointerException.
        final MediaFile item = (MediaFile)v.getTag();
        final long userId = item.timestamp;
        
        // A hidden room gets no dialog or toast.
        if (!room.isRoomVisible())
            return;
        
        if (userId > 0) {
            // Example: with mRoomId 1001, a timestamp of 1001 shows the already-in-room toast,
            // while 1002 opens the dialog.
            if (userId != room.mRoomId) {
                KkDialog.Builder builder = new KkDialog.Builder(room.getRoomActivity());
                builder.setTitle(ResourceHelper.getAppName());
                // With a known owner the message is formatted with the owner's alias; otherwise a
                // fixed message is used.
                if (null != room.mRoomOwner)
                    builder.setMessage(room.formatRoomString(ResourceIds.StringIds.horn_dialog_message_with_owner, room.mRoomOwner.getAlias()));
                else
                    builder.setMessage(room.getRoomString(ResourceIds.StringIds.horn_dialog_message));
                
                builder.setPositiveButton(ResourceIds.StringIds.ok,
                        new ConfirmDialogClickListener(this, userId, item));

                builder.setNegativeButton(ResourceIds.StringIds.cancel, new CancelDialogClickListener(this));
                KkDialog dialog = builder.create();
                dialog.show();
                
            } else {
                CommonUtil.showToastResId(room.getRoomActivity(), ResourceIds.StringIds.horn_already_in_room);
            } // end if room on myself
            
        } else {
            // Reached for any timestamp of zero or below.
            CommonUtil.showToast(room.getRoomActivity(), room.getRoomString(ResourceIds.StringIds.horn_invalid_room));
        } // end if valid RoomId
    } // end OnClick
} // end MessageHornClickListener
