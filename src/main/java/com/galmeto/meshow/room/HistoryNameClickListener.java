/*
 * Handles taps on a sender's name in the message history. When RoomMessageHistory.isHd is set, it
 * returns the user to the caller as an activity result, finishes the screen and broadcasts message
 * 2043. Otherwise it shows a RoomMemberPopMenu centred in the screen's popup, with
 * PopupActionListener handling the menu actions, and logs a page event. All state comes from
 * RoomMessageHistory's static fields.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class HistoryNameClickListener implements com.galmeto.kkcommon.room.flyway.NameClickListener {
    @Override
    public final void onNameClick(String sender, long fromId, boolean isMys, RoomMember member) {
        // Negative ids are ignored; 0 and above are handled.
        if (fromId >= 0) {
            if (RoomMessageHistory.isHd) {
                Intent intent = new Intent();
                // Result extras are action 0, userid, name, ismys and the RoomMember.
                // PopupActionListener returns the same keys without userinfo.
                intent.putExtra("action", 0);
                intent.putExtra("userid", fromId);
                intent.putExtra("name", sender);
                intent.putExtra("ismys", isMys);
                intent.putExtra("userinfo", member);
                RoomMessageHistory.activity.setResult(Activity.RESULT_OK, intent);
                RoomMessageHistory.activity.finish();
                // After the screen finishes, the broadcast sends the same user data with 0 as the
                // action argument.
                MessageDispatcher.getInstance().send(
                        new AppMessage(2043, 3, 0,
                                "" + fromId, sender,isMys));

            } else {
                RoomMemberPopMenu menu = new RoomMemberPopMenu(RoomMessageHistory.activity, sender,
                        fromId, isMys, member, true);
                // The static clickListener receives the menu's actions. The popup's dismiss
                // listener is cleared before the popup is shown centred.
                menu.setActionListener(RoomMessageHistory.clickListener);
                ((RoomMessageHistory) RoomMessageHistory.activity).popup.showContent(menu);
                ((RoomMessageHistory) RoomMessageHistory.activity).popup
                        .setOnDismissListener((PopupWindow.OnDismissListener) null);
                ((RoomMessageHistory) RoomMessageHistory.activity).popup
                        .showAtGravity(Gravity.CENTER);
                Activity activity = RoomMessageHistory.activity;
                StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9,
                        StatisticsReporter.CODE_2306);
            }
        }
    }
}
