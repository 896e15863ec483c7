/*
 * Feeds the owner's chat list to the message ListView and shows at most the first 20 entries. Each
 * row keeps a ViewHolder in its tag and shows its entry's selected flag through the marker view.
 * On every bind, the row and its delete and report buttons get new click listeners tied to that
 * entry. getItem and getItemId return null and 0 for every position, so rows are reached only
 * through getView.
 */
package com.galmeto.kkplugin.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkplugin.AppResources;

final class MessageListAdapter extends BaseAdapter {
    final ScreenShotFloatView owner;

    @Override
    public final int getCount() {
        // The count is capped at 20: with 35 entries the list shows positions 0 to 19, and with 7
        // entries it shows all 7.
        return owner.chatList.size() < 20 ? owner.chatList.size() : 20;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a row is inflated and its child
        // views are cached in a new holder; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(owner.context).inflate(
                    AppResources.LayoutIds.messageItemLayout, parent, false);
            holder.messageText = (TextView) convertView
                    .findViewById(AppResources.ViewIds.messageTextView);
            holder.markerView = convertView
                    .findViewById(AppResources.ViewIds.markerView);
            holder.deleteButton = convertView
                    .findViewById(AppResources.ViewIds.deleteView);
            holder.reportButton = convertView
                    .findViewById(AppResources.ViewIds.reportView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ScreenShotFloatView.ChatEntry entry = owner.chatList.get(position);
        // The marker is set both ways because a recycled row may still show the previous entry's
        // marker.
        if (entry.selected) {
            holder.markerView.setVisibility(0);
        } else {
            holder.markerView.setVisibility(8);
        }
        // Listeners are rebuilt on each bind so a recycled row never acts on the entry it showed
        // before.
        convertView.setOnClickListener(new ItemClickListener(this, entry));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,
                entry, holder));
        holder.reportButton.setOnClickListener(new ReportClickListener(this,
                entry, holder));
        synchronized (owner.chatList) {
            holder.messageText.setText(owner.chatList.get(position).text);
        }
        return convertView;
    }

    MessageListAdapter(ScreenShotFloatView view) {
        super();
        owner = view;
    }

    /**
     * Child views of one row, found once at inflation and reused on later binds.
     */
    final class ViewHolder {
        TextView messageText;
        View markerView;
        View deleteButton;
        View reportButton;
    }

}
