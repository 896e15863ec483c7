/*
 * On a row tap with a listener set, keeps at most one member selected, toggles the tapped one,
 * redraws the list and reports the position.
 */
package com.galmeto.game.room.gift;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomMember;

final class SendToItemClickListener implements AdapterView.OnItemClickListener {
    final SendToPanel outer;

    SendToItemClickListener(SendToPanel panel) {
        outer = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (outer.listener != null) {
            // Clearing first and then toggling means that tapping the checked row leaves no member
            // selected.
            SendToPanel.clearOtherSelections(outer, position);

            RoomMember _sendTo = outer.sendToList.get(position);
            _sendTo.setSelected(!_sendTo.isSelected());
            outer.adapter.notifyDataSetChanged();
            outer.listener.onSendToSelected(position);
        }
    }
}
