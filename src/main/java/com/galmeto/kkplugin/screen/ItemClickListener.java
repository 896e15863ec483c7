/*
 * Toggles the selection of one chat row when the row is tapped. Selecting shows the marker, makes
 * this entry the only selected one in the owner's chat list, and refreshes the adapter so other
 * rows drop their markers. Tapping a selected row hides its marker and clears its flag.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

import com.galmeto.kkplugin.PluginManager;

final class ItemClickListener implements View.OnClickListener {
    final ScreenShotFloatView.ChatEntry entry;
    final MessageListAdapter adapter;

    @Override
    public final void onClick(View view) {
        // The holder comes from the row's tag, which MessageListAdapter.getView sets, so this
        // works only on rows built by that adapter.
        final MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
        View markerView = holder.markerView;
        if (!markerView.isShown()) {
            // Only messages from other users can be selected.
            if (entry.user != null && entry.user.getUserId() != PluginManager.getInstance().getUserId()) {
                markerView.setVisibility(0);
                // Every entry is cleared and only the matching one is set again, so at most one
                // entry stays selected.
                for (ScreenShotFloatView.ChatEntry chatentry : adapter.owner.chatList) {
                    chatentry.selected = false;
                    if (chatentry.equals(entry)) {
                        chatentry.selected = true;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        } else {
            markerView.setVisibility(8);
            entry.selected = false;
        }
    }

    ItemClickListener(MessageListAdapter adapter, ScreenShotFloatView.ChatEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

}
