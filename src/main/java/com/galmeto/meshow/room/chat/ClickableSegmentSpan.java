/*
 * Click span for one rich-text segment. After the base LinkSpan click handling, it passes its
 * stored text and type to the listener captured at construction, and skips that call when the
 * listener is null.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class ClickableSegmentSpan extends LinkSpan {
	final RichTextChatItem owner;
	final LinkClickListener listener;
	final String text;
	final int type;

	ClickableSegmentSpan(RichTextChatItem owner, int color, LinkClickListener listener, String text, int type) {
		super(color);
		this.owner = owner;
		this.listener = listener;
		this.text = text;
		this.type = type;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		// A null listener leaves only the base click behaviour.
		if (null != listener) {
			listener.onLinkClick(text, type);
		}
	}
}
