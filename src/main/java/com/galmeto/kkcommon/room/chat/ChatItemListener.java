/*
 * Contract for a chat row controller held by ChatItemView, which calls setAnchorView(null) or
 * setViewHolder(null) on the outgoing listener when it is replaced.
 */
package com.galmeto.kkcommon.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.NameClickListener;

public interface ChatItemListener {
    public void setAnchorView(View anchorView);
    public void setViewHolder(ChatViewHolder viewHolder);
    public void setFlywayItem(NameClickListener flywayItem);
    public void setDuration(long duration);
    public boolean isVisible();
    public void setVisible(boolean isVisible);
    public long getDuration();
    public void stop();
}
