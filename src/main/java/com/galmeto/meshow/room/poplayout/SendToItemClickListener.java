/*
 * Treats taps in the send-to list as a single-choice toggle on the panel's RoomMember items,
 * redraws the list and reports the tapped position to the panel's listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomMember;

final class SendToItemClickListener implements AdapterView.OnItemClickListener {

    final SendToListPanel owner;

    SendToItemClickListener(final SendToListPanel owner) {
        this.owner = owner;    
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Without a listener, a tap changes no selection state at all.
        if (owner.listener != null) {
            // 取消其它项的选中状态
            if (owner.items != null) {
                for (int i = 0; i < owner.items.size(); i++) {
                    if (i != position) {
                        // Every other member is deselected first, so after the toggle at most one
                        // member is selected; tapping the selected member again leaves none
                        // selected.
                        owner.items.get(i).setSelected(false);
                    }
                }
            }
            RoomMember user = owner.items.get(position);
            user.setSelected(!user.isSelected());
            owner.adapter.notifyDataSetChanged();

            owner.listener.onItemSelected(position);
        }
    }

}
