/*
 * Restores room input when the popup opened by FriendClickListener is dismissed, reaching the room
 * through that listener's room field.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class MemberMenuDismissListener implements PopupWindow.OnDismissListener
{
	final FriendClickListener parent;
	MemberMenuDismissListener(FriendClickListener friendClickListener) {
		parent = friendClickListener;
	}
    @Override
    public final void onDismiss()
    {
        // The lock is released and the tip re-posted only while the popup still holds a
        // RoomMemberPopMenu; with other content the room stays locked.
        if (parent.room.mPopupManager.getContent() instanceof RoomMemberPopMenu)
        {
            parent.room.mInputLocked = false;
            parent.room.postDelayedTip();
        }
    }
}
