/*
 * Callback for a tapped notice link, given an address string and a numeric type.
 */
package com.galmeto.meshow.room.chat;

public interface LinkClickListener {
    public void onLinkClick(String link, int type);
}
