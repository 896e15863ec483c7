/*
 * Handles the delete button of one chat row: it passes the row's user to the listener's
 * onDeleteMessage, then clears the entry's selection and hides the row's marker.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final ScreenShotFloatView.ChatEntry entry;
    final MessageListAdapter adapter;
    final MessageListAdapter.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        if (adapter.owner.listener != null) {
            adapter.owner.listener.onDeleteMessage(entry.user);
        }
        // The entry flag and the marker are both reset, so a later getView of this row keeps the
        // marker hidden.
        entry.selected = false;
        holder.markerView.setVisibility(8);
    }

    DeleteClickListener(MessageListAdapter adapter, ScreenShotFloatView.ChatEntry entry, MessageListAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.entry = entry;
    this.holder = holder;
    }


}
