package com.galmeto.game.room.gift;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomMember;

final class SendToItemClickListener implements AdapterView.OnItemClickListener {
    final SendToPanel outer;

    SendToItemClickListener(SendToPanel this$0) {
        outer = this$0;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
        // Without a listener, taps are ignored.
        if (outer.listener != null) {
            // Others are cleared before the toggle, so tapping the selected member leaves none
            // selected.
            SendToPanel.clearOtherSelections(outer, paramAnonymousInt);

            RoomMember _sendTo = outer.sendToList.get(paramAnonymousInt);
            _sendTo.setSelected(!_sendTo.isSelected());
            outer.adapter.notifyDataSetChanged();
            // Called after the flags change, so the listener sees the new state.
            outer.listener.onSendToSelected(paramAnonymousInt);
        }
    }
}
