/*
 * Toggles a recommended room in or out of the adapter's follow selection when its row is clicked,
 * and swaps the row's check mark to match. The selection is kept in adapter.selectedIds as a
 * builder of comma-terminated room ids.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

final class FollowRoomChoiceListener implements View.OnClickListener {

        private final RegisterSuccess.RoomAdapter adapter;

        FollowRoomChoiceListener(RegisterSuccess.RoomAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (null != v.getTag()) {
                int pos = (Integer) v.getTag(R.string.follow_room_pos_tag);
                // Out-of-range positions are ignored rather than throwing.
                if (pos >= 0 && pos < adapter.registerSuccess.recommendRooms.size()) {
                    RoomNode room = adapter.registerSuccess.recommendRooms.get(pos);
                    String id = room.getRoomId() + ",";
                    // The leading comma makes only whole ids match and keeps idStart aligned with
                    // the unprefixed text. With "7,12," and room 12, ",7,12," gives 2, and
                    // deleting 2..5 leaves "7,". Room 2 would not match inside "12,".
                    int idStart = ("," + adapter.selectedIds).indexOf("," + id);
                    if ( idStart != -1) {
                        ((ImageView)v.findViewById(R.id.choice)).setImageBitmap(null);
                        adapter.selectedIds = adapter.selectedIds.replace(idStart, idStart + id.length(), "");
                        DebugLog.logInfo(RegisterSuccess.TAG, "replace mFollowRooms = " + adapter.selectedIds);
                    } else {
                        ((ImageView)v.findViewById(R.id.choice)).setImageResource(R.drawable.kk_register_success_choice);
                        adapter.selectedIds.append(id);
                        DebugLog.logInfo(RegisterSuccess.TAG, "append mFollowRooms = " + adapter.selectedIds);
                    }
                }
            }
        }
    }
