/*
 * Empty listener type that WebViewProcesser hands to each horn message item.
 */
package com.galmeto.meshow.room.chat;

public interface HornNumClickListener {
}
