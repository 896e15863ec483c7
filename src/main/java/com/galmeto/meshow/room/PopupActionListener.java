/*
 * Handles actions chosen in the RoomMemberPopMenu on the history screen. Action 0 with isMys true
 * is ignored. Action 8 dismisses the popup when it shows that menu. Any other action is returned
 * to the caller as an activity result, then the screen finishes and message 2043 carries the
 * action to listeners.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class PopupActionListener implements RoomMemberPopMenu.MenuActionListener {
    @Override
    public final void onAction(int action, long userId, String sender, boolean isMys) {
        // Lets everything through except action 0 with isMys true; for example, action 0 with
        // isMys false still returns a result.
        if (action != 0 || !isMys) {
            if (action == 8) {
                // Dismisses only when the popup's content is a RoomMemberPopMenu and the popup is
                // showing, so other content in the popup stays.
                if (((RoomMessageHistory) RoomMessageHistory.activity).popup != null
                        && ((RoomMessageHistory) RoomMessageHistory.activity).popup.getContent() instanceof RoomMemberPopMenu
                        && ((RoomMessageHistory) RoomMessageHistory.activity).popup.isShowing()) {
                    ((RoomMessageHistory) RoomMessageHistory.activity).popup.dismiss();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("action", action);
                intent.putExtra("userid", userId);
                intent.putExtra("name", sender);
                intent.putExtra("ismys", isMys);
                RoomMessageHistory.activity.setResult(Activity.RESULT_OK, intent);
                RoomMessageHistory.activity.finish();
                MessageDispatcher.getInstance().send(
                        new AppMessage(2043, 3, action, "" + userId, sender, isMys));
            }
        }
    }
}
